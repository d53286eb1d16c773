package com.huawei.ability.mediaplayer;

/**
 * <p>
 * A callback class used by media player to report some action happen during
 * media playing.
 * </p>
 */
public interface MediaPlayerListener {

    /**
     * report the progress of media player
     */
    public void onProgressUpdated();

    /**
     * report the error happened during media player
     */
    public void onError(String error, int errorCode);

    /**
     * report start playing success
     */
    public void onStartSucess();

    /**
     * report progress jumps to
     */
    public void onSetMediaTime(long time);

    /**
     * report that player has reached end
     */
    public void onPlayerEnd(boolean isError);

    /**
     * report that player is pause
     */
    public void onPause();

    /**
     * report that player buffer started
     */
    public void onBufferStart();

    /**
     * Called on the deviceAvailable event, after output was lost.
     */
    public void onDeviceAvailable();

    /**
     * Called on the deviceUnavailable event. isDeviceUnavailabled() stays true until the next
     * started event.
     */
    public void onDeviceUnavailable();
}
