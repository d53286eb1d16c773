package com.cysaza.sdk;

/**
 * A task that PriorityComparator orders by its priority; lower values go first
 */
public interface PriorityTask extends Runnable {
   /**
    * PriorityComparator orders lower values first.
    */
   int getPriority();
}
