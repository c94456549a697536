/*
 * Shows a grid of VideoPhoto items for picking resources, and forwards each cell tap to a
 * listener. Thumbnails and duration text are not computed here: they are looked up by file path in
 * the static cacheBitmap and cacheTime maps of GrideResourcesMainAdapter, which
 * GridRecyclerViewAdapter fills. Selection order lives in selectedMap, which callers keep in step
 * through setSelectedVideoPhoto; when the edit mode is not the check mode, each selected cell
 * shows its 1-based place in that list. Data changes come through notifiAdapter, cancelAdapter or
 * setEditMode, each of which rebinds every cell.
 */
package com.peltalin.adapter;

import android.content.Context;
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
import java.util.List;

public class CreateGrideResourcesMainAdapter extends RecyclerView.Adapter<CreateGrideResourcesMainAdapter.ViewHolder> {

    private Context mContext;
    private List<VideoPhoto> videoPhotoList;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    public int startIndex = 1;
    /**
     * Despite the name this is an ordered list, and its order alone decides the number shown on
     * each selected cell.
     */
    public ArrayList<VideoPhoto> selectedMap = new ArrayList<VideoPhoto>();
    private static final int MYLIVE_MODE_CHECK = 0;

    /**
     * Mode 0 hides the number label; any other value passed to setEditMode shows it.
     */
    private int mEditMode = MYLIVE_MODE_CHECK;

    public CreateGrideResourcesMainAdapter(Context context, List<VideoPhoto> infos) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.videoPhotoList = infos;
    }

    /**
     * Call this after toggling vp's select flag. A selected item not yet listed is appended;
     * anything else is removed, which does nothing if absent. Example: select A then B and they
     * show 1 and 2; deselect A and B shows 1 on the next rebind. No notify happens here, so the
     * caller must refresh.
     */
    public void setSelectedVideoPhoto(VideoPhoto vp) {
        if (vp.isSelect() && !selectedMap.contains(vp)) {
            selectedMap.add(vp);
        } else {
            selectedMap.remove(vp);
        }
    }

    public List<VideoPhoto> getVideoPhotoList() {
        if (videoPhotoList == null) {
            videoPhotoList = new ArrayList<>();
        }
        return videoPhotoList;
    }

    /**
     * With isAdd the items are appended to the current list, which must be non-null and mutable;
     * otherwise the adapter switches to the caller's list object itself.
     */
    public void notifiAdapter(List<VideoPhoto> infos, boolean isAdd) {
        if (isAdd) {
            videoPhotoList.addAll(infos);
        } else {
            videoPhotoList = infos;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears in place, so a list handed in through the constructor or notifiAdapter is emptied for
     * its owner too.
     */
    public void cancelAdapter() {
        if (videoPhotoList != null) {
            videoPhotoList.clear();
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView cutReourcesImage;
        public ImageView cutReourcesCheckImage;
        public TextView cutReourcesVideoTime;
        public LinearLayout cutReourcesCheckLay;
        public ImageView cutReourcesCollect;
        public TextView cutResourceText;

        public ViewHolder(View itemView) {
            super(itemView);

            cutReourcesImage = (ImageView) itemView.findViewById(R.id.cutReourcesImage);
            cutReourcesCollect = (ImageView) itemView.findViewById(R.id.cutReourcesCollect);
            cutResourceText = (TextView) itemView.findViewById(R.id.cutResourceText);
            cutReourcesVideoTime = (TextView) itemView.findViewById(R.id.cutReourcesVideoTime);
            cutReourcesCheckLay = (LinearLayout) itemView.findViewById(R.id.cutReourcesCheckLay);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alretra_new_cut_main_grideview_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {

        VideoPhoto vp = videoPhotoList.get(holder.getAdapterPosition());
        final String type = vp.getType();
        String isCollect = vp.isCollect();
        // Type "0" shows the duration label and "1" hides it; any other value keeps the visibility
        // left by the recycled view, and a null type throws here.
        if (type.equals("0")) {
            // 视频
            holder.cutReourcesVideoTime.setVisibility(View.VISIBLE);
        } else if (type.equals("1")) {
            holder.cutReourcesVideoTime.setVisibility(View.GONE);
        }
        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.cutResourceText.setVisibility(View.GONE);
        } else {
            holder.cutResourceText.setVisibility(View.VISIBLE);

            boolean isSelect = vp.isSelect();
            if (isSelect) {
                // indexOf matches by equals; a flagged item missing from selectedMap gives -1 and
                // so shows "0".
                int index = selectedMap.indexOf(vp);
                holder.cutResourceText.setText(index + 1 + "");
                startIndex++;
            } else {
                holder.cutResourceText.setText("");
            }
        }

        if (isCollect.equals("1")) {
            holder.cutReourcesCollect.setVisibility(View.VISIBLE);
        } else {
            holder.cutReourcesCollect.setVisibility(View.GONE);
        }
        // The tag remembers which VideoPhoto this image view last loaded, so rebinding the same
        // item skips the Glide load and the duration text. The caches are therefore read only when
        // the view meets a new item.
        if (!videoPhotoList.get(position).equals(holder.cutReourcesImage.getTag(R.id.cutReourcesImage))) {
            holder.cutReourcesImage.setTag(R.id.cutReourcesImage, videoPhotoList.get(position));
            Glide.with(mContext).load(GrideResourcesMainAdapter.cacheBitmap.get(vp.getPhotoVideoPath()))
                    .into(holder.cutReourcesImage);
            holder.cutReourcesVideoTime.setText(GrideResourcesMainAdapter.cacheTime.get(vp.getPhotoVideoPath()));
        }
        holder.cutReourcesImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A new listener is set on every bind. It reads the adapter position at click time, and
        // mOnItemClickListener must be set before any tap.
        holder.cutReourcesCheckLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CutUtil.INSTANCE.isDownSelece()) {
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), videoPhotoList, true);
                    LogX.e("多选不跳转操作：" + position);

                } else {
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), videoPhotoList, false);
                    LogX.e("点击跳转预览：" + position);
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<VideoPhoto> data, boolean isMultiSelect);
    }

    /**
     * Rebinds every cell so the number labels appear or disappear at once.
     */
    public void setEditMode(int nEditMode) {
        this.mEditMode = nEditMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoPhotoList.size();
    }
}
