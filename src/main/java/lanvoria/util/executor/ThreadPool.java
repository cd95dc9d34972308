/*
 * A first-in first-out pool that also works as an Executor. dispatch() wraps each command and adds
 * it to the tail of a linked queue, and workers take from the head through getCommand(). Both run
 * synchronized on the pool, so dispatch's notify() or shutdown's notifyAll() wakes a worker
 * waiting for work.
 */
package lanvoria.util.executor;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThreadPool extends AbstractThreadPool implements Executor {
	private static final Logger logger = LoggerFactory.getLogger(ThreadPool.class);

	private final Queue<Runnable> queue = new LinkedList<Runnable>();
	
	public ThreadPool(int size){
		super(size);
		start();
	}
	
	@Override
	public final void execute(Runnable command){
		// The boolean result of dispatch is ignored here, so a command sent after shutdown is
		// dropped without an exception.
		dispatch(command);
	}
	
	/**
	 * Returns false and queues nothing once shutdown has been called.
	 */
	public final synchronized boolean dispatch(Runnable command){
		if (!isRunning()){
			return false;
		}
		queue.add(wrap(command));
		notify();
		return true;
	}
	
	@Override
	synchronized Runnable getCommand(){
		Runnable command;
		// The queue is drained even after shutdown. A worker gets null, and so ends, only when the
		// queue is empty and the pool is no longer running.
		while ((command = queue.poll()) == null){
			if (!isRunning()){
				return null;
			}
			try{
				wait();
			}catch (InterruptedException e){
				logger.error("",e);
			}
		}
		return command;
	}

	@Override
	public final synchronized int getQueueSize(){
		return queue.size();
	}
}
