/*
 * The four texts are kept in fields so that setDetial works before the view exists. show copies
 * the fields into the views and runs from onCreateView and, once the view exists, from setDetial.
 * The host activity must implement OnShowFragmentListener, because onAttach casts its context to
 * it.
 */
package com.alretra.drone.h517A.picPre;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;

/**
 * The details panel of a drone album file on the H117P viewers (a support-library fragment, as
 * share/newManager/ShowPicDetailFragment is for the Wi-Fi album): name, time, place and path.
 * The host implements OnShowFragmentListener; the back button asks it to take the panel off.
 */
public class PicVideoInfoFragment extends Fragment {
    private String fileName, fileTime, fileAddress, filePath;
    private View view;
    private OnShowFragmentListener onShowFragmentListener;

    public interface OnShowFragmentListener {
        void onShowBackListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here with a ClassCastException.
        onShowFragmentListener = (OnShowFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.alretra_share_show_detaile_fragment, container, false);
        view.findViewById(R.id.alretraShareDetaileBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowFragmentListener.onShowBackListener();
            }
        });
        // Shows values given before the view was made; any that were never given are passed on as
        // null.
        show();
        return view;
    }

    /** The file shown; may be called before or after the panel is on screen. */
    public void setDetial(String fileName, String fileTime, String fileAddress, String filePath) {
        this.fileName = fileName;
        this.fileTime = fileTime;
        // Null and empty addresses are both stored as null so that show can use the default
        // address text. ShowPicActivity passes "", so it always gets that default.
        this.fileAddress = fileAddress == null || fileAddress.isEmpty() ? null : fileAddress;
        this.filePath = filePath;
        // Before onCreateView the fields only wait; onCreateView shows them later.
        if (view != null) {
            show();
        }
    }

    private void show() {
        // A null address is replaced by the default-address string resource.
        String address = fileAddress != null ? fileAddress
                : getResources().getString(R.string.alretra_download_manager_normal_address);
        set(R.id.showFileName, R.string.alretra_show_file_name, fileName);
        set(R.id.showFileSaveTime, R.string.alretra_show_save_time, fileTime);
        set(R.id.showFileSaveAdd, R.string.alretra_show_save_address, address);
        set(R.id.showFileSavePath, R.string.alretra_show_save_path, filePath);
    }

    /**
     * Each format resource takes the value as its only argument.
     */
    private void set(int id, int format, String value) {
        ((TextView) view.findViewById(id)).setText(String.format(getResources().getString(format), value));
    }
}
