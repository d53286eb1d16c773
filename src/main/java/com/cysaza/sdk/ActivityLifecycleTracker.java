/*
 * Lazily creates one shared tracker that, on API level 14 and above, registers a single set of
 * activity lifecycle callbacks with the application context taken from AgentContext. Each callback
 * is forwarded to every listener added through addListener. Listeners are held weakly in a
 * WeakList, so a listener that nothing else references stops receiving events without being
 * removed. AgentContext.init must have run before the first getInstance call, because the
 * constructor reads the context from AgentContext.getInstance().
 */
package com.cysaza.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.util.List;

/**
 * Forwards application activity lifecycle callbacks to registered listeners
 */
public class ActivityLifecycleTracker {
   public static synchronized ActivityLifecycleTracker getInstance() {
      if (instance == null) {
         instance = new ActivityLifecycleTracker();
      }
      return instance;
   }

   /**
    * True on API level 14 (Ice Cream Sandwich) or later, the same check the constructor makes
    * before registering callbacks; below that, listeners can still be added but never receive
    * events.
    */
   public boolean isSupported() {
      boolean result = false;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         result = true;
      }
      return result;
   }

   public synchronized void addListener(ActivityListener listener) {
      listeners.add(listener);
   }

   // ---------- PRIVATE METHODS -------

   @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
   private ActivityLifecycleTracker() {
      // Below API level 14 nothing is registered, so the instance exists but never dispatches.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         AgentContext ctx = AgentContext.getInstance();
         Application app = (Application) ctx.getContext();
         app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
               dispatch(activity, ActivityListener.ActivityEvent.kCreated);
            }

            @Override
            public void onActivityStarted(Activity activity) {
               dispatch(activity, ActivityListener.ActivityEvent.kStarted);
            }

            @Override
            public void onActivityResumed(Activity activity) {
               dispatch(activity, ActivityListener.ActivityEvent.kResumed);
            }

            @Override
            public void onActivityPaused(Activity activity) {
               dispatch(activity, ActivityListener.ActivityEvent.kPaused);
            }

            @Override
            public void onActivityStopped(Activity activity) {
               dispatch(activity, ActivityListener.ActivityEvent.kStopped);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
               dispatch(activity, ActivityListener.ActivityEvent.kSaveState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
               dispatch(activity, ActivityListener.ActivityEvent.kDestroyed);
            }

            // Shared by all seven callbacks; it loops over a copy from getListeners, so a listener
            // added while events are being delivered does not disturb the loop.
            protected void dispatch(Activity activity, ActivityListener.ActivityEvent event) {
               for (ActivityListener listener : getListeners()) {
                  listener.onActivityEvent(activity, event);
               }
            }
         });
      }
   }

   /**
    * Synchronized with addListener so the copy is never taken while an add is in progress; getAll
    * also drops references that have been cleared.
    */
   private synchronized List<ActivityListener> getListeners() {
      return listeners.getAll();
   }

   // ---------- PRIVATE FIELDS -------

   private static ActivityLifecycleTracker instance  = null;
   /**
    * Weak references mean a listener registered here is not kept alive by the tracker.
    */
   private final WeakList<ActivityListener> listeners = new WeakList<ActivityListener>();
}
