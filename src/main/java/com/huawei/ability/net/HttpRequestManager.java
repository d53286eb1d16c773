/*
 * A bounded worker pool. addTask appends to a shared queue, then either starts a new HttpThread
 * (when no worker is idle and the running count is below the limit) or wakes the waiting workers.
 * Each worker loops on threadWaitTask, taking the oldest task or waiting up to 30 seconds; a
 * worker that still finds nothing lowers the count and gets null, which ends it. Every change to
 * the counters and the queue happens under this manager's monitor.
 */
package com.huawei.ability.net;

import java.util.Vector;

/**
 * 网络请求线程池
 * 
 */
public class HttpRequestManager {

	/**
	 * 最长等待时间
	 */
	private static final int MAX_THREAD_WAIT_TIME = 30 * 1000;

	/**
	 * 当前线程数目
	 */
	private int currentNum = 0;

	/**
	 * 总的线程数目
	 */
	private int maxThreadCount = 2;

	/**
	 * 空闲中的线程数
	 */
	private int idleThreadNum = 0;

	/**
	 * 线程队列
	 */
	private Vector threadQueue = null;
	
	public HttpRequestManager(int count) {
		this.maxThreadCount = count;
		threadQueue = new Vector(4, 4);
	}
	
	public synchronized void addTask(HttpTask task) {
		threadQueue.addElement(task);
		tryStartTask();
	}

	public synchronized void removeTask(HttpTask task) {
	    threadQueue.removeElement(task);
	    task.cancel=true;
	}

	/**
	 * Called by a worker whose request timed out: marks its task cancelled, frees its slot and may
	 * start a replacement worker for queued tasks.
	 */
	public synchronized void removeThread(HttpThread thread) {
	    threadQueue.removeElement(thread.task);
	    thread.task.cancel = true;
	    currentNum--;
	    tryStartTask();
	}

	private void tryStartTask() {
		// Example with a limit of 1: the first addTask sees no idle worker and a count of 0, so it
		// starts a thread. A second addTask while that thread is busy sees a count of 1 and only
		// calls notifyAll, so the task stays queued for the running worker.
		if (idleThreadNum <= 0 && currentNum < maxThreadCount) {
			HttpThread thread = new HttpThread(this);
			currentNum++;
			thread.start();
		} else {
			notifyAll();
		}
	}
	
	public HttpTask threadWaitTask() {
		HttpTask task = null;
		// If the limit was lowered below the running count, this worker gives up its slot and gets
		// null, which ends it.
		if(currentNum <= maxThreadCount) {
			synchronized (this) {
				if (threadQueue.size() > 0) {
				    task = (HttpTask) threadQueue.firstElement();
				    threadQueue.removeElementAt(0);
				} else {
					try {
						idleThreadNum++;
						// While a worker is counted as idle, tryStartTask wakes it instead of
						// starting another thread.
						wait(MAX_THREAD_WAIT_TIME);
				    } catch (InterruptedException e) {
				    }
				    idleThreadNum--;
				    if (threadQueue.size() > 0) {
					task = (HttpTask) threadQueue.firstElement();
					threadQueue.removeElementAt(0);
				    } else {
					currentNum--;
			            }
				}
			}
		} else {
		    synchronized (this) {
		        currentNum--;
		    }
		}
		return task;
	}
	
    public void setMaxThreadCount(int value) {
	maxThreadCount = value;
    }
}
