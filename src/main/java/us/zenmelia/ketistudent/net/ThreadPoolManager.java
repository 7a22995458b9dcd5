/*
 * One shared executor for network tasks: at most three run at once, and further tasks wait in the
 * executor's queue.
 */
package us.zenmelia.ketistudent.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池（单例，3 个线程）。
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private ExecutorService pool;

	private ThreadPoolManager() {
		pool = Executors.newFixedThreadPool(3);
	}

	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		pool.execute(task);
	}
}
