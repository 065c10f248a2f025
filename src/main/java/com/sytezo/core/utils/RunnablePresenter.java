/*
 * Static entry point sharing one RunnableExecutor across all callers.
 */
package com.sytezo.core.utils;

public class RunnablePresenter {

	private static final RunnableExecutor executor = new RunnableExecutor();

	public static void run(Runnable task) {
		executor.execute(task);
	}
}
