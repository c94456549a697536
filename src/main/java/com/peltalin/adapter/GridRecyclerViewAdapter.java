/*
 * Lists VideoPhoto entries as thumbnail cells with play time and date. On the first bind of a path
 * it pulls a frame with MediaMetadataRetriever and stores it, with the entry's play time, in the
 * static caches of GrideResourcesMainAdapter; later binds and CreateGrideResourcesMainAdapter read
 * those caches. Whether any rows appear depends on a listing of the
 * CutConstants.ALRETRA_CROP_MY_CREATE directory taken once in the constructor. A cell tap hands
 * its VideoPhoto to the registered listener.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.peltalin.db.VideoPhoto;

import java.io.File;
import java.util.List;

public class GridRecyclerViewAdapter extends RecyclerView.Adapter<GridRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Directory snapshot taken at construction; it is read only as a null check in getItemCount.
     */
    private File[] videoPhotoList;
    private List<VideoPhoto> videoPhotos;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    public GridRecyclerViewAdapter(Context context, List<VideoPhoto> videoPhotos) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        File file = new File(CutConstants.ALRETRA_CROP_MY_CREATE);
        // File.listFiles returns null when the path is not a directory or cannot be read, and that
        // makes the grid empty.
        this.videoPhotoList = file.listFiles();
        this.videoPhotos = videoPhotos;
    }

    /**
     * Does not notify; the caller must refresh the adapter.
     */
    public void setVideoPhotos(List<VideoPhoto> videoPhotos) {
        this.videoPhotos = videoPhotos;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView cutVideoImage;
        public TextView cutVideoPlayerTime;
        public TextView cutVideoCreatDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            cutVideoImage = (ImageView) itemView.findViewById(R.id.cutVideoImage);
            cutVideoPlayerTime = (TextView) itemView.findViewById(R.id.cutVideoPlayerTime);
            cutVideoCreatDate = (TextView) itemView.findViewById(R.id.cutVideoCreatDate);
            // The date view stays hidden although its text is still set on each bind.
            cutVideoCreatDate.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(VideoPhoto videoPhoto);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(
                mLayoutInflater.inflate(R.layout.alretra_new_cut_creat_show_grideview_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        System.out.println(this);
        // A retriever is created on every bind, even for cached paths, and is released in the
        // finally block.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Bitmap bitmap = null;
            // A missing cache entry for the path means the frame has not been extracted yet.
            if (GrideResourcesMainAdapter.cacheBitmap.get(videoPhotos.get(position).getPhotoVideoPath()) == null) {
                retriever.setDataSource(videoPhotos.get(position).getPhotoVideoPath());
                // 1000 microseconds is 1 ms; OPTION_CLOSEST_SYNC takes the sync frame nearest that
                // time.
                bitmap = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A missing duration or a failed data source throws into the catch below, so that
                // row keeps whatever the recycled view showed.
                long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                CutUtils.caleTimeFormatStr(duration);
                GrideResourcesMainAdapter.cacheBitmap.put(videoPhotos.get(position).getPhotoVideoPath(), bitmap);
                // The time cache holds the entry's stored play time, not the duration just read
                // from the file.
                GrideResourcesMainAdapter.cacheTime.put(videoPhotos.get(position).getPhotoVideoPath(),
                        videoPhotos.get(position).getPhotoVideoPlayTime());
                holder.cutVideoPlayerTime.setText(videoPhotos.get(position).getPhotoVideoPlayTime());
                holder.cutVideoCreatDate.setText(videoPhotos.get(position).getPhotoVideoDate());
                Glide.with(mContext).load(bitmap).into(holder.cutVideoImage);
            } else {
                holder.cutVideoPlayerTime.setText(videoPhotos.get(position).getPhotoVideoPlayTime());
                holder.cutVideoCreatDate.setText(videoPhotos.get(position).getPhotoVideoDate());
                Glide.with(mContext)
                        .load(GrideResourcesMainAdapter.cacheBitmap.get(videoPhotos.get(position).getPhotoVideoPath()))
                        .into(holder.cutVideoImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The click uses the position captured at bind time, and mOnItemClickListener must be set
        // before a tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClickListener(videoPhotos.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Example: if the directory listing was null, this returns 0 even when videoPhotos holds 5
        // entries; otherwise videoPhotos must be non-null.
        int itemCount = 0;
        if (videoPhotoList != null) {
            itemCount = videoPhotos.size();
        }
        return itemCount;
    }

}
