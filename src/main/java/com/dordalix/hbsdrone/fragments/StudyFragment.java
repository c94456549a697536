/*
 * Shows a four-page picture guide in a RollPagerView and records that the guide was seen when the
 * finish control is tapped. initView picks the picture set from the drone's selected model and the
 * app language, then installs TestNormalAdapter over it. It shows alretraStudyShowBtn only on the
 * page at index 3. Views are bound through ButterKnife in onCreateView and unbound in
 * onDestroyView. The host activity must implement OnStudyVoerListener, which is told when the
 * guide is finished.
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
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.language.AppLanguageUtils;
import com.bridalor.application.AlretraApplication;
import com.bridalor.drone.AlretraDrone;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.ArrayList;

public class StudyFragment extends Fragment {

    @BindView(R.id.alretraStudyOver)
    TextView alretraStudyOver;

    /**
     * Returned by ButterKnife.bind; onDestroyView calls unbind on it, which clears the bound view
     * fields.
     */
    Unbinder unbinder;

    @BindView(R.id.alretraStudyShowBtn)
    FrameLayout alretraStudyShowBtn;
    @BindView(R.id.roll_view_pager)
    RollPagerView rollViewPager;
    private OnStudyVoerListener onStudyVoerListener;
    private ArrayList<View> views = new ArrayList<View>();
    private StudyGuideViewPagerAdapter vpAdapter;
    private boolean isLast = true;

    private AlretraDrone drone;
    private AlretraDroneApplication app;
    /**
     * Drawable ids of the pages, set in initView before the adapter is installed; its length is
     * the page count.
     */
    private int pics[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_study_fragment, container, false);
        // Binding must come before initView, because initView uses rollViewPager and
        // alretraStudyShowBtn.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;

    }

    /**
     * Before API 23 the framework calls only this overload, so the listener is cast here for those
     * versions.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onStudyVoerListener = (OnStudyVoerListener) activity;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onStudyVoerListener = (OnStudyVoerListener) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();


    }


    /**
     * Stores 1 under ALRETRA_FIRST_H507E_START when the mode is H507E and under
     * ALRETRA_FIRST_501_START for any other mode, then notifies the host. It relies on drone
     * having been set by initView.
     */
    @OnClick(R.id.alretraStudyOver)
    public void onClick() {

        if (drone.airBaseParameters.getAirSelectMode().equals("H507E")) {
            PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_H507E_START", 1);
        } else {
            PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_501_START", 1);
        }
        onStudyVoerListener.onStudyOver();

    }


    public interface OnStudyVoerListener {
        public void onStudyOver();
    }

    // show图片
    protected void initView() {
        app = (AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;//Get the UAV object
        // Only the ending of the language string is tested: a value ending in zh picks the Chinese
        // pictures, for example.
        String language= AppLanguageUtils.getSupportLanguage(AppLanguageUtils.getAppLanguage(getActivity()));
        // The H507E has its own second picture and only a Chinese or an English set; every non-zh
        // language gets English. Other models have zh, en, ja, ru, fr and de sets and fall back to
        // English.
        if (drone.airBaseParameters.getAirSelectMode().equals("H507E")){
            if (language.endsWith("zh")) {
                pics = new int[]{R.drawable.alretra_study_one, R.drawable.alretra_study_h507e_two, R.drawable.alretra_study_three, R.drawable.alretra_study_four};
            } else {
                pics = new int[]{R.drawable.alretra_study_one_en, R.drawable.alretra_study_h507e_two_en, R.drawable.alretra_study_three_en, R.drawable.alretra_study_four_en};
            }

        }else {
            LogX.e("----language-----------" + language);
            if (language.endsWith("zh")) {
                pics = new int[]{R.drawable.alretra_study_one, R.drawable.alretra_study_two, R.drawable.alretra_study_three, R.drawable.alretra_study_four};

            } else if (language.endsWith("en")) {
                pics = new int[]{R.drawable.alretra_study_one_en, R.drawable.alretra_study_two_en, R.drawable.alretra_study_three_en, R.drawable.alretra_study_four_en};

            }else if (language.endsWith("ja")) {
                pics = new int[]{R.drawable.alretra_study_one_ja, R.drawable.alretra_study_two_ja, R.drawable.alretra_study_three_ja, R.drawable.alretra_study_four_ja};

            } else if (language.endsWith("ru")) {
                pics = new int[]{R.drawable.alretra_study_one_ru, R.drawable.alretra_study_two_ru, R.drawable.alretra_study_three_ru, R.drawable.alretra_study_four_ru};

            } else if (language.endsWith("fr")) {
                pics = new int[]{R.drawable.alretra_study_one_fr, R.drawable.alretra_study_two_fr, R.drawable.alretra_study_three_fr, R.drawable.alretra_study_four_fr};

            } else if (language.endsWith("de")) {
                pics = new int[]{R.drawable.alretra_study_one_de, R.drawable.alretra_study_two_de, R.drawable.alretra_study_three_de, R.drawable.alretra_study_four_de};

            }else {
                pics = new int[]{R.drawable.alretra_study_one_en, R.drawable.alretra_study_two_en, R.drawable.alretra_study_three_en, R.drawable.alretra_study_four_en};

            }
        }

        rollViewPager.setAdapter(new TestNormalAdapter());
        int alretraMainDrone21View= ContextCompat.getColor(getActivity(),R.color.ground_speed_units);
        ColorPointHintView colorPointHintView=new ColorPointHintView(app,alretraMainDrone21View,Color.WHITE);
        rollViewPager.setHintView(colorPointHintView);
        // The padding passed here is left 5, top 0, right 5, bottom 60.
        rollViewPager.setHintPadding(5,0,5,60);
        rollViewPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every picture set has four entries, so index 3 is the last page, and only there
                // is the finish button shown.
                if (position==3){
                    alretraStudyShowBtn.setVisibility(View.VISIBLE);
                }else {
                    alretraStudyShowBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Builds a new ImageView for each page from pics. It reads the field on every call, so pics
     * must be set before the pager asks for pages.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {


        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setImageResource(pics[position]);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return pics.length;
        }
    }


}
