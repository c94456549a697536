/*
 * Shows one thumbnail per ImageBindInfo in a RecyclerView, using Glide to load each item's
 * VideoPhoto path into the thumb ImageView of the inflated item layout. Items are only ever
 * appended, through addItemVideoInfo, which also tells the RecyclerView about the new row.
 */
package com.dordalix.hbsdrone.newcut.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.newcut.model.ImageBindInfo;

import java.util.ArrayList;
import java.util.List;

public class TrimVideoAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for getItemCount and onBindViewHolder, and the same instance that getDatas
     * hands out.
     */
    private List<ImageBindInfo> lists = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    private int itemW;

    public TrimVideoAdapter(Context context, int itemW) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemW = itemW;

    }

    /**
     * Returns the live list, not a copy, so any change a caller makes bypasses the adapter's
     * notify calls.
     */
    public List<ImageBindInfo> getDatas() {
        return lists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(inflater.inflate(R.layout.video_thumb_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoHolder videoHolder = (VideoHolder) holder;
        // Binding looks up the item by adapter position, so the list must not shrink without a
        // matching notify, or get(position) can go out of range.
        Glide.with(context).load(lists.get(position).videoPhot.getPhotoVideoPath()).into(videoHolder.img);
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }


    public void addItemVideoInfo(ImageBindInfo info) {
        lists.add(info);
        // The new item is last, so with three items already present it lands at index 3 and
        // notifies that index.
        notifyItemInserted(lists.size() - 1);
    }

    private final class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView img;

        VideoHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.thumb);
        }
    }

}
