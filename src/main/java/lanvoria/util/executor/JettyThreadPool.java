/*
 * An adapter that exposes a ThreadPool through Jetty's ThreadPool interface. It passes jobs to
 * dispatch() and works out the idle counts from the pool size and the active count. Its join()
 * waits on the threads without shutting the pool down.
 */
package lanvoria.util.executor;

public final class JettyThreadPool implements org.eclipse.jetty.util.thread.ThreadPool {
	private final ThreadPool threadPool;

	public JettyThreadPool(ThreadPool threadPool){
		this.threadPool = threadPool;
	}

	public boolean dispatch(Runnable job){
		return threadPool.dispatch(job);
	}

	public void join() throws InterruptedException {
		for (Thread thread: threadPool.getThreads()){
			thread.join();
		}
	}

	public int getThreads(){
		return threadPool.getPoolSize();
	}

	/**
	 * Pool size minus the workers currently inside a command: a pool of 8 with 3 busy reports 5
	 * idle. isLowOnThreads is true only when all 8 are busy.
	 */
	public int getIdleThreads(){
		return threadPool.getPoolSize() - threadPool.getActiveCount();
	}

	public boolean isLowOnThreads(){
		return getIdleThreads() == 0;
	}
}
