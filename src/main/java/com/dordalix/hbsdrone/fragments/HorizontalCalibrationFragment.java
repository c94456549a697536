/*
 * Shows a two-page image guide for horizontal calibration and reports to the host activity when
 * the user taps the finish text. onAttach casts the host to OnH507EStudyVoerListener. onCreateView
 * inflates the layout, binds the views and then runs initView. initView picks Chinese or English
 * images by locale when the drone's air select mode is "H507E", attaches the carousel adapter and
 * shows the button container only on the second page. The adapter reads pics, so pics must be
 * filled before setAdapter.
 */
package com.dordalix.hbsdrone.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.adapters.StudyGuideViewPagerAdapter;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.ArrayList;

public class HorizontalCalibrationFragment extends Fragment {

    private StudyGuideViewPagerAdapter vpAdapter;
    private ArrayList<View> views = new ArrayList<>();
    private AlretraDrone drone;
    /**
     * Set in onAttach from the host. A host that doesn't implement the interface fails there with
     * a ClassCastException.
     */
    private OnH507EStudyVoerListener onStudyVoerListener;
    private AlretraDroneApplication app;
    private boolean isLast = true;
    Unbinder unbinder;
    @BindView(R.id.roll_view_pager)
    RollPagerView rollViewPager;

    /**
     * Drawable ids, one per carousel page; the adapter uses the length as the page count and each
     * entry as that page's image.
     */
    private int[] pics;
    @BindView(R.id.alretraHorizontalCalibrationOver)
    TextView alretraHorizontalCalibrationOver;
    @BindView(R.id.alretraHorizontalCalibrationShowBtn)
    FrameLayout alretraHorizontalCalibrationShowBtn;

    public interface OnH507EStudyVoerListener {
        void onH507EStudyOver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.alretra_h507e_horizontal_calibration_fragment, container, false);
        // Binding must come before initView, which uses rollViewPager and
        // alretraHorizontalCalibrationShowBtn.
        unbinder = ButterKnife.bind(this, inflate);
        initView();
        return inflate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the framework calls only this overload. From 23 on, the Context overload
        // runs and assigns the listener, so the guard limits this path to older devices.
        if (Build.VERSION.SDK_INT < 23) {
            onStudyVoerListener = (OnH507EStudyVoerListener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onStudyVoerListener = (OnH507EStudyVoerListener) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the binding throws if unbind is called a second time.
        unbinder.unbind();
    }

    protected void initView() {
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        //获取当前语言环境 如果是中文返回的language是zh，如果是英文返回的language是en
        String language = AlretraApplication.getApplication().getResources().getConfiguration().locale.getLanguage();
        // For any other mode pics keeps its previous value.
        if (drone.airBaseParameters.getAirSelectMode().equals("H507E")) {
            // A language of "zh" selects the Chinese pair; any other, such as "en", gets the
            // English pair.
            if (language.endsWith("zh")) {
                pics = new int[]{R.drawable.alretra_h507e_horizontal_calibration_zh_one, R.drawable.alretra_h507e_horizontal_calibration_zh_two};
            } else {
                pics = new int[]{R.drawable.alretra_h507e_horizontal_calibration_en_one, R.drawable.alretra_h507e_horizontal_calibration_en_two};
            }
        }
        // The resolved colour is passed with white to the point indicator below.
        int i = ContextCompat.getColor(AlretraApplication.getApplication(), R.color.ground_speed_units);
        rollViewPager.setAdapter(new TestNormalAdapter());
        //设置指示器
        rollViewPager.setHintView(new ColorPointHintView(app, i, Color.WHITE));
        rollViewPager.setHintPadding(5, 0, 5, 60);
        rollViewPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Index 1 is the second and last of the two images, so the button container
                // appears only there and is hidden again when swiping back to index 0.
                if (arg0 == 1) {
                    alretraHorizontalCalibrationShowBtn.setVisibility(View.VISIBLE);
                } else {
                    alretraHorizontalCalibrationShowBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Builds a new ImageView for each requested position from pics, so there are as many pages as
     * entries (two for either language).
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setImageResource(pics[position]);
            // Width wraps the image while height fills the pager.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return pics.length;
        }
    }

    /**
     * Forwards the finish tap to the host; the binding class wires this method to the view.
     */
    @OnClick(R.id.alretraHorizontalCalibrationOver)
    public void onClick() {
        onStudyVoerListener.onH507EStudyOver();
    }
}
