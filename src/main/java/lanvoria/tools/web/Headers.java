/*
 * A diagnostic servlet that prints every request header and then every request parameter as lines
 * of an HTML page. Names and values are escaped first. The no-cache header keeps the browser from
 * showing a cached page from an earlier request.
 */
package lanvoria.tools.web;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class Headers extends HttpServlet {
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		final ServletOutputStream out = response.getOutputStream();
		response.setHeader("cache-control", "no-cache");
		out.print("\r\n<html>"
			+"\r\n<body>"
			+"\r\n");
		// The order of the headers is whatever the container's enumeration gives.
		for (final Enumeration<String> names = request.getHeaderNames(); names.hasMoreElements();){
			final String name = names.nextElement();
			// For a header sent several times, getHeader returns only its first value, so the
			// later values do not appear on the page.
			final String value = request.getHeader(name);
			out.print("\r\n<p>");
			out.print(escapeHtml(name));
			out.print(" = ");
			out.print(escapeHtml(value));
			out.print("\r\n");
		}
		// Parameters come from the query string and, for form posts, from the body, and each is
		// prefixed with "param" to set it apart from the headers.
		for (final Enumeration<String> params = request.getParameterNames(); params.hasMoreElements();){
			final String name = params.nextElement();
			// Like getHeader, this shows only the first value of a parameter that has several.
			final String value = request.getParameter(name);
			out.print("\r\n<p>param ");
			out.print(escapeHtml(name));
			out.print(" = ");
			out.print(escapeHtml(value));
			out.print("\r\n");
		}
		out.print("\r\n</body>"
			+"\r\n</html>"
			+"\r\n");
	}

	/**
	 * Escapes &, <, >, " and ' as entities and returns null for null; it is kept the same as the
	 * copy in Cookies.
	 */
	private static String escapeHtml(String s){
		if (s == null)
			return null;
		final StringBuilder buf = new StringBuilder(s.length());
		for (int i=0; i<s.length(); ++i){
			final char c = s.charAt(i);
			switch (c){
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&#39;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
