/*
 * A WebShell servlet that sets JavaLib.privateAccess to true when the class is loaded.
 */
package lanvoria.tools.web;

import luan.lib.JavaLib;
import luan.tools.WebShell;

@SuppressWarnings("serial")
public class LuanShell extends WebShell {
	static{
		JavaLib.privateAccess = true;
	}
}
