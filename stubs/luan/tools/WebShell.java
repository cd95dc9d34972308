// Stand-in for the outside luan.tools.WebShell: a shell page whose commands run on LuaJ, in globals kept in the session.
package luan.tools;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.luaj.vm2.Globals;
import org.luaj.vm2.lib.jse.JsePlatform;

@SuppressWarnings("serial")
public class WebShell extends HttpServlet {
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html; charset=UTF-8");
		final PrintWriter out = response.getWriter();
		out.print("\r\n<html>"
			+"\r\n<body>"
			+"\r\n");
		final String cmd = request.getParameter("cmd");
		if (cmd != null && cmd.trim().length() > 0){
			final HttpSession session = request.getSession();
			Globals globals = (Globals)session.getAttribute("globals");
			if (globals == null){
				globals = JsePlatform.standardGlobals();
				session.setAttribute("globals", globals);
			}
			out.print("\r\n<pre>&gt; ");
			out.print(escapeHtml(cmd));
			out.print("\r\n");
			out.print(escapeHtml(WebRun.run(globals, cmd)));
			out.print("</pre>\r\n");
		}
		out.print("\r\n<form method=\"POST\">"
			+"\r\n<input name=\"cmd\" size=\"80\" autofocus>"
			+"\r\n<input type=\"submit\" value=\"run\">"
			+"\r\n</form>"
			+"\r\n</body>"
			+"\r\n</html>"
			+"\r\n");
	}

	private static String escapeHtml(String s){
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
