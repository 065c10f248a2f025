/*
 * Runs tasks on a cached thread pool, ignoring null tasks and printing, rather than throwing, any
 * exception raised while handing a task over.
 */
package com.sytezo.core.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RunnableExecutor {
	protected ExecutorService executorService = Executors.newCachedThreadPool();

	public void execute(Runnable task) {
		if (task == null) {
			return;
		}
		try {
			executorService.execute(task);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
