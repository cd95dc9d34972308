/*
 * A servlet whose behavior comes entirely from WebRun; it adds no members.
 */
package lanvoria.tools.web;

import luan.tools.WebRun;

@SuppressWarnings("serial")
public final class LuanRun extends WebRun {
}
