package com.welverex.majiabao.voice;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one audio file at a time.
 */
public class AudioPlayerUtil {

    private MediaPlayer mediaPlayer;

    /**
     * Stops whatever plays and plays the file at path; the listener hears when it ends by itself.
     * A file that cannot be played is logged and nothing plays.
     */
    public void start(String path, final MediaPlayer.OnCompletionListener listener) {
        stop();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer == player) {
                        mediaPlayer = null;
                    }
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                    player.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("AudioPlayerUtil", "cannot play " + path, e);
            mediaPlayer = null;
            player.release();
        }
    }

    /**
     * Stops playing; does nothing when nothing plays.
     */
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException e) {
            // Not in a state that can stop; releasing is enough.
        }
        player.release();
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }
}
