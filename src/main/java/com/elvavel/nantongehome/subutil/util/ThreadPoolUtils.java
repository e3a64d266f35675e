/*
 * Wraps one ExecutorService chosen once by type and kept for the object's lifetime. Work is handed
 * to it through execute, and shutDown stops new work. After shutDown, execute throws
 * RejectedExecutionException.
 */
package com.elvavel.nantongehome.subutil.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：按 type 创建 Scheduled、Fixed、Cached 或 Single 线程池。
 */
public final class ThreadPoolUtils {

	public static final int Scheduled = 0;
	public static final int Fixed = 1;
	public static final int Cached = 2;
	public static final int Single = 3;

	private final ExecutorService mExec;

	/**
	 * @param type         Scheduled、Fixed、Cached 或 Single
	 * @param corePoolSize Scheduled 与 Fixed 线程池的线程数，Cached 与 Single 不使用
	 */
	public ThreadPoolUtils(int type, int corePoolSize) {
		// Fixed needs corePoolSize of at least 1 and Scheduled at least 0, or Executors throws
		// IllegalArgumentException.
		switch (type) {
		case Scheduled:
			// Only execute is exposed, so tasks on the scheduled pool run at once with no delay.
			mExec = Executors.newScheduledThreadPool(corePoolSize);
			break;
		case Fixed:
			mExec = Executors.newFixedThreadPool(corePoolSize);
			break;
		case Cached:
			mExec = Executors.newCachedThreadPool();
			break;
		case Single:
			mExec = Executors.newSingleThreadExecutor();
			break;
		default:
			// The final field must be assigned on every path, so an unknown type has to throw.
			throw new IllegalArgumentException("unknown thread pool type: " + type);
		}
	}

	public void execute(Runnable command) {
		mExec.execute(command);
	}

	/** 不再接受新任务，已提交的任务继续执行 */
	public void shutDown() {
		// Tasks already running or queued still finish; use isShutDown to tell whether new ones
		// will be refused.
		mExec.shutdown();
	}

	public boolean isShutDown() {
		return mExec.isShutdown();
	}
}
