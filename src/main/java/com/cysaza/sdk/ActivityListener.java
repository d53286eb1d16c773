/*
 * Callback contract for activity lifecycle events, each tagged with one of the seven ActivityEvent
 * values.
 */
package com.cysaza.sdk;

import android.app.Activity;

public interface ActivityListener {
    public enum ActivityEvent {
        kCreated,
        kDestroyed,
        kPaused,
        kResumed,
        kStarted,
        kStopped,
        kSaveState
    }

    void onActivityEvent(Activity activity, ActivityEvent event);
}
