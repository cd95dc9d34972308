/*
 * A diagnostic servlet that renders an HTML page listing the request's cookies. Each cookie
 * appears twice: first with the name and value the container parsed, then, on a "->" line, with
 * the value that ServletUtils.getCookieValue finds for the same name, so the two can be compared.
 * When cookies are present, a script block also writes the browser's own document.cookie string.
 * Cookie names and values go through escapeHtml before they are printed.
 */
package lanvoria.tools.web;

import lanvoria.util.servlet.ServletUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressWarnings("serial")
public class Cookies extends HttpServlet {
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		final ServletOutputStream out = response.getOutputStream();
		// Set before any output so that each visit reflects the cookies of the current request.
		response.setHeader("cache-control", "no-cache");
		out.print("\r\n<html>"
			+"\r\n<head>"
			+"\r\n<title>cookies</title>"
			+"\r\n</head>"
			+"\r\n<body>"
			+"\r\n");
		final Cookie[] cookies = request.getCookies();
		// getCookies() returns null when the request carries no Cookie header, so both null and an
		// empty array print "no cookies".
		if (cookies == null || cookies.length == 0){
			out.print("\r\nno cookies\r\n");
		}else{
			out.print("\r\n<script>"
				+"\r\ndocument.write(\"<p>document.cookie = \"+document.cookie);"
				+"\r\n</script>"
				+"\r\n");
			for (int i=0; i<cookies.length; ++i){
				final Cookie cookie = cookies[i];
				final String name = cookie.getName();
				out.print("\r\n<p>");
				out.print(escapeHtml(name));
				out.print(" = ");
				out.print(escapeHtml(cookie.getValue()));
				out.print("\r\n");
				// If getCookieValue throws a RuntimeException, the exception is swallowed and the
				// "->" line stops partway, while the loop goes on to the next cookie.
				try{
					out.print("\r\n-> ");
					out.print(escapeHtml(ServletUtils.getCookieValue(request,name)));
					out.print("\r\n");
				}catch (RuntimeException e){}
			}
		}
		out.print("\r\n</body>"
			+"\r\n</html>"
			+"\r\n");
	}

	/**
	 * Replaces the five HTML-special characters with entities and copies every other character
	 * unchanged, so "a<b" becomes "a&lt;b"; a null input returns null.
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
