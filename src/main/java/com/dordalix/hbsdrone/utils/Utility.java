/*
 * Plays short audio clips, each on its own playMp3 thread that builds a MediaPlayer from an
 * android.resource or system file URI and then waits for playback to finish. Only playSound is
 * gated: the static canPlaySound flag is checked and cleared under the class lock, so one gated
 * clip plays at a time. The shared handler reopens the gate on the player's completion message
 * (what 10) or on a 10-second fallback message (what 2). The other play methods skip the gate, so
 * their clips can overlap each other and the gated clip.
 */
package com.dordalix.hbsdrone.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class Utility {
    public static final String TAG = "Utility";

    public static void playSound(Context context, int drawableRes) {
        synchronized (Utility.class) {
            if (canPlaySound) {
                canPlaySound = false;
                Message message = new Message();
                message.what = 2;
                // The handler clears the gate on what 2, so this delayed message re-opens it if the
                // completion message (what 10) never arrives.
                playSourdCallBackHandler.sendMessageDelayed(message, 10000);
                new playMp3(context, Uri.parse(String.format("android.resource://%s/%d",
                        context.getPackageName(),
                        drawableRes)), playSourdCallBackHandler)
                        .start();
            }
        }
    }

    /**
     * Not gated: the lock only covers creating and starting the thread, so repeated calls start
     * overlapping players.
     */
    public static void playSoundSystemCameraClick(Context context) {
        synchronized (Utility.class) {
            new playMp3(context, Uri.parse("file:///system/media/audio/ui/camera_click.ogg")).start();
        }
    }

    public static void playSoundSystemVideoRecord(Context context) {
        synchronized (Utility.class) {
            new playMp3(context, Uri.parse("file:///system/media/audio/ui/VideoRecord.ogg")).start();
        }
    }

    public static void playSoundLowBattery(Context context, int drawableRes) {
        synchronized (Utility.class) {
            new playMp3(context, Uri.parse(String.format("android.resource://%s/%d",
                    context.getPackageName(),
                    drawableRes))).start();
        }
    }

    public static void playSoundReturnBack(Context context, int drawableRes) {
        synchronized (Utility.class) {
            new playMp3(context, Uri.parse(String.format("android.resource://%s/%d",
                    context.getPackageName(),
                    drawableRes))).start();
        }
    }

    /**
     * Gate for playSound only; written under the class lock in playSound and cleared back to true
     * by the handler.
     */
    private static boolean canPlaySound = true;

    /**
     * Both message codes have the same effect of reopening the gate, so the one that arrives
     * second (completion or the 10-second fallback) changes nothing.
     */
    private static Handler playSourdCallBackHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                canPlaySound = true;
            } else if (msg.what == 2) {
                canPlaySound = true;
            }
        }
    };

    /**
     * Each instance owns one MediaPlayer for a single playback; the handler is set only by the
     * three-argument constructor and, when present, receives what 10 on completion.
     */
    static class playMp3 extends Thread {
        final Uri uri;
        final Context context;
        public boolean needStop = false;
        Handler handler;

        playMp3(final Context context, final Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        playMp3(final Context context, final Uri uri, Handler handler) {
            this.context = context;
            this.uri = uri;
            this.handler = handler;
        }

        @Override
        public void run() {
            final MediaPlayer mediaPlayer = new MediaPlayer();
            // Set before playback starts so the polling loop below waits; the completion listener
            // clears it.
            needStop = true;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    if (handler != null) {
                        Message message = new Message();
                        message.what = 10;
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                    needStop = false;
                }
            });
            try {
                mediaPlayer.setDataSource(context, uri);
                mediaPlayer.prepare();
                mediaPlayer.start();

                // Keeps the thread alive in 30 ms steps until the completion listener sets
                // needStop to false.
                while (needStop) {
                    sleep(30);
                }
            } catch (Exception e) {
                // When setting the source, preparing or starting fails, the player is released
                // here and no what 10 message is sent, so a gated playSound clip reopens only
                // through the 10-second fallback.
                e.printStackTrace();

                mediaPlayer.release();
            }

        }
    }
}
