// Stand-in for the outside luan.lib.JavaLib: it only records the flag. Scripts reach Java through
// LuaJ's luajava library, which sees public members alone, whatever the flag says.
package luan.lib;

public final class JavaLib {
	public static boolean privateAccess;
}
