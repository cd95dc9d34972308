/*
 * A base for fixed-size worker pools. Each thread made by start() runs the shared worker, which
 * takes commands from the subclass's getCommand() and runs them until that method returns null.
 * Subclasses own the queue, call start() from their constructor, and make getCommand()
 * synchronized on the pool object, so that shutdown() can clear isRunning and notifyAll() to wake
 * the waiting workers. A subclass passes each command through wrap() when it is enqueued, and
 * activeCount counts the workers currently running a command.
 */
package lanvoria.util.executor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractThreadPool implements RunnableWrapper {
	private static final Logger logger = LoggerFactory.getLogger(AbstractThreadPool.class);

	private final Thread[] threads;
	/**
	 * This flag is only cleared, by shutdown(), and the subclass queue methods read it while
	 * holding the pool's monitor.
	 */
	private boolean isRunning = true;
	private final AtomicInteger activeCount = new AtomicInteger(0);

	private final List<RunnableWrapper> runnableWrappers = new CopyOnWriteArrayList<RunnableWrapper>();

	/**
	 * A RuntimeException or Error from a command is logged and then discarded, so the worker goes
	 * on to its next command. The count goes down in the finally block, so it stays balanced
	 * either way.
	 */
	private final Runnable worker = new Runnable() {
		public void run(){
			for (Runnable command = getCommand(); command != null; command = getCommand()){
				activeCount.incrementAndGet();
				try{
					command.run();
				}catch (RuntimeException e){
					logger.error("",e);
				}catch (Error e){
					logger.error("",e);
				}finally{
					activeCount.decrementAndGet();
				}
			}
		}
	};

	public AbstractThreadPool(int size){
		threads = new Thread[size];
	}

	/**
	 * Creates and starts one thread per slot. It runs from the subclass constructor body, which
	 * means the subclass queue field has already been set up before any worker calls getCommand().
	 */
	final void start(){
		for (int i=0; i<threads.length; ++i){
			final Thread thread = new Thread(worker);
			thread.start();
			threads[i] = thread;
		}
	}	

	public final void addRunnableWrapper(RunnableWrapper wrapper){
		runnableWrappers.add(wrapper);
	}

	/**
	 * Wrappers are applied in the order they were registered, so with A added before B the result
	 * is B.wrap(A.wrap(command)), and B's code runs outermost.
	 */
	public final Runnable wrap(Runnable command){
		for (RunnableWrapper wrapper: runnableWrappers){
			command = wrapper.wrap(command);
		}
		return command;
	}

	boolean isRunning(){
		return isRunning;
	}

	abstract Runnable getCommand();

	public final synchronized void shutdown(){
		isRunning = false;
		notifyAll();
	}

	public final boolean isTerminated(){
		for (Thread thread: threads){
			if (thread.isAlive()){
				return false;
			}
		}
		return true;
	}

	/**
	 * Shuts down first, so workers finish the commands already queued and then exit; after that it
	 * waits for each thread in turn.
	 */
	public final void join() throws InterruptedException {
		shutdown();
		for (Thread thread: threads){
			thread.join();
		}
	}

	/**
	 * One deadline is shared across all threads. With a timeout of 1000 ms, if the first thread
	 * takes 800 ms to end, the second is given at most 200 ms, and any remaining threads are
	 * skipped once the deadline has passed. Unlike join(), this method does not call shutdown().
	 */
	public final void join(long timeoutMillis) throws InterruptedException {
		final long until = System.currentTimeMillis() + timeoutMillis;
		for (int i=0; i<threads.length; ++i){
			final long now = System.currentTimeMillis();
			if (now < until){
				threads[i].join(until - now);
			}else{
				break;
			}
		}
	}

	/**
	 * Returns true only if every worker thread has exited by the time the bounded join returns.
	 */
	public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
		join(unit.toMillis(timeout));
		return isTerminated();
	}


	public final int getPoolSize(){
		return threads.length;
	}

	public final int getActiveCount(){
		return activeCount.get();
	}

	public abstract int getQueueSize();
	
	/**
	 * Returns the internal array itself, which JettyThreadPool uses to join the threads.
	 */
	public final Thread[] getThreads(){
		return threads;
	}
}
