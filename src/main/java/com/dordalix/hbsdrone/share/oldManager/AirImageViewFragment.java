/*
 * Lists the camera's media over SMB, shows it in a sticky grid with date headers, and lets the
 * user select and delete items. onStart sends message 1 to the base class's handler, and
 * handleMessage then lists the small-picture and video directories before posting to the base
 * class's main handler to attach the adapter and hide the loading overlay. Each change to
 * mImageList is posted to the local handler, and message 2 on that handler refreshes the adapter
 * after each listed item. A delete goes from the button through a confirm dialog to message 2 on
 * the base handler, then to deletePic, which ends with message 1 on the local handler to clear the
 * selection. isExite, set in onDestroy, stops the listing and delete loops early.
 */
package com.dordalix.hbsdrone.share.oldManager;

import com.dordalix.hbsdrone.utils.AddressSetting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.share.newManager.AirBaseFragment;
import com.dordalix.hbsdrone.share.newManager.AirImageBean;
import com.dordalix.hbsdrone.share.newManager.SambaUtil;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersGridView;
import com.dordalix.hbsdrone.widgets.StickyGrid.StickyGridHeadersSimpleAdapter;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import jcifs.smb.SmbFile;

public class AirImageViewFragment extends AirBaseFragment {
    public static final String AIR_FRAGMENT_INDEX = "air_fragment_sd";
    private StickyGridHeadersGridView sGridView;
    private StickyGrigAdapter mAdapter;
    private List<AirImageBean> mImageList;
    /**
     * Set true once loading has been started, so onStart starts the listing only on the first
     * start while connected; this class never sets it back to false.
     */
    private boolean mCurIndex = false;
    private boolean mHasLoadedOnce;
    private AlretraDroneApplication app;
    private AlretraDrone drone;
    private boolean isPrepared;
    /**
     * Set in onDestroy; the listing and delete loops test it before each item and return at once,
     * which also skips the steps that follow their loops.
     */
    private boolean isExite = false;
    /**
     * Listings of the small-picture and video directories. If listing fails, they keep their
     * earlier value, which is null on the first load, and a null array is skipped.
     */
    private SmbFile[] domains;
    private SmbFile[] videos;
    private SmbFile mSmbFile;

    /**
     * Puts frIndex in the given fragment's arguments and returns that same instance rather than a
     * new one.
     */
    public static AirImageViewFragment newInstance(int frIndex, AirImageViewFragment picViewFragment) {
        Bundle bundle = new Bundle();
        bundle.putInt(AIR_FRAGMENT_INDEX, frIndex);
        picViewFragment.setArguments(bundle);
        return picViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alretra_603_share_read_sdcard_image_mover_old, container, false);
        // initViews fetches the drone, which onStart reads, so the view has to exist before the
        // fragment starts.
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads only when the air link is up; the overlay made visible below stays up until the
        // main-thread post in handleMessage hides it.
        if (drone.airConnectionStatus.isAirConnection()) {
            if (!mCurIndex) {
                if (getmMyhandler() != null) {
                    // Message 1 reaches handleMessage, which runs the SMB listing there rather
                    // than in this method.
                    getmMyhandler().sendEmptyMessage(1);
                }
                mCurIndex = true;
                alretraAirDialogLay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initViews(View view) {
        app = (AlretraDroneApplication) getActivity().getApplication();
        drone = app.drone;
        sGridView = (StickyGridHeadersGridView) view.findViewById(R.id.alretraShareGridView);
        alretraVideoPhotoFrameLayout = (LinearLayout) view.findViewById(R.id.alretraVideoPhotoFrameLayout);
        alretraCancelSelectPic = (TextView) view.findViewById(R.id.alretraCancelSelectPic);
        alretraSelectPicNumber = (TextView) view.findViewById(R.id.alretraSelectPicNumber);
        alretraDeletePicNumber = (TextView) view.findViewById(R.id.alretraDeletePicNumber);
        alretraAirDialogLay = (FrameLayout) view.findViewById(R.id.alretraAirDialogLay);
        alretraCancelSelectPic.setOnClickListener(onClickListener);
        alretraDeletePicNumber.setOnClickListener(onClickListener);
        // No case in the listener's switch matches the overlay, but setting the listener makes it
        // clickable, so taps on it while loading don't reach the grid underneath.
        alretraAirDialogLay.setOnClickListener(onClickListener);
    }

    public void deletePic() {
        // A snapshot of the selected beans, taken before anything is removed, so the adapter's
        // stored positions still match the list. The removal below goes by object rather than by
        // index because positions shift as items go.
        List<AirImageBean> cardNameList = mAdapter.getNameList();
        for (int i = 0; i < cardNameList.size(); i++) {
            if (isExite) {
                return;
            }
            String picPath = cardNameList.get(i).getPath();
            // The item leaves the list before the remote delete, so it disappears from the grid
            // even when the delete throws. The grid reads the list while it measures, so the list
            // changes on the main thread, and the grid is told at once.
            final AirImageBean removed = cardNameList.get(i);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mImageList.remove(removed);
                    mAdapter.notifyDataSetChanged();
                }
            });
            // For a path ending in /A_12.mp4, delePicName is A_12.mp4 and poupName is A_12, which
            // names the three video files deleted below.
            String delePicName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
            String poupName = delePicName.substring(0, delePicName.lastIndexOf("."));
            // A video has a .jpg thumbnail, the .mp4 and a _small.mp4 in the video directory; if
            // one delete throws, the deletes after it in this try are skipped.
            if (picPath.trim().toLowerCase().endsWith(".mp4")) {
                try {
                    SmbFile pictureSmbFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + poupName + ".jpg");
                    pictureSmbFile.delete();
                    SmbFile videoSmbFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + poupName + ".mp4");
                    videoSmbFile.delete();
                    SmbFile smallSmbFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + poupName + "_small.mp4");
                    smallSmbFile.delete();
                } catch (Exception ec) {
                    ec.printStackTrace();
                }

            } else {
                try {
                    // A picture is deleted at its own listed path, which lies in the small
                    // directory.
                    SmbFile smbFile = new SmbFile(picPath);
                    smbFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Message 1 goes to the same local handler as the removal posts and is queued behind them,
        // so the selection is cleared after the list has shrunk.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    private LinearLayout alretraVideoPhotoFrameLayout;// 选中图片后出现的功能框
    private TextView alretraCancelSelectPic;// 取消选中
    private TextView alretraSelectPicNumber;// 已选择几张图片
    private TextView alretraDeletePicNumber;// 删除选中图片
    private FrameLayout alretraAirDialogLay;

    /**
     * Cancel clears the selection; delete asks for confirmation first.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alretraCancelSelectPic:
                    mAdapter.cancelList();
                    mAdapter.notifyDataSetChanged();
                    break;
                case R.id.alretraDeletePicNumber:
                    final CropVideoDialog.Builder builder = new CropVideoDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_file));
                    // The positive button carries the cancel label and only closes the dialog; the
                    // negative button carries the ok label and starts the delete.
                    builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(getResources().getString(R.string.alretra_501_video_corp_ok),
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (getmMyhandler() != null) {
                                        // Message 2 on the base class's handler reaches
                                        // handleMessage, which calls deletePic.
                                        getmMyhandler().sendEmptyMessage(2);
                                    }
                                    dialog.dismiss();
                                }
                            });
                    // Devices with a navigation bar use the show overload that takes the activity.
                    boolean checkDeviceHasNavigationBar = Utils.checkDeviceHasNavigationBar(getActivity());
                    if (!checkDeviceHasNavigationBar) {
                        builder.create().show();
                    } else {
                        builder.create().show(getActivity());
                    }
                    builder.setCancelable(false);
                    break;
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; every list change and grid refresh in this class goes through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Sent at the end of deletePic: clears the selection, redraws the grid and
                // notifies drone event listeners that the SD-card selection was cancelled.
                case 1:
                    mAdapter.cancelList();
                    mAdapter.notifyDataSetChanged();
                    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_SDCARD_CANCEL_SELECT, CommonNotify.DEFAUL);
                    break;
                // Sent after each listed item. The first time the list has an item, it builds the
                // adapter; after that, it hands the adapter the current list and redraws. While
                // the list is empty, the grid is left untouched.
                case 2:
                    if(mImageList.size()>0) {
                        if (mAdapter == null) {
                            mAdapter = new StickyGrigAdapter(getActivity(), mImageList);
                            sGridView.setAdapter(mAdapter);
                        } else {
                            mAdapter.updataAdapterList(mImageList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }

        }
    };

    // 设置主界面的圆圈是否消失
    public void setStatus(boolean type) {
        // The new bean serves only to call setCheckboxVisibility; getView reads the static
        // AirImageBean.checkboxVisibility, and the redraw below is what applies the change.
        AirImageBean imageBean = new AirImageBean();
        imageBean.setCheckboxVisibility(type);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        isExite = true;
        // Clears the shared loading-done flag, which handleMessage sets once the listing is shown.
        FragmentMain.airResLadingOver = false;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with a position extra removes an item; 10000 is the default that
        // means no position came back.
        if (null == data) {
            return;
        }
        if (resultCode == 1) {
            if (data != null) {
                int position = data.getIntExtra("position", 10000);
                if (position != 10000) {
                    mImageList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void getAirCardDate() {
        // A fresh list for each load; message 2 later hands it to an existing adapter through
        // updataAdapterList.
        mImageList = new ArrayList<>();
        if (mImageList.size() > 0) {
            mImageList.clear();
        }
        try {
            // Thumbnails come from the small directory and videos from the video directory, both
            // on the host that AddressSetting gives.
            mSmbFile = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/small/");
            domains = mSmbFile.listFiles();
            videos = new SmbFile("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/").listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            LogX.e("getAirCardDate Exception");
        }

        if (domains != null) {
            for (int j = 0; j < domains.length; j++) {
                if (isExite) {
                    return;
                }
                String paths = domains[j].getPath();
                // only the camera's files, whose names start with the product name
                if (!SambaUtil.isAlretraFiles(paths)) {
                    continue;
                }
                AirImageBean cardDomain = new AirImageBean();
                // The id is the index within this directory's listing, and that count includes the
                // entries skipped above.
                cardDomain.setId(j);
                cardDomain.setPath(paths);
                cardDomain.setDate(Utils.getSmbaFileDate(paths));
                cardDomain.setBitmap(Utils.showImage(paths));
                cardDomain.setIsPicture(0);
                cardDomain.setCheck(false);
                // addSorted posts to the same handler as the message below, so the item is in the
                // list before message 2 refreshes the grid.
                addSorted(cardDomain);
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
        if (videos != null) {
            for (int v = 0; v < videos.length; v++) {
                if (isExite) {
                    return;
                }
                String videoPaths = videos[v].getPath();

                // The same name check as for the small directory.
                if (!SambaUtil.isAlretraFiles(videoPaths)) {
                    continue;
                }
                AirImageBean videoDomain = new AirImageBean();
                videoDomain.setId(v);
                videoDomain.setDate(Utils.getSmbaFileDate(videoPaths));

                // Only .jpg thumbnails become entries, and each one stands for the .mp4 of the
                // same name; for example, A_12.jpg gives the path .../alretra/video/A_12.mp4. The
                // .mp4 and _small.mp4 files are not listed as entries of their own.
                if (videoPaths.trim().toLowerCase().endsWith(".jpg")) {
                    String picName = videoPaths.substring(videoPaths.lastIndexOf("/") + 1, videoPaths.length());
                    String poupName = picName.substring(0, picName.lastIndexOf("."));
                    String timeStr = poupName.substring(poupName.lastIndexOf("_") + 1);
                    videoDomain.setBitmap(Utils.showImage(videoPaths));
                    videoDomain.setPath("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/" + poupName + ".mp4");
                    videoDomain.setIsPicture(1);
                    videoDomain.setCheck(false);
                    // The value from getVideoDetial is cut to an int and formatted by secToTimeInt
                    // for display.
                    int videoDetial = (int) Utils.getVideoDetial(videoPaths);
                    videoDomain.setPlayTime(Utils.secToTimeInt(videoDetial));
                    addSorted(videoDomain);
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }

            }

        }
        // Queues one more sort behind all pending adds, with nothing added.
        addSorted(null);
    }

    /**
     * Adds bean (if any) to mImageList and sorts it. The grid reads the list while it measures,
     * so the listing changes it on the main thread.
     */
    private void addSorted(final AirImageBean bean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bean != null) mImageList.add(bean);
                // Sorting after every add keeps the list in comparator order at each point where
                // the grid can read it.
                Collections.sort(mImageList, new ImageUtil.SambaFileComparator());
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);

        // Message 1 loads the listing and message 2 deletes the selection; both arrive through the
        // base class's handler.
        switch (msg.what) {
            case 1:
                getAirCardDate();
                // The adapter work and the overlay hiding go to the base class's main handler.
                // getActivity is checked because the fragment may be detached by the time this
                // runs.
                getmMyhandlerMain().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            if(mImageList.size()>0) {
                                if (mAdapter == null) {
                                    mAdapter = new StickyGrigAdapter(getActivity(), mImageList);
                                    sGridView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // Marks loading as done even when nothing was found, and the overlay
                            // is hidden either way.
                            FragmentMain.airResLadingOver = true;
                            alretraAirDialogLay.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case 2:
                deletePic();
                break;
        }

        return false;
    }

    class ViewHolder {
        public GridView gvPhotos;
        public TextView tvPhotoAlbumDate;
    }

    class ItemViewHodler {
        public ImageView ivPhoto;
        public ImageView ivPlay;
        public TextView playTime;
        public CheckBox checkbox;
    }

    /**
     * Adapts mImageList to the sticky grid, with rows from getView and a date header from
     * getHeaderView for each group that getHeaderId forms. The selection is kept in indexList, as
     * positions in string form, and in mImage_bs, one flag per position that ticks the checkboxes.
     */
    class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private List<AirImageBean> list;
        private LayoutInflater inflater;
        private int size;
        private List<String> indexList = new ArrayList<>();
        private Vector<Boolean> mImage_bs = new Vector<Boolean>();// 用于保存相册中图片是否被选中

        /**
         * Keeps the caller's list rather than a copy, so posts that change mImageList show up on
         * the next redraw; mImage_bs gets one false for each item present at construction.
         */
        public StickyGrigAdapter(Context context, List<AirImageBean> list2) {
            list = list2;
            for (int i = 0; i < list2.size(); i++) {
                mImage_bs.add(i, false);
            }
            size = 100;
            inflater = LayoutInflater.from(context);
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }

        public void updataAdapterList(List<AirImageBean> list2) {
            list = list2;
            for (int i = 0; i < list2.size(); i++) {
                mImage_bs.add(i, false);
            }
        }

        @Override
        public int getCount() {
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
            ItemViewHodler hodler;
            if (list == null || position >= list.size())
                return null;

            // Recycled rows keep their holder in the view tag, so findViewById runs only for newly
            // inflated rows.
            if (convertView == null) {
                hodler = new ItemViewHodler();
                convertView = inflater.inflate(R.layout.alretra_shar_list_sub_item_camera_photo_air_old, parent, false);
                hodler.ivPhoto = (ImageView) convertView.findViewById(R.id.alretraVideoImageviewBgAir);
                hodler.ivPlay = (ImageView) convertView.findViewById(R.id.alretraVideoPlayImageAir);
                hodler.playTime = (TextView) convertView.findViewById(R.id.alretraVideoPlayTimeAir);
                hodler.checkbox = (CheckBox) convertView.findViewById(R.id.alretraVideoCheckboxAir);
                convertView.setTag(hodler);
            } else {
                hodler = (ItemViewHodler) convertView.getTag();
            }
            // isPicture 0 marks a small-directory picture, which gets no play icon; entries from
            // the video directory carry 1 and show it.
            if (list.get(position).getIsPicture() == 0) {
                hodler.playTime.setVisibility(View.GONE);
                hodler.ivPlay.setVisibility(View.GONE);
            } else {
                hodler.playTime.setVisibility(View.GONE);
                hodler.ivPlay.setVisibility(View.VISIBLE);
                hodler.playTime.setText(list.get(position).getPlayTime());
            }
            Bitmap bitmap = list.get(position).getBitmap();
            if (bitmap != null) {
                hodler.ivPhoto.setImageBitmap(bitmap);
            }

            // The tick comes from mImage_bs at this position, not from indexList.
            if (mImage_bs.elementAt(position)) {
                hodler.checkbox.setChecked(true);
            } else {
                hodler.checkbox.setChecked(false);
            }

            // While checkboxes are hidden, every bind also drops the selection through cancelList.
            if (AirImageBean.checkboxVisibility) {
                hodler.checkbox.setVisibility(View.VISIBLE);
            } else {
                hodler.checkbox.setVisibility(View.GONE);
                cancelList();
            }

            // Listeners are set again on every bind, so a recycled row acts on its current
            // position rather than the one it was first inflated for.
            hodler.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag", 1);
                    bundle.putInt("position", position);
                    String picPath = list.get(position).getPath();
                    if (picPath.trim().toLowerCase().endsWith(".mp4")) {
                        // Videos are opened over HTTP: the base from AddressSetting.url followed
                        // by the file name, so .../video/A_12.mp4 becomes that base plus A_12.mp4.
                        String urlPath = AddressSetting.url("http://192.168.31.111:8080/video/") + picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
                        bundle.putString("path", urlPath);
                        bundle.putInt("picOrVideo", 1);
                        intent.putExtras(bundle);
                    } else {
                        // swap the "small" directory for the full-size "big" one
                        String paths = picPath.substring(0, picPath.lastIndexOf("/") - 6);
                        // paths stops six characters short of the last slash, so
                        // .../alretra/small/A_3.jpg gives .../alretra. name keeps the slash,
                        // /A_3.jpg, so test becomes .../alretra/big/A_3.jpg.
                        String name = picPath.substring(picPath.lastIndexOf("/"), picPath.length());
                        String test = paths + "/big" + name;
                        LogX.e("paths:" + paths + " ,name:" + name + "    ,picPath:" + test);
                        bundle.putString("path", test);
                        bundle.putInt("picOrVideo", 0);
                        intent.putExtras(bundle);
                    }
                    intent.setClass(getActivity(), AlretraShare.class);
                    // Uses request code 1; onActivityResult removes the item at the returned
                    // position when the result code is 1.
                    startActivityForResult(intent, 1);
                }
            });
            hodler.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeState(position);
                }
            });
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHolder hodler;
            if (convertView == null) {
                hodler = new ViewHolder();
                convertView = inflater.inflate(R.layout.alretra_shar_sticky_grid_header_air_old, parent, false);
                hodler.tvPhotoAlbumDate = (TextView) convertView.findViewById(R.id.tvDateAir);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHolder) convertView.getTag();
            }
            // Formats the item's date as yyyy-MM-dd, with getDate read as epoch milliseconds by
            // Date; an exception is only printed.
            try {
                if (list.size() > position){
                    AirImageBean cardDomain = list.get(position);
                    SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd");
                    String time4 = sdf4.format(new Date(cardDomain.getDate()));
                    hodler.tvPhotoAlbumDate.setText(time4);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Turns the string positions in indexList back into beans, in the order they were
         * selected. The positions must still be valid in list, so this runs before anything is
         * removed.
         */
        public List<AirImageBean> getNameList() {
            List<AirImageBean> nameList = new ArrayList<>();
            for (int i = 0; i < indexList.size(); i++) {
                int nameIndex = Integer.parseInt(indexList.get(i));
                nameList.add(list.get(nameIndex));
            }
            return nameList;
        }

        /*
         * 点击手机图像选择或者取消选择
         */
        public void changeState(int position) {
            // Positions are stored as strings, so remove(String) removes by value, not by index:
            // tapping item 3 adds "3", and tapping it again removes "3".
            if (indexList.contains("" + position))
                indexList.remove("" + position);
            else
                indexList.add("" + position);
            if (indexList.size() > 0) {
                alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
            } else {
                alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
            }
            // The counter text is the number of selected items followed by the resource string.
            alretraSelectPicNumber.setText(indexList.size() + getResources().getString(R.string.alretra_share_show_check_number));
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
            notifyDataSetChanged();
        }

        /**
         * Empties indexList and hides the action bar. It runs from the cancel button, after a
         * delete through message 1, and from getView while checkboxes are hidden.
         */
        public void cancelList() {
            indexList.clear();
            for (int i = 0; i < list.size(); i++) {
                mImage_bs.add(i, false);
            }
            alretraVideoPhotoFrameLayout.setVisibility(View.GONE);// ->消失掉
        }

        @Override
        public long getHeaderId(int position) {
            // one header per local day
            return Utils.localDay(list.get(position).getDate());

        }

    }
}
