/*
 * Detail screen for one saved picture. The host passes the file name, time, address and path
 * through setDetial before the view is built, and initView fills four text views from formatted
 * string resources. The back button calls the host, which must implement OnShowFragmentListener
 * because both onAttach variants cast it.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

public class ShowPicDetailFragment extends Fragment {
    private String fileName;
    private String fileAddress;
    private String filePath;
    private String fileTime;

    private TextView showFileName;
    private TextView showFileSaveTime;
    private TextView showFileSaveAdd;
    private TextView showFileSavePath;
    private ImageView alretraShareDetaileBack;
    private OnShowFragmentListener onShowFragmentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_share_show_detaile_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the platform calls only this variant, so the cast happens here; from API
        // 23 onward onAttach(Context) does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onShowFragmentListener = (OnShowFragmentListener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // OnShowFragmentListener.
        onShowFragmentListener = (OnShowFragmentListener) context;
    }

    private void initView(View view) {
        showFileName = view.findViewById(R.id.showFileName);
        showFileSaveTime = view.findViewById(R.id.showFileSaveTime);
        showFileSaveAdd = view.findViewById(R.id.showFileSaveAdd);
        showFileSavePath = view.findViewById(R.id.showFileSavePath);
        alretraShareDetaileBack = view.findViewById(R.id.alretraShareDetaileBack);
        alretraShareDetaileBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowFragmentListener.onShowBackListener();
            }
        });
        // Replaces the address stored by setDetial with the default address string, so the address
        // shown always comes from this resource.
        fileAddress = getResources().getString(R.string.alretra_download_manager_normal_address);
        // Reads the fields as they are now, so values passed to setDetial after the view exists do
        // not appear until the view is created again.
        setShowDetail(fileName, fileTime, fileAddress, filePath);
    }

    /**
     * Only stores the values; it must be called before the view is created for them to be shown.
     */
    public void setDetial(String fileName, String fileTime, String fileAddress, String filePath) {
        this.fileName = fileName;
        this.fileAddress = fileAddress;
        this.filePath = filePath;
        this.fileTime = fileTime;
    }

    private void setShowDetail(String fileName, String fileTime, String fileAddress, String filePath) {
        // Each resource string is a format pattern that takes one argument; a field that was never
        // set prints as "null".
        String format = String.format(getResources().getString(R.string.alretra_show_file_name), fileName);
        showFileName.setText(format);
        String format1 = String.format(getResources().getString(R.string.alretra_show_save_address), fileAddress);
        showFileSaveAdd.setText(format1);
        String format2 = String.format(getResources().getString(R.string.alretra_show_save_time), fileTime);
        showFileSaveTime.setText(format2);
        String format3 = String.format(getResources().getString(R.string.alretra_show_save_path), filePath);
        showFileSavePath.setText(format3);
    }

    /**
     * Implemented by the host activity; the back button calls onShowBackListener so the host can
     * leave this detail view.
     */
    public interface OnShowFragmentListener {
        void onShowBackListener();
    }

}
