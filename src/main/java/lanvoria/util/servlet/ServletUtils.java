/*
 * Finds the first request cookie with the given name and returns its value URL-decoded as UTF-8,
 * or null if no cookie has that name.
 */
package lanvoria.util.servlet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public final class ServletUtils {

	public static String getCookieValue(HttpServletRequest request, String name){
		final Cookie[] cookies = request.getCookies();
		// getCookies gives null when the request carries no cookies, and that case falls through
		// to null.
		if (cookies != null){
			for (final Cookie cookie: cookies){
				if (cookie.getName().equals(name)){
					try{
						return URLDecoder.decode(cookie.getValue(), "UTF-8");
					}catch (UnsupportedEncodingException e){
						throw new RuntimeException(e);
					}
				}
			}
		}
		return null;
	}
}
