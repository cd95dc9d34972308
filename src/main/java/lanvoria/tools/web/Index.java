/*
 * A static HTML menu with links to the cookie, header and shell pages and to a batch-submission
 * page.
 */
package lanvoria.tools.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class Index extends HttpServlet {
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		final ServletOutputStream out = response.getOutputStream();
		// The links are relative, so they resolve against the directory this servlet is mapped
		// under.
		out.print("\r\n<html>"
			+"\r\n<body>"
			+"\r\n<p><a href=\"Cookies.jtp\">cookies</a></p>"
			+"\r\n<p><a href=\"Headers.jtp\">headers</a></p>"
			+"\r\n<p><a href=\"LuanShell.jtp\">shell</a></p>"
			+"\r\n<p><a href=\"submit_luan.html\">submit batch</a></p>"
			+"\r\n</body>"
			+"\r\n</html>"
			+"\r\n");
	}
}
