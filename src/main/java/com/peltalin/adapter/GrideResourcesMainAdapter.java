/*
 * Shows a list of VideoPhoto records as a RecyclerView grid, one cell per item, with a thumbnail,
 * a collect badge, a video length label and, in edit mode, either a checkbox or a selection
 * number. Callers append to or replace the list with notifiAdapter, empty it with cancelAdapter,
 * and switch the display with setEditMode and setSelectViewModel. A tap on a cell's check area
 * goes to the registered OnItemClickListener with the live list. Video thumbnails and lengths are
 * read from the file on first bind and kept in two static maps keyed by path, which every adapter
 * instance shares, so later binds of the same path reuse them.
 */
package com.peltalin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.LogX;
import com.peltalin.db.VideoPhoto;
import com.peltalin.util.CutUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GrideResourcesMainAdapter extends RecyclerView.Adapter<GrideResourcesMainAdapter.ViewHolder> {
    /**
     * This is the caller's own list object, not a copy, and notifiAdapter and cancelAdapter change
     * it in place, so the caller sees those changes too.
     */
    private List<VideoPhoto> videoPhotoList;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Only this value means default mode. Any other value passed to setEditMode turns on edit
     * mode.
     */
    private static final int MYLIVE_MODE_CHECK = 0;

    /**
     * These maps are static, so they outlive this adapter and are shared by all instances. Entries
     * are added here but not removed.
     */
    public static HashMap<String, Bitmap> cacheBitmap = new HashMap<>();//本地缓存视频缩略图
    public static HashMap<String, String> cacheTime = new HashMap<>();//本地缓存视频长度
    /**
     * This is the number shown on the first selected item in list order. With the default 1, the
     * selected items read 1, 2, 3 and so on.
     */
    public int startIndex = 1;
    private OnItemClickListener mOnItemClickListener;
    private int mEditMode = MYLIVE_MODE_CHECK;
    /**
     * In edit mode, true shows the selection number and hides the checkbox, and false does the
     * reverse.
     */
    boolean isNumShow = true;

    public GrideResourcesMainAdapter(Context context, List<VideoPhoto> videoPhotoList) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.videoPhotoList = videoPhotoList;
    }

    /**
     * If the list is null, a new empty list becomes the backing list, so the result is never null.
     */
    public List<VideoPhoto> getVideoPhotoList() {
        if (videoPhotoList == null) {
            videoPhotoList = new ArrayList<>();
        }
        return videoPhotoList;
    }


    /**
     * With isAllData true the items are appended, for example 3 current items plus 2 gives 5. With
     * false the list is replaced, so the same call leaves 2.
     */
    public void notifiAdapter(List<VideoPhoto> videoPhotoList, boolean isAllData) {
        if (isAllData) {
            this.videoPhotoList.addAll(videoPhotoList);
        } else {
            this.videoPhotoList.clear();
            this.videoPhotoList.addAll(videoPhotoList);
        }
        notifyDataSetChanged();
    }

    /**
     * The list object itself is kept, so a later notifiAdapter can still add to it.
     */
    public void cancelAdapter() {
        if (videoPhotoList != null) {
            videoPhotoList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell itself. Inflating against
        // parent still applies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alretra_new_cut_main_grideview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        VideoPhoto video = videoPhotoList.get(holder.getAdapterPosition());
        String type = video.getType();
        String isCollect = video.isCollect();
        // Videos ("0") show the length label and photos ("1") hide it. Any other type leaves the
        // label visibility as the recycled holder had it.
        if (type.equals("0")) {
            holder.cutReourcesVideoTime.setVisibility(View.VISIBLE);
        } else if (type.equals("1")) {
            holder.cutReourcesVideoTime.setVisibility(View.GONE);
        } else if (type.equals("2")) {

        }
        if (mEditMode == MYLIVE_MODE_CHECK) {
            //默认模式
            holder.cutReourcesCheckImage.setVisibility(View.GONE);
            holder.cutResourceText.setVisibility(View.GONE);
        } else {
            //编辑模式
            holder.cutResourceText.setVisibility(View.VISIBLE);
            if (video.isSelect()) {
                holder.cutReourcesCheckImage.setImageResource(R.drawable.quaneno_new_post_checkbox_pressed);
                // The number shown is the item's rank among selected items in list order, not the
                // order of selection, counted from startIndex, so every rebind (scrolling back,
                // notifyDataSetChanged) shows the same number again.
                int selectIndex = startIndex;
                for (int i = 0; i < holder.getAdapterPosition(); i++) {
                    if (videoPhotoList.get(i).isSelect()) {
                        selectIndex++;
                    }
                }
                holder.cutResourceText.setText(selectIndex + "");
            } else {
                holder.cutReourcesCheckImage.setImageResource(R.drawable.quaneno_new_post_checkbox_normal);
                holder.cutResourceText.setText("");
            }
            if (!isNumShow) {
                //不显示顺序数字
                holder.cutReourcesCheckImage.setVisibility(View.VISIBLE);
                holder.cutResourceText.setVisibility(View.GONE);
            } else {
                //显示顺序数字
                holder.cutReourcesCheckImage.setVisibility(View.GONE);
                holder.cutResourceText.setVisibility(View.VISIBLE);

            }
        }
        // The badge is shown only for the exact string "1". Any other value hides it.
        if (isCollect.equals("1")) {
            holder.cutReourcesCollect.setVisibility(View.VISIBLE);//收藏
        } else {
            holder.cutReourcesCollect.setVisibility(View.GONE);//取消收藏
        }
        // The tag records the item last loaded into this image view. If the bound item equals it,
        // loading is skipped, so rebinding the same holder does not read the file again.
        if (!videoPhotoList.get(position).equals(holder.cutReourcesImage.getTag(R.id.cutReourcesImage))) {
            try {
                if (type.equals("0")) {
                    holder.cutReourcesImage.setTag(R.id.cutReourcesImage, videoPhotoList.get(position));
                    // On a cache miss, the frame is taken at 1,000,000 microseconds, which is 1
                    // second in. The length result is divided by 1000 before formatting. If
                    // something throws after the bitmap is cached, cacheTime keeps the empty
                    // string stored first, and later binds show it.
                    if (cacheBitmap.get(videoPhotoList.get(position).getPhotoVideoPath()) == null) {
                        try {
                            MediaMetadataRetriever mMMR = new MediaMetadataRetriever();
                            mMMR.setDataSource(video.getPhotoVideoPath());
                            Bitmap bitmap = mMMR.getFrameAtTime(1000000);
                            cacheTime.put(videoPhotoList.get(position).getPhotoVideoPath(), "");
                            Glide.with(mContext).load(bitmap).into(holder.cutReourcesImage);
                            cacheBitmap.put(videoPhotoList.get(position).getPhotoVideoPath(), bitmap);
                            int videoLongTime = (int) CutUtil.INSTANCE.getVideoLongTime(video.getPhotoVideoPath()) / 1000;
                            String videoLongTime1 = CutUtil.INSTANCE.secToTimeInt(videoLongTime);
                            cacheTime.put(videoPhotoList.get(position).getPhotoVideoPath(), videoLongTime1);
                            holder.cutReourcesVideoTime.setText(videoLongTime1);
                            mMMR.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On a cache hit, both the bitmap and the length come from the static
                        // maps, without touching the file.
                        Bitmap bitmap = cacheBitmap.get(videoPhotoList.get(position).getPhotoVideoPath());
                        String videoLongTime = cacheTime.get(videoPhotoList.get(position).getPhotoVideoPath());
                        Glide.with(mContext).load(bitmap).into(holder.cutReourcesImage);
                        holder.cutReourcesVideoTime.setText(videoLongTime);
                    }
                } else if (type.equals("1")) {
                    holder.cutReourcesImage.setTag(R.id.cutReourcesImage, videoPhotoList.get(position));
                    Glide.with(mContext).load(video.getPhotoVideoPath()).into(holder.cutReourcesImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.cutReourcesImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The listener is set again on each bind. holder.getAdapterPosition() is read at click
        // time, so it follows later moves, while the logged position is the value from bind time.
        // A listener must be set before any click.
        holder.cutReourcesCheckLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CutUtil.INSTANCE.isDownSelece()) {
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), videoPhotoList, true);//多选不跳转
                    LogX.e("多选不跳转操作：" + position);
                } else {
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), videoPhotoList, false);
                    LogX.e("点击跳转预览：" + position);
                }
            }
        });
    }

    //item点击监听回调
    public interface OnItemClickListener {
        /**
         * position is the adapter position at tap time, data is the adapter's live list, and
         * isDown is true when CutUtil reports multi-select.
         */
        void onItemClickListener(int position, List<VideoPhoto> data, boolean isDown);
    }

    //设置监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Every row is rebound so that all cells switch mode at once.
     */
    public void setEditMode(int editMode) {
        this.mEditMode = editMode;
        notifyDataSetChanged();
    }
    /**
     * This does not refresh the list. The new setting only shows once rows are rebound.
     */
    public void setSelectViewModel(boolean isNumShow) {
        this.isNumShow = isNumShow;
    }
    @Override
    public int getItemCount() {
        return videoPhotoList.size();
    }

    /**
     * Looks up each child view once per inflated cell, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cutReourcesImage, cutReourcesCollect, cutReourcesCheckImage;
        public TextView cutResourceText, cutReourcesVideoTime;
        public LinearLayout cutReourcesCheckLay;

        public ViewHolder(View itemView) {
            super(itemView);
            cutReourcesImage = (ImageView) itemView.findViewById(R.id.cutReourcesImage);
            cutReourcesCollect = (ImageView) itemView.findViewById(R.id.cutReourcesCollect);
            cutReourcesCheckImage = (ImageView) itemView.findViewById(R.id.cutReourcesCheckImage);
            cutResourceText = (TextView) itemView.findViewById(R.id.cutResourceText);
            cutReourcesVideoTime = (TextView) itemView.findViewById(R.id.cutReourcesVideoTime);
            cutReourcesCheckLay = (LinearLayout) itemView.findViewById(R.id.cutReourcesCheckLay);
        }
    }

}
