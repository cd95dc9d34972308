/*
 * Checks ThreadPool, its Jetty adapter JettyThreadPool, ScheduledThreadPool and ThreadTimer only
 * through their visible results. The await helper builds a task that blocks on a latch, which
 * holds a pool thread busy until the test releases it. This lets the tests fix the counts of
 * active, queued and idle work at known moments and then watch how join, dispatch and the timer
 * react.
 */
package lanvoria.util.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ExecutorTest {

	/**
	 * An interrupt while waiting becomes a RuntimeException thrown on the pool thread.
	 */
	private static Runnable await(final CountDownLatch latch){
		return new Runnable(){
			public void run(){
				try{
					latch.await();
				}catch (InterruptedException e){
					throw new RuntimeException(e);
				}
			}
		};
	}

	@Test
	public void threadPoolRunsOnItsThreadsUntilJoined() throws InterruptedException {
		final ThreadPool pool = new ThreadPool(2);
		// The set is concurrent because tasks add to it from both pool threads at once.
		final Set<Thread> ran = Collections.newSetFromMap(new ConcurrentHashMap<Thread,Boolean>());
		final AtomicInteger count = new AtomicInteger();
		for (int i=0; i<20; ++i){
			assertTrue(pool.dispatch(new Runnable(){
				public void run(){
					ran.add(Thread.currentThread());
					count.incrementAndGet();
				}
			}));
		}
		pool.join();
		assertEquals(20, count.get());
		// Every thread that ran a task must be one of the pool's own threads.
		assertTrue(Arrays.asList(pool.getThreads()).containsAll(ran));
		// After join, the pool terminates within a second and refuses further dispatch, which
		// returns false.
		assertTrue(pool.awaitTermination(1, TimeUnit.SECONDS));
		assertFalse(pool.dispatch(await(new CountDownLatch(0))));
	}

	@Test
	public void countsFollowThePool() throws InterruptedException {
		final ThreadPool pool = new ThreadPool(1);
		final JettyThreadPool jetty = new JettyThreadPool(pool);
		final CountDownLatch release = new CountDownLatch(1);
		pool.execute(await(release));
		pool.execute(await(release));
		// execute returns before a thread takes the task, so the test waits until one is active.
		while (pool.getActiveCount() == 0){
			Thread.sleep(5);
		}
		// With one thread, the first task occupies it and the second waits in the queue, so there
		// are no idle threads and the adapter reports it is low on threads.
		assertEquals(1, pool.getQueueSize());
		assertEquals(0, jetty.getIdleThreads());
		assertTrue(jetty.isLowOnThreads());
		final Thread joiner = new Thread(new Runnable(){
			public void run(){
				try{
					jetty.join();
				}catch (InterruptedException e){
					throw new RuntimeException(e);
				}
			}
		});
		joiner.start();
		release.countDown();
		joiner.join(200);
		// Both tasks finish once released, yet the adapter's join still blocks for 200 ms, so an
		// empty pool alone does not end it.
		assertTrue(joiner.isAlive());
		assertTrue(jetty.dispatch(await(release)));
		pool.join();
		joiner.join(1000);
		// pool.join also ends the adapter's join. Afterwards the adapter reports one idle thread.
		assertFalse(joiner.isAlive());
		assertEquals(1, jetty.getIdleThreads());
		assertFalse(jetty.isLowOnThreads());
	}

	@Test
	public void scheduledRunsEarliestFirstAndBothOfOneMillisecond() throws InterruptedException {
		final ScheduledThreadPool pool = new ScheduledThreadPool(1);
		final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
		// The count of 102 is the two timed commands plus the hundred that share one delay.
		final CountDownLatch done = new CountDownLatch(102);
		// 300 is scheduled before 100, but the expected order is 100 then 300, so commands run by
		// deadline rather than by insertion.
		for (final int n: new int[]{300, 100}){
			pool.schedule(new Runnable(){
				public void run(){
					order.add(n);
					done.countDown();
				}
			}, n, TimeUnit.MILLISECONDS);
		}
		// a hundred commands scheduled at once land several to a millisecond
		for (int i=0; i<100; ++i){
			pool.schedule(new Runnable(){
				public void run(){
					done.countDown();
				}
			}, 200, TimeUnit.MILLISECONDS);
		}
		// All 102 must run within 5 s, so commands due in the same millisecond are not lost.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList(100, 300), order);
		pool.shutdown();
	}

	@Test
	public void threadTimerTellsRunningThreads() throws InterruptedException {
		final ThreadPool pool = new ThreadPool(1);
		final ThreadTimer timer = new ThreadTimer();
		// The timer wraps each task, so it records a thread while that thread runs a task.
		pool.addRunnableWrapper(timer);
		final CountDownLatch release = new CountDownLatch(1);
		pool.dispatch(await(release));
		final Thread thread = pool.getThreads()[0];
		// whenRun stays null until the task has started on that thread.
		while (timer.whenRun(thread) == null){
			Thread.sleep(5);
		}
		assertEquals(Collections.singleton(thread), timer.getThreads());
		release.countDown();
		pool.join();
		// When the task ends, the thread is dropped from the timer.
		assertTrue(timer.getThreads().isEmpty());
		assertNull(timer.whenRun(thread));
	}
}
