/*
 * Orders Runnables by an integer priority read from a PriorityTask, either directly or wrapped in
 * a TaskFuture, with smaller values sorting first.
 */
package com.cysaza.sdk;

import android.util.Log;

import java.util.Comparator;

/**
 * Orders runnables by their priority
 */
public class PriorityComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRunnables((Runnable) lhs, (Runnable) rhs);
    }

    /**
     * Compare two runnables by priority
     */
    public int compareRunnables(Runnable lhs, Runnable rhs) {
        int lhsValue = getPriority(lhs);
        int rhsValue = getPriority(rhs);
        // Compares instead of subtracting, which could overflow, e.g. MAX_VALUE minus -1.
        return (lhsValue < rhsValue ? -1 : (lhsValue > rhsValue ? 1 : 0));
    }

    private int getPriority(Runnable r) {
        // A null runnable, a TaskFuture without a task, or an unrecognized class keeps
        // Integer.MAX_VALUE and sorts last; unrecognized classes are also logged.
        int result = Integer.MAX_VALUE;

        if (r != null) {
            if (r instanceof TaskFuture) {
                PriorityTask task = (PriorityTask) ((TaskFuture) r).getTask();
                result = task != null ? task.getPriority() : Integer.MAX_VALUE;
            } else if (r instanceof PriorityTask) {
                result = ((PriorityTask) r).getPriority();
            } else {
                AgentLog.log(Log.ERROR, TAG, "Unknown runnable class: " + r.getClass().getName());
            }
        }
        return result;
    }

    private static final String TAG = PriorityComparator.class.getSimpleName();
}
