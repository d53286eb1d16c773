/*
 * Robolectric tests of ActivityLifecycleTracker. Listeners are added to the shared tracker, then
 * an activity is driven through its lifecycle while the tests check which events arrive and in
 * what order. Every test starts from freshAgent, so the tracker and AgentContext singletons are
 * new each time.
 */
package com.cysaza.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    @Before
    public void setUp() throws Exception {
        AgentContextTest.freshAgent();
    }

    @Test
    public void listenerHearsEachLifecycleEvent() {
        // Initialises again with the same application that freshAgent already used.
        AgentContext.init(RuntimeEnvironment.getApplication());
        final List<ActivityListener.ActivityEvent> events = new ArrayList<ActivityListener.ActivityEvent>();
        ActivityListener listener = new ActivityListener() {
            @Override
            public void onActivityEvent(Activity activity, ActivityEvent event) {
                events.add(event);
            }
        };
        ActivityLifecycleTracker.getInstance().addListener(listener);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Drives the activity through its whole lifecycle. setup() has already covered create,
        // start and resume.
        controller.pause().saveInstanceState(new android.os.Bundle()).stop().destroy();

        // The saved state is reported between pause and stop, so seven events arrive for one full
        // pass.
        assertEquals(Arrays.asList(
                ActivityListener.ActivityEvent.kCreated,
                ActivityListener.ActivityEvent.kStarted,
                ActivityListener.ActivityEvent.kResumed,
                ActivityListener.ActivityEvent.kPaused,
                ActivityListener.ActivityEvent.kSaveState,
                ActivityListener.ActivityEvent.kStopped,
                ActivityListener.ActivityEvent.kDestroyed), events);
        assertEquals(true, ActivityLifecycleTracker.getInstance().isSupported());
        // Keeps the listener strongly reachable up to this point, so garbage collection cannot
        // reclaim it before the events and checks are done.
        java.lang.ref.Reference.reachabilityFence(listener);
    }

    @Test
    public void listenersHearInTheOrderAdded() {
        final List<String> heard = new ArrayList<String>();
        ActivityListener first = (activity, event) -> heard.add("first " + event);
        ActivityListener second = (activity, event) -> heard.add("second " + event);
        // Added in this order, so each event must reach first before second.
        ActivityLifecycleTracker.getInstance().addListener(first);
        ActivityLifecycleTracker.getInstance().addListener(second);

        // create() alone fires only kCreated, so each listener hears exactly one event.
        Robolectric.buildActivity(Activity.class).create();

        assertEquals(Arrays.asList("first kCreated", "second kCreated"), heard);
        java.lang.ref.Reference.reachabilityFence(first);
        java.lang.ref.Reference.reachabilityFence(second);
    }
}
