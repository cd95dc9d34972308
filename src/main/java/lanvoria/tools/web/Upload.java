/*
 * A servlet that shows a file-upload form. The page is built from a fixed header and footer around
 * a body chosen by the presence of a Content-Type header.
 */
package lanvoria.tools.web;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class Upload extends HttpServlet {
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		final ServletOutputStream out = response.getOutputStream();
		out.print("\r\n<html>"
			+"\r\n<body>"
			+"\r\n");
		request.getParameter("file");
		final String contentType = request.getHeader("Content-Type");
		// A plain GET usually carries no Content-Type, so it gets the form. The form has no action
		// attribute, so the browser posts the multipart body back to this same URL.
		if (contentType == null){
			out.print("\r\n<form method=\"POST\" enctype=\"multipart/form-data\">"
				+"\r\nFile:"
				+"\r\n<input name=\"file\" type=\"file\">"
				+"\r\n<p><input type=\"submit\" value=\"Upload File\">"
				+"\r\n</form>"
				+"\r\n");
		}else{
			out.print("unimplemented");
		}
		out.print("\r\n</body>"
			+"\r\n</html>"
			+"\r\n");
	}
}
