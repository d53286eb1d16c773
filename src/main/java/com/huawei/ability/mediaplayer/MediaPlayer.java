/*
 * Plays one media path through a javax.microedition.media Player and reports its life cycle to a
 * MediaPlayerListener. initAndStart runs prepare on a new thread, which creates the player,
 * realizes and prefetches it, applies the volume shared by all instances and starts it. It then
 * seeks to the start time and launches a thread that reports progress every 800 ms while playing.
 * playState is read and written under the instance lock by control calls, the player's event
 * callback and both threads. closePlayer sets CLOSED, which ends the progress thread and makes a
 * creation still in progress close its new player.
 */
package com.huawei.ability.mediaplayer;

import com.huawei.ability.model.MusicInfoBase;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MediaPlayer implements PlayerListener, Runnable {
    /**
     * getDuration and getMediaTime compare against these codes with <, so their numeric order
     * matters.
     */
    public static final int PLAYER_INITING = 0;

    public static final int PLAYER_BUFFERRING = 1;

    public static final int PLAYER_STOPPED = 2;

    public static final int PLAYER_CLOSED = 3;

    public static final int PLAYER_PLAYING = 4;

    public static final int PLAYER_PAUSED = 5;

    public static final String TAG = "MediaPlayer";

    private static final int DEFAULT_VOLUME = -1;

    protected MediaPlayerListener mListener;

    protected Player player = null;

    protected long startTime = 0;

    private Thread timeUpdateThread;

    private int playState = PLAYER_INITING;

    /**
     * Media time saved on pause. startPlayer seeks here before starting, and stopPlay resets it to
     * 0.
     */
    private long pausedTime = 0;

    protected String mPlayPath;

    /**
     * Set from the player on each com.rim.timeUpdate event.
     */
    long lastMediatime = 0;

    /**
     * Static, so playerUpdate events from all instances are handled one at a time on this single
     * lock.
     */
    public static final Object PROGRESS_POST_LOCK = new Object();

    /**
     * Static, so a volume set on one player is applied to the next player created.
     */
    protected static int playerVolume = 50;

    /**
     * True after a deviceUnavailable event until the next started event.
     */
    private boolean isDeviceUnavailabled;

    public MediaPlayer(MusicInfoBase mMusic, MediaPlayerListener callBack, long startTime) {
        this.mPlayPath = mMusic.getPlayPath();
        this.mListener = callBack;
        this.startTime = startTime;
    }

    public MediaPlayer(String playPath, MediaPlayerListener callBack, long startTime) {
        this.mPlayPath = playPath;
        this.mListener = callBack;
        this.startTime = startTime;
    }

    private static void setCurrentPlayVolume(int volume) {
        MediaPlayer.playerVolume = volume;
    }

    private void prepare() {
        try {
            createPlayer();
        } catch (Exception e) {
            closePlayer();
            doPlayerError("create player error: " + e);
        }
    }

    /**
     * Subclasses that create the player themselves hand it in here; a null player is reported as
     * an error.
     */
    protected final void createPlayerSuccess(Player p) {
        try {
            player = p;
            // closePlayer may run on another thread while the player is being created; in that
            // case the new player is closed instead of started.
            if (getState() == PLAYER_CLOSED) {
                closePlayer();
                return;
            }
            if (player == null) {
                doPlayerError("create player failed!");
                return;
            }
            player.addPlayerListener(this);
            player.realize();
            player.prefetch();
            setVolume(MediaPlayer.playerVolume);
            startPlayer();
            // startPlayer closes the player on failure, leaving player null, hence this check
            // before seeking.
            if (startTime > 0 && player != null) {
                player.setMediaTime(startTime);
            }

            startPlayProgress(); // after start play then start the progress
                                    // thread
        } catch (Exception e) {
            closePlayer();
            doPlayerError("IOException occured when read meida file: " + e.getMessage());
        }
    }

    protected final void createPlayerError(String errStr, int errorCode) {
        if (mListener != null) {
            mListener.onError(errStr, errorCode);
        }
    }

    /**
     * A null or blank path is reported with error code 0 and no player is created.
     */
    protected void createPlayer() throws Exception {
        if (isNullOrEmpty(mPlayPath)) {
            createPlayerError("Local Path is Null", 0);
        } else {
            createPlayerSuccess(Manager.createPlayer(mPlayPath));
        }
    }

    public void run() {
        prepare();
    }

    public void initAndStart() {
        Thread playThread = new Thread(this);
        playThread.start();
    }

    /**
     * The thread exits when the state becomes CLOSED, or when interrupted, which also clears
     * timeUpdateThread. Other exceptions are ignored, so a failing listener does not end it.
     */
    private void startPlayProgress() {
        timeUpdateThread = new Thread(new Runnable() {
            public void run() {
                while (getState() != PLAYER_CLOSED) {
                    try {
                        if (getState() == PLAYER_PLAYING) {
                            doPlayerProgress();
                        }
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        timeUpdateThread = null;
                        return;
                    } catch (Exception e) {
                    }
                }
            }
        });
        timeUpdateThread.start();
    }

    public void pausePlay() {
        try {
            // Only a started player is paused; otherwise nothing happens and no callback runs.
            if (player != null && player.getState() == Player.STARTED) {
                player.stop();
                pausedTime = player.getMediaTime();
                setState(PLAYER_PAUSED);
                doPlayerPause();
            }
        } catch (MediaException me) {
        }
    }

    public void resumePlay() {
        startPlayer();
    }

    public void stopPlay() {
        // Pausing first records the position, which is then reset so the next resume starts from
        // 0. The state becomes STOPPED even when nothing was playing.
        pausePlay();
        pausedTime = 0;
        postOnSetMediaTime(0);
        setState(PLAYER_STOPPED);
    }

    public long getDuration() {
        // Example: returns 0 in INITING (0 < 1), but asks the player in STOPPED (2).
        return getState() < PLAYER_BUFFERRING ? 0 : player == null ? 0 : getDuration(player);
    }

    public void seek(long skipTime) {
        if (player != null) {
            try {
                // setMediaTime also starts the player, so a seek while paused resumes playback.
                setMediaTime(skipTime);
            } catch (Exception e) {
                doPlayerError("Skipping is not supported by current media type.");
            }
        }
    }

    protected long getDuration(Player player) {
        return player == null ? 0 : player.getDuration();
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the level the control applied, or -1 when there is no player or no volume control.
     * The shared volume is updated only when a control exists.
     */
    public int setVolume(int volume) {
        int ret = DEFAULT_VOLUME;
        VolumeControl vc = getVolumeControl();
        if (vc != null) {
            setCurrentPlayVolume(volume);
            ret = vc.setLevel(volume);
        }
        return ret;
    }

    public int getVolume() {
        VolumeControl vc = getVolumeControl();
        return vc != null ? vc.getLevel() : DEFAULT_VOLUME;
    }

    public long getMediaTime() {
        Player p = player;
        // Only PLAYING (4) and PAUSED (5) reach the player; for example, STOPPED (2) returns 0.
        return getState() < PLAYER_PLAYING ? 0 : p == null ? 0 : p.getMediaTime();
    }

    public synchronized int getState() {
        return playState;
    }

    protected synchronized void setState(int state) {
        playState = state;
    }

    /**
     * Event names are the PlayerListener event string values, and exceptions from the handlers are
     * swallowed.
     */
    public void playerUpdate(Player player, String event, Object eventData) {
        synchronized (PROGRESS_POST_LOCK) {
            try {
                if ("started".equals(event)) {
                    isDeviceUnavailabled = false;
                    setState(PLAYER_PLAYING);
                    doPlayerStartSuccess();
                } else if ("bufferingStarted".equals(event)) {
                    setState(PLAYER_BUFFERRING);
                    doPlayerBufferStart();
                } else if ("bufferingStopped".equals(event)) {
                    setState(PLAYER_PLAYING);
                    doPlayerStartSuccess();
                } else if ("endOfMedia".equals(event)) {
                    setState(PLAYER_STOPPED);
                    doPlayerEnd(false);
                } else if ("error".equals(event)) {
                    doPlayerError("Error happened.");
                } else if ("deviceUnavailable".equals(event)) {
                    isDeviceUnavailabled = true;
                    doPlayerDeviceUnavailable();
                } else if ("deviceAvailable".equals(event)) {
                    doPlayerDeviceAvailable();
                } else if ("com.rim.timeUpdate".equals(event)) {

                    lastMediatime = player.getMediaTime();

                    doPlayerProgress();

                    if ((timeUpdateThread != null) && (timeUpdateThread.isAlive())) {
                        timeUpdateThread.interrupt();
                    }

                }
            } catch (Exception ex) {
            } // end of catch
        } // end of synchronized
    }

    private void doPlayerStartSuccess() {
        if (mListener != null) {
            mListener.onStartSucess();
        }
    }

    protected void postOnSetMediaTime(long skipTime) {
        if (mListener != null) {
            mListener.onSetMediaTime(skipTime);
        }
    }

    private void doPlayerEnd(boolean isError) {
        if (mListener != null) {
            mListener.onPlayerEnd(isError);
        }
    }

    private void doPlayerPause() {
        if (mListener != null) {
            mListener.onPause();
        }
    }

    protected void doPlayerError(String error) {
        if (mListener != null) {
            mListener.onError(error, 0);
        }
    }

    private void doPlayerBufferStart() {
        if (mListener != null) {
            mListener.onBufferStart();
        }
    }

    private void doPlayerProgress() {
        if (mListener != null) {
            mListener.onProgressUpdated();
        }
    }

    private void doPlayerDeviceAvailable() {
        if (mListener != null) {
            mListener.onDeviceAvailable();
        }
    }

    private void doPlayerDeviceUnavailable() {
        if (mListener != null) {
            mListener.onDeviceUnavailable();
        }
    }

    /**
     * For a non-streaming source, playback resumes from pausedTime, which is 0 before any pause.
     * Any failure is reported and the player is closed.
     */
    private void startPlayer() {
        if (player != null) {
            try {
                if (!isStreamingPlay()) {
                    player.setMediaTime(pausedTime);
                }

                player.start();
                setState(PLAYER_PLAYING);
            } catch (Exception ex) {
                doPlayerError("Media type is not supported@ ");
                closePlayer();
            }
        }
    }

    /**
     * The state is set to CLOSED before the player is released, so the progress thread and a
     * pending creation stop. The player is stopped if started, deallocated if prefetched, and
     * closed unless already closed.
     */
    public void closePlayer() {
        setState(PLAYER_CLOSED);
        if (player != null) {
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Exception e) {
                }
            }
            if (player.getState() == Player.PREFETCHED) {
                player.deallocate();
            }
            if (player.getState() != Player.CLOSED) {
                player.close();
            }
            player = null;
            System.gc();
        }
        setState(PLAYER_CLOSED);
    }

    /**
     * Any exception reaches the caller; seek reports it as unsupported seeking.
     */
    protected void setMediaTime(long time) throws Exception {
        if (player != null) {
            player.setMediaTime(time);
            player.start();
            postOnSetMediaTime(time);
        }
    }

    // VolumeControl only action on start,prefetched or started status.
    protected VolumeControl getVolumeControl() {
        VolumeControl retControl = null;
        try {
            if (player != null) {
                retControl = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
            }
        } catch (Exception e) {
        }
        return retControl;
    }

    private final boolean isNullOrEmpty(String str) {
        return ((str == null) || (str.trim().length() == 0));
    }

    /**
     * False here. A subclass returning true makes startPlayer skip the seek to pausedTime.
     */
    public boolean isStreamingPlay() {
        return false;
    }

    /**
     * Seeking is allowed only while playing or paused.
     */
    public boolean isSeekable() {
        return getState() == PLAYER_PLAYING || getState() == PLAYER_PAUSED;
    }

    public boolean isDeviceUnavailabled() {
        return isDeviceUnavailabled;
    }
}
