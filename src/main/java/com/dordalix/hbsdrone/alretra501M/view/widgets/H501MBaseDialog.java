/*
 * A subclass passes its layout; the constructor inflates it into view, and text and click look up
 * ids there, skipping ids the layout lacks. show(Activity) copies the activity's system UI flags
 * onto the dialog's window and sets the width to 60% of the screen before showing.
 */
package com.dordalix.hbsdrone.alretra501M.view.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * The 501M screens' dialogs: a full-screen-styled window of the given layout, shown over an
 * activity with the activity's system UI flags.
 */
public abstract class H501MBaseDialog extends Dialog {

    protected final View view;

    protected H501MBaseDialog(Context context, int layout) {
        super(context, R.style.LockDialogSetting);
        view = LayoutInflater.from(context).inflate(layout, null);
        setContentView(view);
    }

    /** Sets a text view's text, hiding it when there is no text. */
    protected void text(int id, CharSequence text) {
        TextView tv = (TextView) view.findViewById(id);
        if (tv == null) {
            return;
        }
        tv.setText(text);
        // Only null hides the view; an empty string keeps it visible.
        tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    /** Runs the action when the view of the id is clicked. */
    protected void click(int id, View.OnClickListener action) {
        View v = view.findViewById(id);
        if (v != null) {
            v.setOnClickListener(action);
        }
    }

    public void show(Activity activity) {
        getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a screen 1920 px wide gives a 1152 px dialog.
        lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6);
        getWindow().setAttributes(lp);
        // A plain show() without the activity skips the flag copy and the width.
        show();
    }
}
