/*
 * An abstract support-library fragment that calls lazyLoad every time setUserVisibleHint reports
 * it visible. A ViewPager does this as pages are swiped into view, so subclasses fetch their data
 * only when shown, and again on each return.
 */
package com.dordalix.hbsdrone.cut;

import android.Manifest;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments that load their data only once they are shown (the video editor's
 * pages, the home tabs): lazyLoad runs each time the fragment becomes visible in its pager.
 */
public abstract class BaseFragment extends Fragment {

    /** Whether the pager shows this fragment now. */
    protected boolean isVisible;
    private boolean isNewThread;

    /** The location permissions, as CommActivity has them for the screens. */
    protected String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back through getUserVisibleHint after the super call, so the flag matches what the
        // fragment itself recorded.
        isVisible = getUserVisibleHint();
        if (isVisible) {
            // The hint can arrive before the view is created, so lazyLoad implementations have to
            // cope with views that do not exist yet.
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    /** Whether the host asked this fragment to load on its own worker thread. */
    public void setBaseFragmentNewThread(boolean newThread) {
        isNewThread = newThread;
    }
}
