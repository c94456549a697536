/*
 * Base for the setting pages, giving them a shared header setup and number parsing for typed
 * fields. setHead shows or hides the logo, title and close button found in the page's view. The
 * close button finishes the whole host activity.
 */
package com.dordalix.hbsdrone.alretra501M.view.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

public abstract class SettingBaseFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Subclasses supply their own layout; this default returns what Fragment returns, which is
        // no view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * The page's layout must contain settingIcom, settingTitle and settingClose, or the lookups
     * give null and the setVisibility calls fail. The Boolean arguments are unboxed, so passing
     * null for either throws NullPointerException.
     */
    public void setHead(View view,Boolean rockerLogo,String rockerSetting,Boolean close){
        ImageView setLogo = (ImageView) view.findViewById(R.id.settingIcom);
        TextView setTitle = (TextView)view.findViewById(R.id.settingTitle);
        ImageView setClose = (ImageView)view.findViewById(R.id.settingClose);
        if (rockerLogo){
            setLogo.setVisibility(View.VISIBLE);
        }else {
            setLogo.setVisibility(View.GONE);
        }
        // An empty title hides the title view, as H501MOtherFragment uses it.
        if ("".equals(rockerSetting)){
            setTitle.setVisibility(View.GONE);
        }else {
            setTitle.setVisibility(View.VISIBLE);
            setTitle.setText(rockerSetting);
        }

        if (close){
            setClose.setVisibility(View.VISIBLE);
            setClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }else {
            setClose.setVisibility(View.GONE);
        }
    }

    /**
     * The number typed into a setting field. Text that is no int, such as a value too large for
     * one, gives -1, so it gets the same reset as any other value outside the limits.
     */
    protected int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

}
