package app.live.engine.media.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw sound prompt once and reports when it has finished. A missing resource (0) or a
 * sound that cannot be played finishes at once, so a caller waiting on the callback never hangs.
 */
public class SoundPlayer {

    public interface SoundCallback {
        void onFinished();
    }

    public static void play(Context context, int rawRes, final SoundCallback callback) {
        MediaPlayer player = null;
        if (context != null && rawRes != 0) {
            try {
                player = MediaPlayer.create(context, rawRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (player == null) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                if (callback != null) {
                    callback.onFinished();
                }
                return true;
            }
        });
        player.start();
    }
}
