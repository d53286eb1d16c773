package com.cysaza.sdk;

import java.util.concurrent.FutureTask;

/**
 * Future wrapping a task, which stays reachable for PriorityComparator
 */
public class TaskFuture<V> extends FutureTask<V> {
   /**
    * Kept because FutureTask offers no getter for the task it wraps.
    */
   private final Runnable task;

   public TaskFuture(Runnable task, V result) {
      super(task, result);
      this.task = task;
   }

   public Runnable getTask() {
      return task;
   }
}
