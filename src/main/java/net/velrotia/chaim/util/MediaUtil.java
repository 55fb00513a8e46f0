/*
 * The static instance holds at most one live player. play releases any earlier one before making a
 * new one. stop leaves the field null, so later calls skip the release.
 */
package net.velrotia.chaim.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice clip at a time; a new clip or stop() ends the current one.
 */
public class MediaUtil {

    private static final MediaUtil instance = new MediaUtil();
    private MediaPlayer player;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public void play(String path) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // If a step fails, the half-built player is released and cleared, so stop() has
            // nothing left to free.
            player.release();
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
