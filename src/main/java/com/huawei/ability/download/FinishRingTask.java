/*
 * Plays a bundled MIDI finish sound once. It blocks its own thread, checking every 100 ms until
 * the player leaves STARTED, then closes the player in finally; any exception is ignored.
 * DownLoadTaskBase.finishRing runs it after a successful download.
 */
package com.huawei.ability.download;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

final class FinishRingTask implements Runnable {

    private final DownLoadTaskBase owner;

    FinishRingTask(DownLoadTaskBase owner) {
        this.owner = owner;
    }

    public void run() {
        Player p = null;
        try {
            p = Manager.createPlayer(this.getClass().getResourceAsStream(
                    "/resource/download-complete.mid"), "audio/midi");
            p.realize();
            p.start();
            while (p.getState() == Player.STARTED) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
        } finally {
            if (p != null) {
                p.close();
            }
        }
    }
}
