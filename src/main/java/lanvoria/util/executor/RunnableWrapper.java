/*
 * A hook that returns a Runnable to run in place of a command; the pools apply each registered
 * hook when a command is enqueued.
 */
package lanvoria.util.executor;

public interface RunnableWrapper {
	
	Runnable wrap(Runnable command);

}
