/*
 * Declares one no-argument, no-result run method for a unit of work.
 */
package com.huawei.ability.threadpool;

public interface TaskRunnable {
	public abstract void run();
}
