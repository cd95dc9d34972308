/*
 * A RunnableWrapper that records, for each thread, the time its wrapped command started, and
 * removes the record when the command ends, even if it throws. Monitoring code can then see which
 * pool threads are busy and since when.
 */
package lanvoria.util.executor;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ThreadTimer implements RunnableWrapper {

	private final Map<Thread,Date> map = new ConcurrentHashMap<Thread,Date>();
	
	public Runnable wrap(final Runnable command){
		return new Runnable(){
			public void run(){
				map.put(Thread.currentThread(), new Date());
				try{
					command.run();
				}finally{
					map.remove(Thread.currentThread());
				}
			}
		};
	}

	/**
	 * Returns null for a thread that is not currently running a wrapped command.
	 */
	public Date whenRun(Thread thread){
		return map.get(thread);
	}
	
	/**
	 * Returns a live view of the map's keys, so it changes as commands start and finish.
	 */
	public Set<Thread> getThreads(){
		return map.keySet();
	}
}
