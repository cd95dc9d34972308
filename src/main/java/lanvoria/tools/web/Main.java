/*
 * Serves the tool pages on embedded Jetty. One servlet is mapped per path, and the one static HTML
 * page is served from a classpath folder. The server draws its threads from the project's
 * ThreadPool instead of Jetty's own. MainTest runs this method on a daemon thread, because join
 * never returns while the server is up.
 */
package lanvoria.tools.web;

import lanvoria.util.executor.JettyThreadPool;
import lanvoria.util.executor.ThreadPool;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.resource.Resource;

public final class Main {

	// starts the pages on embedded Jetty, whose threads come from the project's own pool, and waits until it stops
	public static void main(String[] args) throws Exception {
		// The first argument is the port, and 8080 is used when no argument is given. An argument
		// that is not numeric makes parseInt throw before anything starts.
		final Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.setThreadPool(new JettyThreadPool(new ThreadPool(20)));
		// Sessions are needed because the shell page keeps its Lua globals in the HttpSession
		// between commands.
		final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setBaseResource(Resource.newClassPathResource("/lanvoria/tools/web/html"));
		// An empty mapping is the servlet rule for an exact match on the context root, so Index
		// answers "/".
		context.addServlet(Index.class, "");
		context.addServlet(Cookies.class, "/Cookies.jtp");
		context.addServlet(Headers.class, "/Headers.jtp");
		context.addServlet(LuanShell.class, "/LuanShell.jtp");
		context.addServlet(LuanRun.class, "/LuanRun.jtp");
		context.addServlet(Upload.class, "/Upload.jtp");
		// DefaultServlet is mapped to this single path and resolves it against the base resource
		// set above.
		context.addServlet(DefaultServlet.class, "/submit_luan.html");
		server.setHandler(context);
		server.start();
		server.join();
	}
}
