/*
 * Shows the videos from CutUtils.getAllVideoData in a grid grouped under sticky date headers and
 * lets the user tick items. On confirm, it copies each ticked file into the source-video directory
 * and adds its details to CutUtils.dataTopSource. StickyGrigAdapter keeps the selection in two
 * parallel records: indexList holds the ticked positions as strings, and mImage_bs holds one flag
 * per position that drives the checkboxes. changeState keeps the two in step and refreshes the
 * counter label. The host activity must implement OnAddVideoFragmentListener, and both back and
 * confirm end by calling onAddCancelListener.
 */
package com.dordalix.hbsdrone.cut.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.bean.AddSourceVideoBean;
import com.dordalix.hbsdrone.cut.bean.SourceVideoBean;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersGridView;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersSimpleAdapter;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

@Deprecated
public class AddVideoFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Taken from the host activity on attach; the cast throws ClassCastException if the activity
     * does not implement the interface.
     */
    private OnAddVideoFragmentListener mOnAddVideoFragmentListener;
    private StickyGridHeadersGridView sGridView;
    private LinearLayout alretraVideoAddVideoBack;
    private LinearLayout alretraVideoAddVideo;
    private TextView alretraVideoAddVideoNumber;
    private List<AddSourceVideoBean> mAddSourceVideoBean;
    private StickyGrigAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_501_video_crop_has_add_video, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //判断系统版本，低于23时使用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mOnAddVideoFragmentListener = (OnAddVideoFragmentListener) getActivity();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOnAddVideoFragmentListener = (OnAddVideoFragmentListener) getActivity();
    }

    public void initViews(View view) {
        sGridView = (StickyGridHeadersGridView) view.findViewById(R.id.alretraVideoManagerVideoGridView);
        alretraVideoAddVideoBack = (LinearLayout) view.findViewById(R.id.alretraVideoAddVideoBack);
        alretraVideoAddVideo = (LinearLayout) view.findViewById(R.id.alretraVideoAddVideo);
        alretraVideoAddVideoNumber = (TextView) view.findViewById(R.id.alretraVideoAddVideoNumber);
        sGridView.setOnItemClickListener(this);
        alretraVideoAddVideoBack.setOnClickListener(onClickListener);
        alretraVideoAddVideo.setOnClickListener(onClickListener);
        // The counter label is a format string filled with the number of ticked items, starting at
        // "0".
        String string = String.format(getResources().getString(R.string.alretra_501_video_manager_video_number), "0");
        alretraVideoAddVideoNumber.setText(string);
        // The adapter takes the list from CutUtils.getAllVideoData when it is constructed, so the
        // grid shows the list returned at this moment.
        mAdapter = new StickyGrigAdapter(getActivity());
        sGridView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid item clicks are only logged; ticking happens through each cell's checkbox listener
        // set in getView.
        LogX.e("" + position);
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraVideoAddVideoBack:   //返回
                    mOnAddVideoFragmentListener.onAddCancelListener();
                    break;
                case R.id.alretraVideoAddVideo://添加视频
                    // getNameList maps the ticked positions back to their beans, in the order they
                    // were ticked.
                    List<AddSourceVideoBean> mList = mAdapter.getNameList();
                    for (int i = 0; i < mList.size(); i++) {
                        SourceVideoBean sourceVideoBean = new SourceVideoBean();
                        String s = mList.get(i).getPath();
                        //复制所选视频到源视频目录
                        String picName = s.substring(s.lastIndexOf("/") + 1);
                        LogX.e("select path:" + s + "   ,picName:" + picName);
                        CutUtils.copyFile(s, CutConstants.ALRETRA_SOURCE_VIDEO + picName, getActivity(), CutConstants.ALRETRA_SOURCE_VIDEO);
                        sourceVideoBean.setPath(s);
                        sourceVideoBean.setDate(mList.get(i).getDate());
                        sourceVideoBean.setmBitmap(mList.get(i).getmBitmap());
                        sourceVideoBean.setPlayTime(mList.get(i).getPlayTime());
                        List<SourceVideoBean> mTopSourceData = CutUtils.getTopData();
                        // The bean is appended once for each top entry whose path does not end
                        // with the selected path: with an empty top list nothing is appended, and
                        // with three non-matching entries it is appended three times.
                        for (int j = 0; j < mTopSourceData.size(); j++) {
                            if (!mTopSourceData.get(j).getPath().endsWith(s)) {
                                CutUtils.dataTopSource.add(sourceVideoBean);
                            }
                        }
                    }
                    // The selection is cleared and the grid refreshed before control goes back to
                    // the host.
                    mAdapter.cancelList();
                    mAdapter.notifyDataSetChanged();
                    mOnAddVideoFragmentListener.onAddCancelListener();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loads all videos in the background through CutUtils.initAllVideo, then on the main thread
     * swaps in a new adapter, which rereads getAllVideoData and drops any current selection; an
     * AsyncTask instance can run only once.
     */
    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
            CutUtils.initAllVideo(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mAdapter = new StickyGrigAdapter(getActivity());
            sGridView.setAdapter(mAdapter);
        }
    };

    /**
     * Backs the grid and its sticky headers; items with the same getHeaderId share one header,
     * labelled from the item at the position passed to getHeaderView.
     */
    class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private LayoutInflater inflater;
        private int size;
        /**
         * Positions are stored as strings, so remove("3") removes the value 3 rather than the
         * element at index 3, as remove(int) would.
         */
        private List<String> indexList = new ArrayList<>();
        /**
         * Holds one flag per list position, all false at construction; getView reads it to set
         * each checkbox.
         */
        private Vector<Boolean> mImage_bs = new Vector<>();
        private List<AddSourceVideoBean> list = CutUtils.getAllVideoData();

        public StickyGrigAdapter(Context cxt) {
            for (int i = 0; i < list.size(); i++) {
                mImage_bs.add(i, false);
            }
            this.size = 100;
            if (cxt != null) {
                this.inflater = LayoutInflater.from(cxt);
            }
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        @Override
        public int getCount() {
            // A null list yields an empty grid.
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            if (list == null) {
                return null;
            }
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Positions beyond the list return null rather than throwing.
            if (list == null || position >= list.size()) {
                return null;
            }
            ItemViewHodler holder = null;
            // A recycled cell takes its already looked-up child views from its tag instead of
            // calling findViewById again.
            if (convertView == null) {
                holder = new ItemViewHodler();
                convertView = inflater.inflate(R.layout.alretra_501_video_list_sub_item_camera_photo, parent, false);

                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.alretraVideoImageviewBg);
                holder.playTime = (TextView) convertView.findViewById(R.id.alretraVideoPlayTime);
                holder.videoType = (TextView) convertView.findViewById(R.id.alretraVideoVideoType);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.alretraVideoCheckbox);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHodler) convertView.getTag();
            }
            holder.playTime.setText(list.get(position).getPlayTime());
            Bitmap bitmap = list.get(position).getmBitmap();
            if (bitmap != null) {
                holder.ivPhoto.setImageBitmap(bitmap);
            }
            // The checkbox is set from mImage_bs on every bind; otherwise a recycled cell would
            // keep the tick of the item it showed before.
            if (mImage_bs.elementAt(position)) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            // A fresh listener on each bind captures this position, so a recycled checkbox toggles
            // the item it now shows.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeState(position);
                }
            });

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Whole days since the epoch, in local time: a local date of 90,000,000 ms gives
            // 90,000,000 / 1000 / 86,400 = day 1, so all items sharing a day share a header.
            return Utils.localDay(list.get(position).getDate());
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.alretra_501_video_sticky_grid_header, parent, false);
                holder.tvPhotoAlbumDate = (TextView) convertView.findViewById(R.id.tvDate);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The bounds check and the catch keep a bad position or date from breaking the
                // header; the label is then left as it was.
                if (list.size() > position) {
                    AddSourceVideoBean entity = list.get(position);
                    // The header label uses the device time zone, as the grouping does.
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(entity.getDate()));
                    holder.tvPhotoAlbumDate.setText(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public List<AddSourceVideoBean> getNameList() {
            List<AddSourceVideoBean> mList = new ArrayList<>();
            for (int i = 0; i < indexList.size(); i++) {
                // Each stored string is parsed back into a position; for example, indexList
                // ["4","1"] yields the beans at 4 and then 1.
                int index = Integer.parseInt(indexList.get(i));
                AddSourceVideoBean sourceVideoBean = list.get(index);
                mList.add(sourceVideoBean);
            }
            return mList;
        }

        public void changeState(int index) {
            // Ticking adds the position and unticking removes it, so a second tap on position 2
            // returns indexList to its earlier state.
            if (indexList.contains("" + index)) {
                indexList.remove("" + index);
            } else {
                indexList.add("" + index);
            }
            int i = indexList.size();
            String string = String.format(getResources().getString(R.string.alretra_501_video_manager_video_number), "" + indexList.size());
            alretraVideoAddVideoNumber.setText(string);

            // The flag flips in step with indexList, and notifyDataSetChanged rebinds the cells so
            // the checkboxes show it.
            mImage_bs.setElementAt(!mImage_bs.elementAt(index), index);
            notifyDataSetChanged();
        }

        public void cancelList() {
            // Does nothing when no item is ticked.
            if (indexList == null || indexList.size() <= 0) {
                return;
            }
            if (indexList.size() > 0) {
                indexList.clear();
                for (int i = 0; i < list.size(); i++) {
                    mImage_bs.add(i, false);
                }
            }
        }

    }

    /**
     * Holds the child views of one grid cell, stored as that cell's tag.
     */
    class ItemViewHodler {
        public CheckBox checkbox;
        public ImageView ivPhoto;
        public TextView playTime;
        public TextView videoType;

    }

    /**
     * 添加视频页面的回调接口
     */
    public interface OnAddVideoFragmentListener {
        /**
         * Called when the add screen should close, after back or after adding.
         */
        void onAddCancelListener();
    }

    /**
     * Holds the date label of one header view, stored as that view's tag.
     */
    class ViewHolder {
        public TextView tvPhotoAlbumDate;
        public GridView gvPhotos;

    }
}
