/*
 * Fills a GridView with picked photos followed by an add cell, and tracks which photos are marked
 * for deletion. Tapping a photo toggles it through changedCheckbox. That call updates the shared
 * deleteImg list and the flags in mImage_bs, then asks the owner through OnAddOrRemovePhoto to
 * refresh the cell. Tapping the add cell calls addPhoto. mImage_bs must hold one flag per photo,
 * and the constructor and updataDate rebuild it.
 */
package com.quaneno.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.R;
import com.quaneno.selectpic.SelectPhotoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AddImageAdapter extends BaseAdapter {
    private Context context;
    private List<SelectPhotoEntity> datas;
    private LayoutInflater inflater;
    /**
     * Static, so every adapter instance shares one deletion list, and updataDate clears it.
     */
    public static List<SelectPhotoEntity> deleteImg = new ArrayList<>();
    /**
     * One selection flag per photo position, kept in the same order and size as datas.
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();

    /**
     * Once the photos plus the add cell reach this count, the add cell is no longer shown.
     */
    private int maxImages = 10;

    private OnAddOrRemovePhoto onAddOrRemovePhoto;

    private GridView mGridView;

    public AddImageAdapter(Activity context, List<SelectPhotoEntity> list) {
        this.context = context;
        this.datas = list;
        this.inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            mImage_bs.add(i, false);
        }
    }

    public interface OnAddOrRemovePhoto {
        void addPhoto();

        void notifyUpdataView(int position);
    }

    public void setOnAddOrRemovePhoto(OnAddOrRemovePhoto onAddOrRemovePhoto) {
        this.onAddOrRemovePhoto = onAddOrRemovePhoto;
    }

    public void setmGridView(GridView mGridView) {
        this.mGridView = mGridView;
    }

    /**
     * 更新删除状态，避免重复创建实例
     *
     * @param list
     */
    public void updataDate(List<SelectPhotoEntity> list) {
        // Resets every flag to unselected and empties the deletion list; only the flag count
        // follows list, and datas stays as it is.
        mImage_bs.clear();
        deleteImg.clear();
        for (int i = 0; i < list.size(); i++) {
            mImage_bs.add(i, false);
        }
    }

    public void updataDate() {
        mImage_bs.clear();
        deleteImg.clear();
        for (int i = 0; i < datas.size(); i++) {
            mImage_bs.add(i, false);
        }
    }

    @Override
    public int getCount() {
        // One cell per photo plus the add cell: 8 photos give 9 cells, while 9 photos give 10,
        // which reaches maxImages, so only the 9 photos are shown.
        int size = 1;
        if (datas != null) {
            size += datas.size();
        }
        return size >= maxImages ? datas.size() : size;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public List<SelectPhotoEntity> getDeleteImgList() {
        return deleteImg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.quaneno_add_image_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset first because convertView may be recycled from another position.
        holder.tvAddIamge.setImageResource(R.drawable.quaneno_add_image_btn_bg);
        if (datas != null && position < datas.size()) {

            File uri = new File(datas.get(position).url);
            Glide.with(context)
                    .load(uri)
                    .into(holder.tvAddIamge);
            holder.tvAddIamgeCheckbox.setVisibility(View.VISIBLE);
            if (mImage_bs.elementAt(position)) {
                holder.tvAddIamgeCheckbox.setImageResource(R.drawable.quaneno_new_post_checkbox_pressed);
            } else {
                holder.tvAddIamgeCheckbox.setImageResource(R.drawable.quaneno_new_post_checkbox_normal);
            }

        } else {
            holder.tvAddIamge.setImageResource(R.drawable.quaneno_add_image_btn_bg);
            holder.tvAddIamge.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.tvAddIamgeCheckbox.setVisibility(View.GONE);
        }

        holder.tvAddIamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add cell sits at index datas.size(), just after the last photo.
                if (position == datas.size()) {
                    onAddOrRemovePhoto.addPhoto();
                } else {
                    changedCheckbox(position);
                }
            }
        });
        return convertView;
    }

    public void changedCheckbox(int position) {
        String currentUrl = datas.get(position).url;
        // Membership is tested by url through isContains, while removal goes through List.remove
        // with the entity itself.
        if (deleteImg.size() > 0) {
            if (isContains(currentUrl)) {//已经有了
                deleteImg.remove(datas.get(position));
                mImage_bs.setElementAt(false, position);
            } else {//没有
                deleteImg.add(datas.get(position));
                mImage_bs.setElementAt(true, position);
            }
        } else {//空
            deleteImg.add(datas.get(position));
            mImage_bs.setElementAt(true, position);
        }
        onAddOrRemovePhoto.notifyUpdataView(position);
    }

    public void updateItem(int position) {
        if (null == mGridView) return;
        // Converts the adapter position to a child index, e.g. position 6 with first visible 4
        // gives child 2. The cell must be on screen, or getChildAt returns null and getTag throws.
        int visiblePosition = mGridView.getFirstVisiblePosition();
        View view = mGridView.getChildAt(position - visiblePosition);

        ViewHolder holder = (ViewHolder) view.getTag();
        if (mImage_bs.elementAt(position)) {
            holder.tvAddIamgeCheckbox.setImageResource(R.drawable.quaneno_new_post_checkbox_pressed);
        } else {
            holder.tvAddIamgeCheckbox.setImageResource(R.drawable.quaneno_new_post_checkbox_normal);
        }
    }

    private boolean isContains(String currentUrl) {
        for (int i = 0; i < deleteImg.size(); i++) {
            // Compares url references with ==, so a match needs the same String object, not just
            // equal text.
            if (deleteImg.get(i).url == currentUrl) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caches a cell's two image views so getView looks them up once per inflated view.
     */
    public class ViewHolder {
        public final ImageView tvAddIamge;
        public final ImageView tvAddIamgeCheckbox;
        public final View root;

        public ViewHolder(View root) {
            tvAddIamge = (ImageView) root.findViewById(R.id.tvAddIamge);
            tvAddIamgeCheckbox = (ImageView) root.findViewById(R.id.tvAddIamgeCheckbox);
            this.root = root;
        }
    }

}
