/*
 * Connects InstructionsActivity's fields to views in its layout, routes taps on four of them to
 * the activity's onClick, and undoes both in unbind. It must be built after the layout is set,
 * since every lookup is required, and unbind must be called exactly once.
 */
package com.lorbelix;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordalix.hbsdrone.R;

/**
 * Binds the connection guide's views and routes its four clickable views to onClick.
 */
public class InstructionsActivity_ViewBinding implements Unbinder {
    private InstructionsActivity target;
    private View[] clickViews;

    public InstructionsActivity_ViewBinding(InstructionsActivity target) {
        // Uses the window's decor view as the root in which the views are looked up.
        this(target, target.getWindow().getDecorView());
    }

    public InstructionsActivity_ViewBinding(final InstructionsActivity target, View source) {
        this.target = target;
        // A view that is missing or of another type makes the lookup throw, so a changed layout
        // fails here at once.
        target.instructionConnectCourse = Utils.findRequiredViewAsType(source, R.id.instructionConnectCourse, "field 'instructionConnectCourse'", FrameLayout.class);
        target.instructionEnterMain = Utils.findRequiredViewAsType(source, R.id.instructionEnterMain, "field 'instructionEnterMain'", FrameLayout.class);
        target.instructionsExit = Utils.findRequiredViewAsType(source, R.id.instructionsExit, "field 'instructionsExit'", ImageView.class);
        target.instrucationMainFly = Utils.findRequiredViewAsType(source, R.id.instrucationMainFly, "field 'instrucationMainFly'", FrameLayout.class);
        target.instructionFly = Utils.findRequiredViewAsType(source, R.id.instructionFly, "field 'instructionFly'", LinearLayout.class);
        target.surpPhoneText = Utils.findRequiredViewAsType(source, R.id.surpPhoneText, "field 'surpPhoneText'", TextView.class);
        // instructionFly and surpPhoneText are bound but get no click handler.
        clickViews = new View[]{target.instructionConnectCourse, target.instructionEnterMain, target.instructionsExit, target.instrucationMainFly};
        // One debouncing listener is shared by all four views, so a quick second tap on any of
        // them is dropped instead of being handled twice.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void unbind() {
        InstructionsActivity target = this.target;
        // A second call throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.instructionConnectCourse = null;
        target.instructionEnterMain = null;
        target.instructionsExit = null;
        target.instrucationMainFly = null;
        target.instructionFly = null;
        target.surpPhoneText = null;
        // Clearing the listeners drops the views' hold on the activity through the listener.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
