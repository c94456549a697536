/*
 * Inflates the community layout once and keeps it for later view creations. It then runs a
 * one-time lazy load, which goes ahead only when the view is built, the fragment is visible and
 * nothing has loaded yet. The load is a background task that waits 200 ms and then marks the
 * fragment as loaded, so later lazyLoad calls return at once.
 */
package com.dordalix.hbsdrone.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.BaseFragment;

public class HBSCommunityFragment extends BaseFragment {

    public static final String THREE_INDEX = "HBSCommunity_index";
    private View view;
    private int mCurIndex = -1;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so another onCreateView returns the same view
        // without reading the arguments again or starting the load again.
        if (null == view) {
            view = inflater.inflate(R.layout.alretra_fragment_table_alretra_community, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mCurIndex = bundle.getInt(THREE_INDEX);
            }
            isPrepared = true;
            lazyLoad();
        }
        return view;
    }

    @Override
    protected void lazyLoad() {
        // mHasLoadedOnce becomes true only once the task finishes on the main thread, not when it
        // starts.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result) {
                    mHasLoadedOnce = true;
                }
            }
        }.execute();
    }
}
