/*
 * Backs a ViewPager with one fragment for each picture address. getItem stores the address for
 * that position in a new fragment's arguments, and the fragment reads it back in onCreateView and
 * loads it with Glide. The state adapter may destroy and rebuild fragments, and the arguments
 * bundle survives that.
 */
package com.quaneno.widgets.imagezoom;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/** Pages of a post's pictures, one image address a page. */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> urls;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.urls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        // Stored under the key "url", the same key onCreateView reads, so the two must change
        // together.
        args.putString("url", urls.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Page count follows the list's size, so an empty list shows no pages.
        return urls.size();
    }

    /** One picture, fitted to the page. */
    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide is tied to this fragment, so the load follows the fragment's lifecycle.
            Glide.with(this).load(getArguments().getString("url")).into(image);
            return image;
        }
    }
}
