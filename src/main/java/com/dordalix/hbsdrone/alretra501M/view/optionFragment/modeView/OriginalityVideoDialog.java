/*
 * A paged dialog for the creative camera moves. Four pages share one layout and page() shows
 * exactly one; the constructor wires every button and seek bar to the listener and opens on the
 * menu. Choices are reported as the string constants below; rocket and circle stay on the menu
 * until the screen calls stepRocket or stepCircle, while the panorama button switches page itself.
 * Seek bars report only when the finger lifts.
 */
package com.dordalix.hbsdrone.alretra501M.view.optionFragment.modeView;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.view.widgets.H501MBaseDialog;

/**
 * The creative camera-move menu: rocket, circle and panorama ("helix") shots. The first page
 * reports the chosen move by name; once the target is drawn, stepRocket/stepCircle show that move's
 * settings (rocket distance, circle direction), and the panorama page sets angle and speed and
 * starts.
 */
public class OriginalityVideoDialog extends H501MBaseDialog {

    /**
     * These are the exact values selectMode receives for the back, close and three move buttons,
     * so a listener should compare against these constants.
     */
    public static final String BACK = "返回";
    public static final String CLOSE = "取消";
    public static final String ROCKET = "火箭运镜";
    public static final String CIRCLE = "环绕运镜";
    public static final String HELIX = "全景运镜";

    public interface OnCommonClickListenerInterface {
        void selectMode(String type);

        void helixStart();

        void helixSetAngle(int angle);

        void helixSetSpeed(int speed);

        void circleTurn(int type);

        void setRocketDistance(int distance);
    }

    private OnCommonClickListenerInterface clickListenerInterface;

    public OriginalityVideoDialog(Context context) {
        super(context, R.layout.h501m_originality_video_dialog);
        select(R.id.orgBack, BACK);
        select(R.id.orgClose, CLOSE);
        select(R.id.orgRocket, ROCKET);
        select(R.id.orgCircle, CIRCLE);
        click(R.id.orgHelix, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page switches before selectMode is called, so the panorama settings are
                // already showing when the listener reacts.
                page(R.id.orgHelixLay);
                clickListenerInterface.selectMode(HELIX);
            }
        });
        click(R.id.orgHelixStart, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.helixStart();
            }
        });
        click(R.id.orgCircleLeft, turn(1));
        click(R.id.orgCircleRight, turn(2));
        ((SeekBar) view.findViewById(R.id.orgHelixAngle)).setOnSeekBarChangeListener(new Seek() {
            @Override
            void value(int progress) {
                clickListenerInterface.helixSetAngle(progress);
            }
        });
        ((SeekBar) view.findViewById(R.id.orgHelixSpeed)).setOnSeekBarChangeListener(new Seek() {
            @Override
            void value(int progress) {
                // Progress is shifted by 1, so a bar at 0 reports speed 1.
                clickListenerInterface.helixSetSpeed(progress + 1);
            }
        });
        ((SeekBar) view.findViewById(R.id.orgRocketDistance)).setOnSeekBarChangeListener(new Seek() {
            @Override
            void value(int progress) {
                // Progress is shifted by 10, so a bar at 0 reports distance 10.
                clickListenerInterface.setRocketDistance(progress + 10);
            }
        });
        // Hides the rocket, circle and panorama pages, so the dialog opens on the menu.
        page(R.id.orgMenuLay);
    }

    /**
     * Ignores progress while dragging and reports the final value once, in onStopTrackingTouch;
     * changes made through setProgress are not reported.
     */
    private abstract static class Seek implements SeekBar.OnSeekBarChangeListener {
        abstract void value(int progress);

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            value(seekBar.getProgress());
        }
    }

    private View.OnClickListener turn(final int type) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.circleTurn(type);
            }
        };
    }

    private void select(int id, final String type) {
        click(id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.selectMode(type);
            }
        });
    }

    /** Shows one page of the menu. */
    private void page(int id) {
        int[] pages = {R.id.orgMenuLay, R.id.orgRocketLay, R.id.orgCircleLay, R.id.orgHelixLay};
        for (int p : pages) {
            // Compared against the four page ids; an id outside them hides all four.
            view.findViewById(p).setVisibility(p == id ? View.VISIBLE : View.GONE);
        }
    }

    public void stepRocket() {
        page(R.id.orgRocketLay);
    }

    public void stepCircle() {
        page(R.id.orgCircleLay);
    }

    public void setClicklistener(OnCommonClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
