/*
 * Tests MediaPlayer against files written to the host disk, recording every listener callback as a
 * string in Events. Each test starts a player with initAndStart and then waits for named events,
 * because the callbacks arrive from other threads. The tests cover the full play, pause, resume,
 * seek, stop and close cycle, natural end of media, and media that cannot be played.
 */
package com.huawei.ability.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import j2me.host.J2meHost;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class MediaPlayerTest {

    @BeforeClass
    public static void host() throws Exception {
        J2meHost.setUp();
        // 128 kbit/s: 16000 bytes a second
        Files.write(new File(J2meHost.getFsDir(), "E:/long.mp3").toPath(), new byte[160000]);
        // The mid and txt files give a short playable clip and a file that cannot be played.
        Files.write(new File(J2meHost.getFsDir(), "E:/short.mid").toPath(), new byte[1600]);
        Files.write(new File(J2meHost.getFsDir(), "E:/notes.txt").toPath(), new byte[10]);
    }

    /**
     * Each callback is stored as text, e.g. onSetMediaTime(5000000) as "time 5000000", so tests
     * can wait for it by prefix.
     */
    static class Events implements MediaPlayerListener {
        final Vector got = new Vector();

        public void onProgressUpdated() { add("progress"); }
        public void onError(String error, int errorCode) { add("error " + error); }
        public void onStartSucess() { add("start"); }
        public void onSetMediaTime(long time) { add("time " + time); }
        public void onPlayerEnd(boolean isError) { add("end " + isError); }
        public void onPause() { add("pause"); }
        public void onBufferStart() { add("buffer"); }
        public void onDeviceAvailable() { add("available"); }
        public void onDeviceUnavailable() { add("unavailable"); }

        /**
         * notifyAll wakes an await that is blocked in wait(50), so it does not sleep out the full
         * 50 ms.
         */
        synchronized void add(String e) {
            got.addElement(e);
            notifyAll();
        }

        /**
         * Scans all events recorded so far, old ones included, for up to 3 seconds and returns the
         * first match; it throws with the full event list if none comes.
         */
        synchronized String await(String prefix) throws InterruptedException {
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; wait(50)) {
                for (int i = 0; i < got.size(); i++) {
                    if (((String) got.elementAt(i)).startsWith(prefix)) {
                        return (String) got.elementAt(i);
                    }
                }
            }
            throw new AssertionError("no " + prefix + " in " + got);
        }
    }

    @Test
    public void playsPausesResumesSeeksStopsAndCloses() throws Exception {
        Events ev = new Events();
        MediaPlayer p = new MediaPlayer("file:///E:/long.mp3", ev, 0);
        p.initAndStart();
        ev.await("start");
        assertEquals(MediaPlayer.PLAYER_PLAYING, p.getState());
        // 160000 bytes at 16000 bytes a second is 10 seconds, reported in microseconds as
        // 10000000.
        assertEquals(10000000L, p.getDuration());
        assertEquals(30, p.setVolume(30));
        assertEquals(30, p.getVolume());
        ev.await("progress");
        // Lets playback advance so the paused time is above zero.
        Thread.sleep(20);
        p.pausePlay();
        ev.await("pause");
        assertEquals(MediaPlayer.PLAYER_PAUSED, p.getState());
        long paused = p.getMediaTime();
        assertTrue(paused > 0);
        Thread.sleep(50);
        // Media time stays frozen while paused.
        assertEquals(paused, p.getMediaTime());
        // Clears the earlier "start" so the wait below only matches the start caused by
        // resumePlay.
        ev.got.removeAllElements();
        p.resumePlay();
        ev.await("start");
        assertTrue(p.getMediaTime() >= paused);
        p.seek(5000000L);
        // The seek target 5000000 µs, 5 seconds, comes back through onSetMediaTime.
        ev.await("time 5000000");
        assertTrue(p.getMediaTime() >= 5000000L);
        p.stopPlay();
        // stopPlay rewinds, reported as time 0.
        ev.await("time 0");
        assertEquals(MediaPlayer.PLAYER_STOPPED, p.getState());
        p.closePlayer();
        assertEquals(MediaPlayer.PLAYER_CLOSED, p.getState());
        // A closed player reports a duration of 0.
        assertEquals(0, p.getDuration());
    }

    @Test
    public void reportsTheEndOfMedia() throws Exception {
        Events ev = new Events();
        MediaPlayer p = new MediaPlayer("file:///E:/short.mid", ev, 0);
        p.initAndStart();
        // The short clip ends on its own, so onPlayerEnd arrives with isError false and the player
        // is left stopped.
        assertEquals("end false", ev.await("end"));
        assertEquals(MediaPlayer.PLAYER_STOPPED, p.getState());
        p.closePlayer();
    }

    @Test
    public void reportsMediaThatCannotBePlayed() throws Exception {
        String[] paths = {"file:///E:/notes.txt", "file:///E:/missing.mp3"};
        for (int i = 0; i < paths.length; i++) {
            Events ev = new Events();
            MediaPlayer p = new MediaPlayer(paths[i], ev, 0);
            p.initAndStart();
            // A text file and a missing file both fail at player creation and leave the player
            // closed.
            assertTrue(ev.await("error").startsWith("error create player error"));
            assertEquals(MediaPlayer.PLAYER_CLOSED, p.getState());
        }
        Events ev = new Events();
        // A blank path is reported as a null path.
        new MediaPlayer(" ", ev, 0).initAndStart();
        assertEquals("error Local Path is Null", ev.await("error"));
    }
}
