/*
 * Shows a swipeable picture guide whose images depend on the drone's selected mode and the app
 * language, and lets the user end it. When the view is created, ButterKnife binds the views and
 * initView fills the pics array, then sets the adapter that turns each entry into an ImageView. A
 * page listener shows the alretraStudyShowBtn container when the last page is selected. A click on
 * alretraStudyOver writes a first-start flag to preferences and then calls the host's
 * OnStudyVoerListener. The host must implement that interface, because attaching casts the host to
 * it.
 */
package com.dordalix.hbsdrone.alretra501M.view.study;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class H501MStudyFragment extends Fragment{
    @BindView(R.id.alretraStudyOver)
    TextView alretraStudyOver;
    @BindView(R.id.alretraStudyShowBtn)
    FrameLayout alretraStudyShowBtn;
    Unbinder unbinder;
    @BindView(R.id.roll_view_pager)
    RollPagerView rollViewPager;

    private ArrayList<View> views = new ArrayList<>();
    private StudyGuideViewPagerAdapter vpAdapter;
    /**
     * Drawable resource ids, one per guide page; initView assigns it before the adapter is set,
     * and both the adapter's page count and the last-page check read its length.
     */
    private int[] pics;
    /**
     * Callback the hosting activity implements; onStudyOver is invoked only after the first-start
     * preference has been written.
     */
    public interface OnStudyVoerListener {
        void onStudyOver();
    }
    private OnStudyVoerListener onStudyVoerListener;
    private boolean isLast = true;
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    /**
     * Builds a new ImageView for each position from pics and reads pics when it is called, so pics
     * must be filled before the adapter is attached.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setImageResource(pics[position]);
            // Width wraps the image and height fills the pager.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return pics.length;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.alretra_study_fragment,container,false);
        // Binding has to run before initView, which uses rollViewPager and alretraStudyShowBtn;
        // the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return  view;
    }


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
        // The host is cast unconditionally, so a host activity that does not implement
        // OnStudyVoerListener fails with ClassCastException on attach.
        onStudyVoerListener = (OnStudyVoerListener) context;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and the click listener; calling unbind a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    protected void initView() {
        // drone comes from the application object, and its airBaseParameters mode picks which
        // image set to show.
        app=(AlretraDroneApplication) AlretraApplication.getApplication();
        drone = app.drone;
        // The normalized language is matched by suffix below, so a value ending in "ja" picks the
        // _ja images, and any unmatched language falls back to the _en set.
        String language = AppLanguageUtils.getSupportLanguage(
                AppLanguageUtils.getAppLanguage(getActivity()));
        LogX.e("----language-----------" + language);
        // Mode "H117P" gets three pages that leave out the "two" image; every other mode gets four
        // pages.
        if ("H117P".equals(drone.airBaseParameters.getAirSelectMode())) {


            if (language.endsWith("zh")) {
                pics=new int[]{R.drawable.h501m_study_one,
                        R.drawable.h501m_study_three,
                        R.drawable.h501m_study_four};

            } else if (language.endsWith("en")) {
                pics=new int[]{R.drawable.h501m_study_one_en,
                        R.drawable.h501m_study_three_en,
                        R.drawable.h501m_study_four_en};

            }else if (language.endsWith("ja")) {
                pics=new int[]{R.drawable.h501m_study_one_ja,
                        R.drawable.h501m_study_three_ja,
                        R.drawable.h501m_study_four_ja};

            }
            else  if(language.endsWith("ru")){
                pics=new int[]{R.drawable.h501m_study_one_ru,
                        R.drawable.h501m_study_three_ru,
                        R.drawable.h501m_study_four_ru};
            }
            else  if(language.endsWith("fr")){
                pics=new int[]{R.drawable.h501m_study_one_fr,
                        R.drawable.h501m_study_three_fr,
                        R.drawable.h501m_study_four_fr};
            }
            else  if(language.endsWith("de")){
                pics=new int[]{R.drawable.h501m_study_one_de,
                        R.drawable.h501m_study_three_de,
                        R.drawable.h501m_study_four_de};
            }else {
                pics=new int[]{R.drawable.h501m_study_one_en,
                        R.drawable.h501m_study_three_en,
                        R.drawable.h501m_study_four_en};
            }
        } else {
            if (language.endsWith("zh")) {
                pics=new int[]{R.drawable.h501m_study_one,
                        R.drawable.h501m_study_two,
                        R.drawable.h501m_study_three,
                        R.drawable.h501m_study_four};
            } else if (language.endsWith("en")) {
                pics=new int[]{R.drawable.h501m_study_one_en,
                        R.drawable.h501m_study_two_en,
                        R.drawable.h501m_study_three_en,
                        R.drawable.h501m_study_four_en};
            }else if (language.endsWith("ja")) {
                pics=new int[]{R.drawable.h501m_study_one_ja,
                        R.drawable.h501m_study_two_ja,
                        R.drawable.h501m_study_three_ja,
                        R.drawable.h501m_study_four_ja};
            }
            else  if(language.endsWith("ru")){
                pics=new int[]{R.drawable.h501m_study_one_ru,
                        R.drawable.h501m_study_two_ru,
                        R.drawable.h501m_study_three_ru,
                        R.drawable.h501m_study_four_ru};
            }
            else  if(language.endsWith("fr")){
                pics=new int[]{R.drawable.h501m_study_one_fr,
                        R.drawable.h501m_study_two_fr,
                        R.drawable.h501m_study_three_fr,
                        R.drawable.h501m_study_four_fr};
            }
            else  if(language.endsWith("de")){
                pics=new int[]{R.drawable.h501m_study_one_de,
                        R.drawable.h501m_study_two_de,
                        R.drawable.h501m_study_three_de,
                        R.drawable.h501m_study_four_de};
            }
            else {
                pics=new int[]{R.drawable.h501m_study_one_en,
                        R.drawable.h501m_study_two_en,
                        R.drawable.h501m_study_three_en,
                        R.drawable.h501m_study_four_en};
            }

        }

        // Attached only after pics is set, because the adapter reads pics for its count and its
        // images.
        rollViewPager.setAdapter(new TestNormalAdapter());
        // The dot indicator is built from a resource color and white, using the application
        // context.
        rollViewPager.setHintView(new ColorPointHintView(app, app.getResources().getColor(R.color.ground_speed_units), Color.WHITE));
        rollViewPager.setHintPadding(5,0,5,60);
        rollViewPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last index is pics.length - 1, so 3 with four pages or 2 in H117P mode;
                // swiping back hides the container again, and before any page is selected its
                // visibility is whatever the layout declares.
                if (position==pics.length-1){
                    alretraStudyShowBtn.setVisibility(View.VISIBLE);
                }else {
                    alretraStudyShowBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @OnClick(R.id.alretraStudyOver)
    public void onClick() {
        // Mode "H507E" writes its own first-start key, and every other mode shares the 501 key;
        // the value written is 1 in both cases.
        if (drone.airBaseParameters.getAirSelectMode().equals("H507E")){
            PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_H507E_START", 1);
        }else {
            PreferenceUtils.setPrefInt(AlretraApplication.getApplication(), "ALRETRA_FIRST_501_START", 1);
        }
        // The host is notified only after the preference write.
        onStudyVoerListener.onStudyOver();
    }
}
