/*
 * A timed pool. schedule() wraps each command and stores it in a sorted map keyed by its due time
 * in epoch milliseconds, and workers take the earliest entry once that time has come. Both methods
 * synchronize on the pool, so a worker waiting in getCommand() is woken by schedule()'s notify(),
 * by shutdown()'s notifyAll(), or when its timed wait runs out.
 */
package lanvoria.util.executor;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScheduledThreadPool extends AbstractThreadPool {
	private static final Logger logger = LoggerFactory.getLogger(ScheduledThreadPool.class);

	/**
	 * Keys are unique due times, and the TreeMap ordering puts the earliest one first.
	 */
	private final SortedMap<Long,Runnable> queue = new TreeMap<Long,Runnable>();

	public ScheduledThreadPool(int size){
		super(size);
		start();
	}

	/**
	 * After shutdown the command is dropped without any signal to the caller.
	 */
	public final synchronized void schedule(Runnable command, long delay, TimeUnit unit){
		if (!isRunning()){
			return;
		}
		long when = System.currentTimeMillis() + unit.toMillis(delay);
		command = wrap(command);
		// on a key collision, re-insert the displaced command one millisecond later
		while (true){
			// If another command is already due at 1000, the new one takes key 1000 and the old
			// one moves to 1001; if 1001 is also taken, the shift continues to 1002.
			if ((command = queue.put(when, command)) == null){
				break;
			}
			++when;
		}
		notify();
	}
	
	/**
	 * An InterruptedException is logged and the loop checks the queue again. After shutdown,
	 * commands that are already due are still handed out, but a worker that finds only future
	 * entries returns null and exits.
	 */
	synchronized Runnable getCommand(){
		while (true){
			try{
				if (queue.isEmpty()){
					if (!isRunning()){
						return null;
					}
					wait();
				}else{
					final long first = queue.firstKey();
					final long now = System.currentTimeMillis();
					if (first <= now){
						return queue.remove(first);
					}else{
						if (!isRunning()){
							return null;
						}
						// For example, if the head is due at 5000 and now is 4200, the worker
						// waits at most 800 ms and then checks again, unless a notify wakes it
						// sooner.
						wait(first - now);
					}
				}
			}catch (InterruptedException e){
				logger.error("",e);
			}
		}
	}

	public final synchronized int getQueueSize(){
		return queue.size();
	}
}
