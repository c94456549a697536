/*
 * Feeds a sticky-header grid from a list of PicBean, with cells and headers using the same
 * positions. getHeaderId gives items with the same formatted day the same header. Selection lives
 * in two places: each bean's isSelect drives its cell's box, while selectTitles, filled by the
 * owner through addSelectTitles and removeSelectTitles, decides each header's text. None of these
 * methods call notifyDataSetChanged, so the owner must refresh the grid after a change.
 */
package com.alretra.drone.h517A.picPre.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretra.drone.h517A.picPre.bean.PicBean;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.utils.StringUtils;
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The drone album's grid (pictures or videos of the H117P SD card), grouped under a header per
 * day. In edit mode every cell shows its selection box; a header's button selects or clears its
 * day through the listener.
 */
public class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /** Told when a day's header button is pressed (with the day as StringUtils.formatDate gives it). */
    public interface ClickSelectListene {
        void picSelectClick(String dataStr);

        void videoSelectClick(String dataStr);
    }

    private final Context context;
    private final List<PicBean> list;
    private final ClickSelectListene listener;
    private final LayoutInflater inflater;
    /** The selected cells and their day. */
    private final Map<Integer, String> selectTitles = new HashMap<>();
    private boolean editStatus;

    public StickyGrigAdapter(Context context, List<PicBean> list, ClickSelectListene listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setEditStatus(boolean editStatus) {
        this.editStatus = editStatus;
        // Only leaving edit mode clears the map, and the beans' isSelect flags are left as they
        // are.
        if (!editStatus) {
            selectTitles.clear();
        }
    }

    public void addSelectTitles(int position, String date) {
        selectTitles.put(position, date);
    }

    /**
     * Removing a position that is not in the map does nothing.
     */
    public void removeSelectTitles(int position) {
        selectTitles.remove(position);
    }

    public void cleanSelectTitles() {
        selectTitles.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old contents, so every widget below is set again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alretra_shar_list_sub_item_camera_photo_air, parent, false);
        }
        PicBean bean = list.get(position);
        ImageView photo = (ImageView) convertView.findViewById(R.id.alretraVideoImageviewBgAir);
        ImageView play = (ImageView) convertView.findViewById(R.id.alretraVideoPlayImageAir);
        TextView time = (TextView) convertView.findViewById(R.id.alretraVideoPlayTimeAir);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.alretraVideoCheckboxAir);
        String thumb = bean.getThumbnailPath();
        // A null or missing thumbnail shows the default drawable.
        if (thumb != null && new File(thumb).exists()) {
            photo.setImageBitmap(BitmapFactory.decodeFile(thumb));
        } else {
            photo.setImageResource(R.drawable.alretra_603_share_defule_video);
        }
        play.setVisibility(bean.isPicture() ? View.GONE : View.VISIBLE);
        time.setVisibility(bean.isPicture() ? View.GONE : View.VISIBLE);
        // playTime 125 gives "2:05"; seconds under 10 get a leading zero.
        time.setText(bean.isPicture() ? "" : String.format("%d:%02d", bean.getPlayTime() / 60, bean.getPlayTime() % 60));
        check.setVisibility(editStatus ? View.VISIBLE : View.GONE);
        check.setChecked(bean.isSelect());
        // The box takes neither touches nor focus from the cell; it only mirrors bean.isSelect.
        check.setClickable(false);
        check.setFocusable(false);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Items whose dates format to the same day string get the same id.
        return StringUtils.formatDate(list.get(position).getDate()).hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alretra_shar_sticky_grid_header_air, parent, false);
        }
        final PicBean bean = list.get(position);
        final String day = StringUtils.formatDate(bean.getDate());
        ((TextView) convertView.findViewById(R.id.tvDateAir)).setText(day);
        TextView select = (TextView) convertView.findViewById(R.id.selectListItemBtn);
        select.setVisibility(editStatus ? View.VISIBLE : View.GONE);
        // The cancel text doubles as "clear this day".
        select.setText(selectTitles.containsValue(day) ? R.string.alretra_501_video_corp_cancel
                : R.string.alretra_share_title_select_all);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item at this position decides which callback runs. The listener gets only
                // the day string and must find that day's items itself.
                if (bean.isPicture()) {
                    listener.picSelectClick(day);
                } else {
                    listener.videoSelectClick(day);
                }
            }
        });
        return convertView;
    }
}
