/*
 * Starts the whole server once on a free port and checks each page over real HTTP. start runs
 * Main.main on a daemon thread and polls until the port accepts connections. open builds a request
 * from an optional POST body and header name/value pairs, body asserts status 200 and reads the
 * entire response, and get combines the two. All tests share the one server.
 */
package lanvoria.tools.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainTest {
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 makes the system choose a free port. The socket is closed again so that Jetty can
		// bind that port.
		final ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		final Thread main = new Thread(new Runnable(){
			public void run(){
				try{
					Main.main(new String[]{String.valueOf(port)});
				}catch (Exception e){
					throw new RuntimeException(e);
				}
			}
		});
		// The thread is a daemon because the never-returning join in main would otherwise keep the
		// JVM alive after the tests.
		main.setDaemon(true);
		main.start();
		// The loop polls up to 100 times, 100 ms apart, which is about ten seconds. If the port
		// never opens, start returns anyway and the tests fail on connecting.
		for (int i=0; i<100; ++i){
			try{
				new Socket("localhost", port).close();
				return;
			}catch (IOException e){
				Thread.sleep(100);
			}
		}
	}

	private static HttpURLConnection open(String path, String post, String... headers) throws IOException {
		final HttpURLConnection c = (HttpURLConnection)new URL("http://localhost:" + port + "/" + path).openConnection();
		c.setReadTimeout(5000);
		// headers alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException
		// on headers[i+1].
		for (int i=0; i<headers.length; i+=2){
			c.setRequestProperty(headers[i], headers[i+1]);
		}
		if (post != null){
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes("UTF-8"));
		}
		return c;
	}

	private static String body(HttpURLConnection c) throws IOException {
		assertEquals(200, c.getResponseCode());
		// With the "\A" delimiter the whole stream is one token. An empty body has no token, which
		// gives "".
		final Scanner scanner = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	private static String get(String path, String... headers) throws IOException {
		return body(open(path, null, headers));
	}

	@Test
	public void indexLinksOpen() throws IOException {
		final String page = get("");
		for (final String link: new String[]{"Cookies.jtp", "Headers.jtp", "LuanShell.jtp", "submit_luan.html"}){
			assertTrue(page.contains("<a href=\"" + link + "\">"));
			get(link);
		}
	}

	@Test
	public void headersAndParamsEscaped() throws IOException {
		final String page = get("Headers.jtp?x=1&y=%3Ci%3E", "X-Test", "a<b");
		assertTrue(page.contains("X-Test = a&lt;b"));
		assertTrue(page.contains("param x = 1"));
		assertTrue(page.contains("param y = &lt;i&gt;"));
	}

	@Test
	public void cookiesRawAndDecoded() throws IOException {
		final String page = get("Cookies.jtp", "Cookie", "a=b%20c; n=1");
		// The page shows each raw value and then its decoded form, so "b%20c" becomes "b c".
		assertTrue(page.contains("a = b%20c\r\n\r\n-> b c"));
		assertTrue(page.contains("n = 1\r\n\r\n-> 1"));
		assertTrue(get("Cookies.jtp").contains("no cookies"));
	}

	@Test
	public void uploadFormThenUnimplemented() throws IOException {
		assertTrue(get("Upload.jtp").contains("enctype=\"multipart/form-data\""));
		// The multipart body holds only the closing boundary "--x--", so it carries no parts.
		assertTrue(body(open("Upload.jtp", "--x--\r\n", "Content-Type", "multipart/form-data; boundary=x")).contains("unimplemented"));
	}

	@Test
	public void shellKeepsVariablesAndShowsErrors() throws IOException {
		final HttpURLConnection first = open("LuanShell.jtp", "cmd=" + URLEncoder.encode("x = 6", "UTF-8"));
		body(first);
		// The name=value part of the session cookie is sent back so that later commands reuse the
		// same globals, in which x = 6 is still defined.
		final String session = first.getHeaderField("Set-Cookie").split(";")[0];
		// 6 * 7 = 42. The returned value is printed after the echoed command line.
		assertTrue(body(open("LuanShell.jtp", "cmd=" + URLEncoder.encode("return x * 7", "UTF-8"), "Cookie", session)).contains("\r\n42\n"));
		// The unbalanced parenthesis is a Lua compile error, and its message is printed in the
		// page rather than failing the request.
		assertTrue(body(open("LuanShell.jtp", "cmd=" + URLEncoder.encode("print(1", "UTF-8"), "Cookie", session)).contains("')' expected"));
	}

	@Test
	public void batchRunsPostedScript() throws IOException {
		assertTrue(get("submit_luan.html").contains("<form method=\"POST\" action=\"LuanRun.jtp\">"));
		// Each print ends in "\n". The script returns nothing, so no result line is added.
		assertEquals("a\nb\n", body(open("LuanRun.jtp", "script=" + URLEncoder.encode("print('a')\nprint('b')", "UTF-8"))));
	}
}
