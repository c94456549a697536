/*
 * Everything is static and shared by the whole process. init, addGiftContainer and setIsStartTimer
 * must all run before anything shows; until then notices just wait in the queue. Notices are shown
 * one at a time in arrival order. Each is added to the container, and a delayed task on the
 * main-looper handler removes it and starts the next. release empties everything and drops the
 * context and container.
 */
package com.dordalix.hbsdrone.widgets.notice;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Queue of notices shown one after another in a container of the flight screen: each slides in,
 * stays for its show time, and fades out. A repeat of the notice on screen is dropped.
 */
public class NoticeAnimationManager {

    private static final LinkedList<AnimMessage> queue = new LinkedList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Context context;
    private static ViewGroup container;
    private static boolean started;
    private static TextView current;
    /**
     * Text of the notice on screen, used to drop an immediate repeat; null when nothing is shown.
     */
    private static String currentText;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void addGiftContainer(ViewGroup group) {
        container = group;
    }

    public static void setIsStartTimer() {
        started = true;
        showNext();
    }

    public static void addAnimalMessage(AnimMessage message) {
        // Only the notice currently on screen is compared, so duplicates that are still queued are
        // kept.
        if (message.content == null || message.content.equals(currentText)) {
            return;
        }
        queue.add(message);
        if (current == null) {
            showNext();
        }
    }

    private static void showNext() {
        // Any missing setup step, a notice already on screen, or an empty queue makes this a
        // no-op. The chain resumes from setIsStartTimer, from a new message, or when the current
        // notice is removed.
        if (!started || container == null || current != null || queue.isEmpty()) {
            return;
        }
        AnimMessage message = queue.poll();
        // These views are built on the caller's thread, so messages must be added on the main
        // thread.
        final TextView text = new TextView(context);
        text.setText(message.content);
        text.setGravity(Gravity.CENTER);
        text.setPadding(20, 8, 20, 8);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(message.type == AnimMessage.SUGGEST_TYPE ? 0xCCE65100 : 0xCC263238);
        container.addView(text);
        current = text;
        currentText = message.content;
        // Starts 40 px above its place and slides down over 200 ms.
        text.setTranslationY(-40f);
        text.animate().translationY(0f).setDuration(200).start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable holds this exact TextView, so it removes the notice it added.
                // Clearing current and currentText lets showNext take the next one.
                if (container != null) {
                    container.removeView(text);
                }
                current = null;
                currentText = null;
                showNext();
            }
        }, message.showTime);
    }

    public static void release() {
        // Cancels the pending removal so it cannot run after the container is gone.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        if (container != null && current != null) {
            container.removeView(current);
        }
        current = null;
        currentText = null;
        container = null;
        context = null;
        started = false;
    }
}
