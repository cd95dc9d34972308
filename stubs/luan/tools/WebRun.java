// Stand-in for the outside luan.tools.WebRun: runs the posted script on LuaJ and answers what it printed and returned.
package luan.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

@SuppressWarnings("serial")
public class WebRun extends HttpServlet {
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain; charset=UTF-8");
		final String script = request.getParameter("script");
		response.getWriter().print(script == null ? "no script\r\n" : run(JsePlatform.standardGlobals(), script));
	}

	// runs script in globals; answers what it printed, its return values as print shows them, or the error's message
	static String run(Globals globals, String script) throws IOException {
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		globals.STDOUT = new PrintStream(buf, true, "UTF-8");
		try{
			final Varargs result = globals.load(script, "script").invoke();
			if (result.narg() > 0){
				globals.get("print").invoke(result);
			}
		}catch (LuaError e){
			globals.STDOUT.println(e.getMessage());
		}
		return buf.toString("UTF-8");
	}
}
