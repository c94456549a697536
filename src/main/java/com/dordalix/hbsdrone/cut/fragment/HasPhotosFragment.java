/*
 * Shows the photos returned by CutUtils.queryHasAllImage in a grid with a sticky header for each
 * day, and lets the user select, preview, edit or delete them. Loading runs in the InitData task,
 * which fills photoList and then builds a PhotoStickyGrigAdapter on the UI thread. The adapter
 * keeps photoList itself as its backing list, so a removal from photoList shows in the grid after
 * notifyDataSetChanged. Selection lives in the adapter's indexList and mImage_bs, and each change
 * broadcasts a drone event that shows or hides a main table. Methods that use mAdapter assume the
 * first load has finished.
 */
package com.dordalix.hbsdrone.cut.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.BaseFragment;
import com.dordalix.hbsdrone.cut.bean.HasPhotoBean;
import com.dordalix.hbsdrone.cut.ui.PhotoEditorActivity;
import com.dordalix.hbsdrone.cut.ui.PreviewPhotoActivity;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersGridView;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersSimpleAdapter;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Handles grid item clicks and drone events; the drone listener is added in initViews and removed
 * in onDestroy.
 */
public class HasPhotosFragment extends BaseFragment  implements AdapterView.OnItemClickListener, AlretraDroneInterfaces.OnDroneListener {

    private StickyGridHeadersGridView sGridView;
    private View view;
    /**
     * Passed to the adapter as its list, so after loading this field and the adapter's
     * listHasPhotoBean are the same object.
     */
    private List<HasPhotoBean> photoList = new ArrayList<>();
    private List<HasPhotoBean> photoListTemp = new ArrayList<>();
    /**
     * Set only while a load is running, so initAllData does not start a second task.
     */
    private InitData mInitData;
    private PhotoStickyGrigAdapter mAdapter;
    /**
     * Set when a load starts and cleared in onPostExecute, so initAllData does nothing until the
     * running load completes.
     */
    private boolean isUpdatePhoto = false;
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    /**
     * Path of the item that is selected when the selection grows or shrinks to exactly one;
     * makeSelectPic hands it to PhotoEditorActivity.
     */
    private String picturePath;

    @Override
    protected void lazyLoad() {

    }

    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drone is taken here, before onCreateView, because initViews adds a listener to
        // drone.events.
        app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.alretra_501_video_crop_has_photos, container, false);

        initViews(view);
        return view;
    }

    public void initViews(View view) {
        // Drone events arrive from here on; onDestroy removes this listener.
        drone.events.addDroneListener(this);

        sGridView = (StickyGridHeadersGridView) view.findViewById(R.id.alretraHasPhoto);

        sGridView.setOnItemClickListener(this);
        // Starts the background load, which creates the adapter when it completes.
        initAllData();
    }

    /**
     * 描述：初始化所有数据
     */
    public void initAllData(){
        // The flag and the task check together keep a repeated call from starting a second query.
        if(!isUpdatePhoto){
            isUpdatePhoto = true;
            if ( mInitData == null ) {
                mInitData = new InitData();
                mInitData.execute();
            }
        }
    }

    /**
     * Backs the grid with date-sorted photos and supplies header ids so the sticky grid groups
     * them by day. Selected positions are kept in indexList as decimal strings and mirrored as
     * flags in mImage_bs.
     */
    class PhotoStickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private List<HasPhotoBean> listHasPhotoBean = new ArrayList<>();
        /**
         * Checked flag for each position, read in getView and toggled in changeState, so it needs
         * an entry for every shown position.
         */
        private Vector<Boolean>    mImage_bs = new Vector<Boolean>();
        public List<String> indexList = new ArrayList<>();
        /**
         * Set to 100 only when the list is non-empty, otherwise left at 0; read only through
         * getSize.
         */
        private int size;

        public PhotoStickyGrigAdapter(Context context, List<HasPhotoBean> photoList) {
            this.listHasPhotoBean.clear();
            // The caller's list replaces the field, so both sides share one list rather than a
            // copy.
            this.listHasPhotoBean = photoList;
            // With an empty list no flags are added and size stays 0.
            if(listHasPhotoBean.size()<=0){
                return;
            }
            for (int i = 0; i < listHasPhotoBean.size(); i++) {
                mImage_bs.add(i, false);
            }
            size = 100;
        }

        public void setSize(int s) {
            size = s;
        }

        public int getSize(){

            return size;
        }
        /**
         * Adds the photo at the given path and sorts the list again, so that items of one day stay
         * next to each other for getHeaderId. It then drops any selection and refreshes through
         * the fragment's mAdapter. Clearing the stored temp path afterwards keeps a later event
         * from adding the same picture twice.
         */
        public void getTempPathPic(String tempPicPath){
            if(tempPicPath!=""||!tempPicPath.equals("")){
                HasPhotoBean hasPhotoBean = CutUtils.getSdcardHasPhotoBean(tempPicPath);
                LogX.e("list.size():"+listHasPhotoBean.size());
                listHasPhotoBean.add(hasPhotoBean);
                Collections.sort(listHasPhotoBean, new Utils.VideoManagerComparator());
                cancelList();
                LogX.e("hasPhotoBean:"+hasPhotoBean+"   ,list.size():"+listHasPhotoBean.size());
                for (int i = 0; i < listHasPhotoBean.size(); i++) {
                    mImage_bs.add(i, false);
                }
                mAdapter.notifyDataSetChanged();
                HasPhotoBean.setTempPicPath("");
            }
        }

        /**
         * 描述：图片的总数
         */
        @Override
        public int getCount() {
            if (this.listHasPhotoBean == null) {
                return 0;
            }
            return this.listHasPhotoBean.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            if (this.listHasPhotoBean == null) {
                return null;
            }
            return this.listHasPhotoBean.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A position past the end of the list gets no view.
            if (listHasPhotoBean == null || position >= listHasPhotoBean.size()) {
                return null;
            }
            final ItemViewHodler hodler;
            View view=null;
            // A new cell caches its child views in an ItemViewHodler tag; a recycled cell reuses
            // that holder.
            if (convertView == null) {
                hodler = new ItemViewHodler();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.alretra_501_video_list_sub_item_camera_photo, parent, false);
                hodler.ivPhoto     = (ImageView) view.findViewById(R.id.alretraVideoImageviewBg);
                hodler.playTime    = (TextView)  view.findViewById(R.id.alretraVideoPlayTime);
                hodler.videoType   = (TextView)  view.findViewById(R.id.alretraVideoVideoType);
                hodler.checkbox    = (CheckBox)  view.findViewById(R.id.alretraVideoCheckbox);
                view.setTag(hodler);
            }else{
                hodler = (ItemViewHodler) convertView.getTag();
                view = convertView;
            }
            // Both text fields describe videos, so they are hidden for photo cells.
            hodler.playTime.setVisibility(View.GONE);
            hodler.videoType.setVisibility(View.GONE);

            String path = listHasPhotoBean.get(position).path;
            LogX.e("path:"+path);

            // 显示图片的配置
            Glide.with(getActivity())
                    .load(path)
                    .apply(Utils.getRequestOptions())
                    .thumbnail(0.1f)
                    .into(hodler.ivPhoto);

            // The checkbox follows the stored flag because a recycled cell may still show the
            // previous item's state.
            if (mImage_bs.elementAt(position)) {
                hodler.checkbox.setChecked(true);
            } else {
                hodler.checkbox.setChecked(false);
            }
            // Listeners are set again on every bind, so they hold this call's position, not the
            // position of the item the cell showed before.
            hodler.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeState(position);
                }
            });
            hodler.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While anything is selected, tapping a photo toggles its selection. With no
                    // selection it opens PreviewPhotoActivity and passes the path in the
                    // "picturePath" extra.
                    if(indexList.size()>0){
                        changeState(position);
                    }else{
                        String picturePath=listHasPhotoBean.get(position).path;
                        LogX.e("圖片路径："+picturePath);
                        Intent intent = new Intent();
                        intent.putExtra("picturePath",picturePath);
                        intent.setClass(getActivity(), PreviewPhotoActivity.class);
                        // The path is also saved in preferences, because
                        // ALRETRA_CUT_PREVIEW_PHOTO_FINISH reads it back under the key
                        // "picturePath".
                        PreferenceUtils.setPrefString(getActivity(),"picturePath",picturePath);
                        startActivity(intent);
                    }

                }
            });


            return view;
        }


        // one header per day
        @Override
        public long getHeaderId(int position) {
            // Groups photos by calendar day in the default time zone. getDate() is taken as
            // milliseconds and shifted to local time, so dividing by 1000 gives seconds and by
            // 86400 gives days since the epoch. For example, 172800000 local ms becomes day 2.
            // Items with equal ids must be adjacent, so the list has to stay sorted by date.
            return Utils.localDay(listHasPhotoBean.get(position).getDate());
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.alretra_501_video_sticky_grid_header, parent, false);
                vh.tvPhotoAlbumDate = (TextView) convertView.findViewById(R.id.tvDate);
                convertView.setTag(vh);
            }else {
                vh = (ViewHolder)convertView.getTag();
            }
            try {
                if(listHasPhotoBean.size()>position) {
                    HasPhotoBean imageItem = listHasPhotoBean.get(position);
                    // Dates are shown as year-month-day in the default time zone, as getHeaderId
                    // groups them. Errors are only logged, so a header can keep stale text.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String time = simpleDateFormat.format(new Date(imageItem.date));
                    vh.tvPhotoAlbumDate.setText(time);
                }
            }catch (Exception exc){
                exc.printStackTrace();
            }

            return convertView;
        }
        /**
         * Maps the position strings back to items in the order they were selected; for example
         * indexList ["3","0"] gives item 3 and then item 0. Positions refer to the list as it was
         * when they were chosen.
         */
        public List<HasPhotoBean> getNameList(){
            List<HasPhotoBean> nameList=new ArrayList<>();
            for(int i=0;i<indexList.size();i++){
                int index=Integer.parseInt(indexList.get(i));
                nameList.add(listHasPhotoBean.get(index));
            }
            return nameList;
        }
        /**
         * Toggles one position and tells the listeners whether a selection exists. Example: from
         * nothing, selecting 2 gives ["2"], a hide event and picturePath set to item 2's path.
         * Selecting 5 gives ["2","5"] and leaves picturePath alone. Deselecting 2 gives ["5"] and
         * sets picturePath to item 5's path. Deselecting 5 gives [] and sends the show event.
         */
        public void changeState(int position){
            // Positions are stored as strings, so remove(Object) removes the matching value
            // instead of treating the number as an index.
            if(indexList.contains(""+position)){
                indexList.remove(""+position);

            }else{
                indexList.add(""+position);

            }
            if(indexList.size()>0){
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_HIDE_PHOTO_MAIN_TABLE, CommonNotify.DEFAUL);

                if(indexList.size()<=1){
                    picturePath=listHasPhotoBean.get(Integer.parseInt(indexList.get(0))).getPath();
                }

            }else{
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_SHOW_PHOTO_MAIN_TABLE, CommonNotify.DEFAUL);

            }
            // setElementAt needs a flag at this position, which the constructor adds for each
            // item.
            mImage_bs.setElementAt(!mImage_bs.elementAt(position),position);
            notifyDataSetChanged();

        }
        /**
         * Clears the selection and broadcasts ALRETRA_CUT_SHOW_MAIN_TABLE. With nothing selected
         * it does nothing and sends no event.
         */
        public void cancelList(){
            if(indexList.size()>0){
                indexList.clear();
                for (int i = 0; i < listHasPhotoBean.size(); i++) {
                    mImage_bs.add(i, false);
                }
                drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_SHOW_MAIN_TABLE, CommonNotify.DEFAUL);

            }


        }
    }
    /**
     * 描述：取消
     */
    public void cancelSelectPic(){

        // Clears any selection and redraws the grid; mAdapter must already exist.
        LogX.e("---->cancelSelectPic");
        mAdapter.cancelList();
        mAdapter.notifyDataSetChanged();
    }
    public void makeSelectPic(){
        // Opens the editor on picturePath, the single selected photo tracked by changeState, and
        // then clears the selection.
        Intent intent = new Intent();
        intent.putExtra("picturePath",picturePath);
        intent.setClass(getActivity(),PhotoEditorActivity.class);
        startActivity(intent);
        mAdapter.cancelList();
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 描述：删除选中的照片
     */
    public void deleteSelectPic(){
        // Asks for confirmation first. The positive button, labelled with the cancel string, only
        // closes the dialog. The negative button, labelled ok, deletes the selected photos.
        CropVideoDialog.Builder builder=new CropVideoDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_file));
        builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.alretra_501_video_corp_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Selected items are looked up before anything is removed, because removal shifts
                // the positions that indexList holds.
                List<HasPhotoBean> nameList=mAdapter.getNameList();
                for(int i=0;i<nameList.size();i++){
                    // This removes the item from the adapter's list too, as both fields hold the
                    // same list.
                    photoList.remove(nameList.get(i));
                    CutUtils.delFile(nameList.get(i).path,getActivity());
                    LogX.e("delet path is:"+nameList.get(i).path);
                }
                mAdapter.cancelList();
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.create().show(getActivity());
        builder.setCancelable(false);
    }

    /**
     * Child views of one grid cell, cached in the cell's tag.
     */
    class ItemViewHodler {
        public ImageView ivPhoto;
        public TextView playTime;
        public TextView videoType;
        public CheckBox checkbox;
    }
    /**
     * Cached in each header view's tag; getHeaderView fills tvPhotoAlbumDate.
     */
    class ViewHolder
    {
        public GridView gvPhotos;
        public TextView tvPhotoAlbumDate;
    }
    /**
     * Runs the image query in the background, then fills the lists and binds a new adapter on the
     * UI thread.
     */
    private class InitData extends AsyncTask<String, Void, Boolean> {
        private List<HasPhotoBean> loaded;

        @Override
        protected Boolean doInBackground(String... params) {
            // The query runs off the UI thread.
            loaded = CutUtils.queryHasAllImage(AlretraDroneApplication.getApplication());
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            // Both lists are cleared and refilled from the same result, so they start out identical.
            photoList.clear();
            photoListTemp.clear();
            photoList.addAll(loaded);
            photoListTemp.addAll(loaded);

            LogX.e("photoList.size()："+photoList.size());
            // A freshly loaded grid has nothing selected, so the show event is sent.
            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_SHOW_PHOTO_MAIN_TABLE, CommonNotify.DEFAUL);
            // Each load builds a new adapter, so any earlier selection is dropped.
            mAdapter = new PhotoStickyGrigAdapter(getActivity(), photoList);
            // The grid is looked up again from the stored root view before the adapter is set.
            sGridView = (StickyGridHeadersGridView) view.findViewById(R.id.alretraHasPhoto);
            sGridView.setAdapter(mAdapter);
            // Clearing the field lets initAllData start another load later; cancelling a task that
            // has already finished has no effect.
            if ( mInitData != null ) {
                mInitData.cancel(true);
                mInitData = null;
            }
            // The static flag on VideoCropFragment is cleared together with this fragment's own
            // flag.
            if(isUpdatePhoto){
                isUpdatePhoto = false;
                VideoCropFragment.isUpdatePhoto = false;
            }
        }
    }
    @Override
    public void onResume() {
        LogX.e("---------------->加载图片数据  onResume");
        super.onResume();

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogX.e(position+"");
    }

    @Override
    public void onDestroy() {
        // Stops drone events first, so a late event cannot reach a destroyed fragment.
        drone.events.removeDroneListener(this);
        // Cancelling with AsyncTask means onPostExecute is not called, so a load still running
        // does not bind views after destruction.
        if(mInitData!=null){
            mInitData.cancel(true);
            mInitData=null;
        }
        super.onDestroy();
    }

    @Override
    public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object extraMsg) {
        switch (event) {
            // After a preview closes, every selected item is removed from photoList. Only the file
            // whose path matches the one saved under "picturePath" is deleted. With no selection
            // nameList is empty, so only the clear and refresh run.
            case ALRETRA_CUT_PREVIEW_PHOTO_FINISH:
                String name="";
                String path=PreferenceUtils.getPrefString(getActivity(),"picturePath","");
                LogX.e("path:"+path+",name:"+name);
                List<HasPhotoBean> nameList=mAdapter.getNameList();

                for(int j=0;j<nameList.size();j++) {
                    photoList.remove(nameList.get(j));
                    // Paths match by equal content or by identity.
                    if (path.equals(nameList.get(j).path) ||path == nameList.get(j).path) {
                        CutUtils.delFile(nameList.get(j).path,getActivity());
                    }
                }
                mAdapter.cancelList();
                mAdapter.notifyDataSetChanged();
                break;
            // Runs the image query again after the photo manager is left.
            case ALRETRA_EXITE_PHOTE_MANAGER:
                initAllData();
                break;
            // Adds the picture whose path is stored in HasPhotoBean's temp path. Execution then
            // falls through to default, which only breaks.
            case ALRETRA_CUT_UPDATE_VIDEO_PIC:

                String tempPath=HasPhotoBean.getTempPicPath();
                LogX.e("tempPath:"+tempPath);
                mAdapter.getTempPathPic(tempPath);
            default:
                break;
        }
    }

}
