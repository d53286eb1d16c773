package j2me.host;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Stand-in for a JSR-135 Player on a machine without sound: it goes through the player states,
 * keeps a media-time clock over a duration taken from the media size at 128 kbit/s, sends
 * STARTED, STOPPED and END_OF_MEDIA, and has a VolumeControl.
 */
public class SilentPlayer implements Player, VolumeControl {

    private final String type;
    private final long duration;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private long mediaTime = 0;
    private long startedAt = 0;
    private int run = 0;
    private int level = 100;
    private boolean muted = false;

    public SilentPlayer(String type, long size) {
        this.type = type;
        this.duration = size * 8 * 1000000L / 128000L;
    }

    public synchronized void realize() throws MediaException {
        check();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        long time;
        synchronized (this) {
            prefetch();
            if (state == STARTED) {
                return;
            }
            if (mediaTime >= duration) {
                mediaTime = 0;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            time = mediaTime;
            scheduleEnd();
        }
        send(PlayerListener.STARTED, new Long(time));
    }

    // ends the media when the clock reaches the duration, unless stopped, moved or closed before
    private void scheduleEnd() {
        final int myRun = ++run;
        final long left = (duration - mediaTime) / 1000;
        Thread end = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (SilentPlayer.this) {
                    if (run != myRun || state != STARTED) {
                        return;
                    }
                    state = PREFETCHED;
                    mediaTime = duration;
                }
                send(PlayerListener.END_OF_MEDIA, new Long(duration));
            }
        });
        end.setDaemon(true);
        end.start();
    }

    public void stop() throws MediaException {
        long time;
        synchronized (this) {
            check();
            if (state != STARTED) {
                return;
            }
            mediaTime = getMediaTime();
            state = PREFETCHED;
            run++;
            time = mediaTime;
        }
        send(PlayerListener.STOPPED, new Long(time));
    }

    /**
     * Unlike JSR-135, where deallocating a started player first stops it and so posts STOPPED,
     * this stub freezes the clock without telling any listener.
     */
    public synchronized void deallocate() {
        check();
        if (state == STARTED) {
            mediaTime = getMediaTime();
            run++;
        }
        if (state > REALIZED) {
            state = REALIZED;
        }
    }

    /**
     * JSR-135 posts a CLOSED event to the listeners when a player closes; this stub only changes
     * the state and sends nothing.
     */
    public synchronized void close() {
        state = CLOSED;
        run++;
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("state " + state);
        }
        mediaTime = Math.max(0, Math.min(now, duration));
        startedAt = System.currentTimeMillis();
        if (state == STARTED) {
            scheduleEnd();
        }
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        if (state != STARTED) {
            return mediaTime;
        }
        return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /**
     * The count is ignored in this stub, so a player always plays once, whereas JSR-135 repeats
     * the media that many times.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener l) {
        check();
        if (l != null) {
            listeners.addElement(l);
        }
    }

    /**
     * Unlike JSR-135, which throws IllegalStateException here on a closed player, this stub does
     * not check the state.
     */
    public void removePlayerListener(PlayerListener l) {
        listeners.removeElement(l);
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String name) {
        return name.endsWith("VolumeControl") ? this : null;
    }

    /**
     * Changes of mute or level post no VOLUME_CHANGED event in this stub, unlike a JSR-135
     * VolumeControl.
     */
    public synchronized void setMute(boolean mute) {
        muted = mute;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized int setLevel(int l) {
        level = Math.max(0, Math.min(100, l));
        return level;
    }

    public synchronized int getLevel() {
        return level;
    }

    private void check() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private void send(String event, Object data) {
        Object[] ls = new Object[listeners.size()];
        listeners.copyInto(ls);
        for (int i = 0; i < ls.length; i++) {
            ((PlayerListener) ls[i]).playerUpdate(this, event, data);
        }
    }
}
