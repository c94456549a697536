/*
 * Shows two video lists in one fragment: a one-row grid of source videos on top and a grid of
 * cropped videos below, grouped under sticky headers by day. Loading runs off the UI thread in the
 * InitData AsyncTask, started through getInitData; its onPostExecute refills mHasCropBean and
 * sourceList, builds both adapters and hides the videoAddMainLay overlay. Taps on cropped items
 * build a multi-select in VideoStickyGrigAdapter, which makeSelectVideo, deleteSelectList and
 * cancelSelectList then act on. Drone events reload the lists or remove previewed items, and the
 * selection count shows or hides the main tab bar through ALRETRA_CUT_SHOW_MAIN_TABLE and
 * ALRETRA_CUT_HIDE_MAIN_TABLE events.
 */
package com.dordalix.hbsdrone.cut.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.BaseFragment;
import com.dordalix.hbsdrone.cut.bean.HasCropBean;
import com.dordalix.hbsdrone.cut.bean.MakeMovieBean;
import com.dordalix.hbsdrone.cut.bean.SourceVideoBean;
import com.dordalix.hbsdrone.cut.db.IVideoCropDao;
import com.dordalix.hbsdrone.cut.db.VideoCropDaoImpl;
import com.dordalix.hbsdrone.cut.ui.CutVideoActivity;
import com.dordalix.hbsdrone.cut.ui.MakeMovieActivity;
import com.dordalix.hbsdrone.cut.ui.PreviewVideoActivity;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersGridView;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersSimpleAdapter;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.dordalix.hbsdrone.utils.PreferenceUtils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.bean.CommonNotify;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Registers itself on drone.events in onCreateView and unregisters in onDestroy, so onDroneEvent
 * only runs between those two callbacks.
 */
public class VideoAddDataFragement extends BaseFragment implements AlretraDroneInterfaces.OnDroneListener {
  private StickyGridHeadersGridView mBottomGrideView;
  private GridView sourceGridView;
  private View mView;

  private VideoStickyGrigAdapter mStickyGrigAdapter;
  private ViewNewSelectAdapter adapter;
  /**
   * Cropped videos behind the lower grid. The adapter reads this field directly, so onPostExecute
   * clears and refills the same list object rather than replacing it.
   */
  private List<HasCropBean> mHasCropBean = new ArrayList<HasCropBean>();
  private TextView mNoSourceVideoTitle;
  private RelativeLayout alretraCreattitle;
  private RelativeLayout alretraVideoHeaderLay;
  /**
   * Static and rebuilt on every onCreateView; deleteFile and the preview thumbnail lookup read
   * whichever instance was set last.
   */
  public static IVideoCropDao pictureDao;

  private AlretraDroneApplication app;
  private AlretraDrone drone;
  private FrameLayout videoAddMainLay;
  /**
   * The running loader, or null. getInitData starts a task only while this is null, so at most one
   * load runs at a time; getFirstDate, onPostExecute and onDestroy reset it.
   */
  private InitData mInitData;
  private List<SourceVideoBean> sourceList = new ArrayList<>();
  /**
   * Set through setUpdateVideo when new data should be loaded; lazyLoad reloads only while it is
   * true, and onPostExecute clears it.
   */
  private boolean isUpdateVideo = false;
  LinearLayout.LayoutParams params;
  /**
   * Screen density, read in initView and used by getFirstDate to turn the per-item dp width into
   * pixels; it stays 0 until initView runs.
   */
  float density = 0;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
    drone = app.drone;
  }

  /**
   * 延迟加载
   */
  @Override protected void lazyLoad() {
    LogX.e("--------------------->加载视频数据！");
    // Reloads only when a caller has flagged new data, so simply showing the fragment again does
    // not start a reload.
    if (isUpdateVideo) {
      getInitData();
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is kept across view recreation; it is detached from its old parent first
    // because a view may have only one parent, and returning it while still attached would make
    // the framework throw.
    if (mView != null) {
      ViewGroup parent = (ViewGroup) mView.getParent();
      if (parent != null) {
        parent.removeView(mView);
      }
    } else {
      mView = inflater.inflate(R.layout.alretra_501_video_corp_source, container, false);
      initView(mView);
    }
    // Also runs after a fresh inflate, so initView runs twice on first creation; the second
    // getInitData call starts nothing while the first task is still running, because mInitData is
    // no longer null.
    initView(mView);
    pictureDao = new VideoCropDaoImpl(getActivity());
    // Added on every onCreateView but removed only in onDestroy.
    drone.events.addDroneListener(this);
    return mView;
  }

  public void initView(View view) {
    sourceGridView = view.findViewById(R.id.alretraSourceVideo);
    mBottomGrideView = view.findViewById(R.id.alretraVideoHeaderGrideView);
    mNoSourceVideoTitle = view.findViewById(R.id.alretraVideoNoSourceVideo);
    alretraCreattitle = view.findViewById(R.id.alretraCreattitle);
    alretraVideoHeaderLay = view.findViewById(R.id.alretraVideoHeaderLay);
    videoAddMainLay = view.findViewById(R.id.videoAddMainLay);
    // Nothing is selected after the view is built, so the main tab bar is shown.
    drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_SHOW_MAIN_TABLE, CommonNotify.DEFAUL);
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    density = dm.density;
    getInitData();
    // videoAddMainLay is shown while loading and deleting; this listener lets it take taps aimed
    // at the grids underneath.
    videoAddMainLay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        return; // 消费点击，防止穿透到下层
      }
    });
  }

  public void getInitData() {
    // A load already in progress makes this call do nothing; the call is not queued.
    if (mInitData == null) {
      // Before initView runs, videoAddMainLay is null, so calls from lazyLoad or setUpdateVideo
      // made before the view exists start no load.
      if (videoAddMainLay != null) {
        videoAddMainLay.setVisibility(View.VISIBLE);
        mInitData = new InitData();
        mInitData.execute();
      }
    }
  }

  /**
   * 刷新GridView
   */
  private void notifyUI() {
    // Switches to the UI thread first and then posts to the grid's queue, so the refresh runs
    // after any layout already queued on the grid.
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        LogX.e("刷新");
        mBottomGrideView.post(new Runnable() {
          @Override public void run() {
            mStickyGrigAdapter.notifyDataSetChanged();
          }
        });
      }
    });
  }

  /**
   * 视频转换页面
   */

  public void makeSelectVideo() {
    // Leaves without action when CutUtils.clickToActivty(500) returns true.
    if (CutUtils.clickToActivty(500)) {
      return;
    }
    if (CutConstants.makeMovieBeans != null) {
      CutConstants.makeMovieBeans.clear();
    }
    // The shared list is cleared and then replaced by a new list from getNameList, so
    // MakeMovieActivity receives the selected beans in the order they were tapped.
    CutConstants.selectListMake.clear();
    CutConstants.selectListMake = mStickyGrigAdapter.getNameList();
    Intent intent = new Intent();
    intent.setClass(getActivity(), MakeMovieActivity.class);
    startActivity(intent);
  }

  /**
   * 删除选择对话框
   */

  public void deleteSelectList() {
    // The positive button is labeled with the cancel string and only dismisses; the negative
    // button carries the ok string and runs deleteFile.
    final CropVideoDialog.Builder builder = new CropVideoDialog.Builder(getActivity());
    builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_item_video)); // 设置标題
    builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel),
        new DialogInterface.OnClickListener() {

          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

    builder.setNegativeButton(getResources().getString(R.string.alretra_501_video_corp_ok),
        new DialogInterface.OnClickListener() { // 删除操作
          @Override public void onClick(DialogInterface dialog, int which) {
            deleteFile();
            dialog.dismiss();
          }
        });
    builder.create().show(getActivity());
    builder.setCancelable(false); // 设置是否可以取消
  }

  /**
   * 取消按钮
   */

  public void cancelSelectList() {
    mStickyGrigAdapter.cancelList();
    mBottomGrideView.post(new Runnable() {
      @Override public void run() {
        mStickyGrigAdapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * 初始化顶部源视频列表
   */

  public void getFirstDate(List<SourceVideoBean> sourceLists) {
    try {
      int size = sourceLists.size();
      // Sets the width to cover every item in one row at 114 dp each, scaled by density. For
      // example, 3 videos at density 2.0 give 114 * 3 * 2 = 684 px.
      int w = (int) (114 * size * density);
      params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT);
      sourceGridView.setLayoutParams(params);
      sourceGridView.setColumnWidth(CutUtils.dip2px(app, 110));
      sourceGridView.setHorizontalSpacing(CutUtils.dip2px(app, 5));
      sourceGridView.setStretchMode(GridView.NO_STRETCH);
      // One column per video keeps all source items in a single row.
      sourceGridView.setNumColumns(size);
      adapter = new ViewNewSelectAdapter(getActivity(), sourceLists);
      sourceGridView.setAdapter(adapter);
      sourceGridView.post(new Runnable() {
        @Override public void run() {
          adapter.notifyDataSetChanged();
        }
      });
      // The empty-state title appears only when there are no source videos.
      if (size <= 0) {
        mNoSourceVideoTitle.setVisibility(View.VISIBLE);
      } else {
        mNoSourceVideoTitle.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Called from onPostExecute, so the task has already finished; clearing the field lets the
    // next getInitData start a new load.
    if (mInitData != null) {
      mInitData.cancel(true);
      mInitData = null;
    }
  }

  /**
   * 删除文件
   */
  public void deleteFile() {
    // The selection is resolved to beans before anything is removed, because indexList holds
    // positions in the list as it was before removal.
    List<HasCropBean> selectList = mStickyGrigAdapter.getNameList();
    LogX.e("selectList.size()：" + selectList.size() + "   ,mHasCropBean:" + mHasCropBean.size());
    videoAddMainLay.setVisibility(View.VISIBLE);
    try {
      for (int i = 0; i < selectList.size(); i++) {
        // Removes by equals, so each bean is found wherever it sits after earlier removals in this
        // loop.
        mHasCropBean.remove(selectList.get(i));
        CutUtils.delFile(selectList.get(i).path, getActivity());
        // The database row is deleted only when selectId finds the path, that is when it returns
        // something other than -1. An exception stops the remaining deletions, but the selection
        // is still cleared below.
        int id = pictureDao.selectId(selectList.get(i).path);
        if (id != -1) {
          pictureDao.delete(id);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The stored positions no longer match the shortened list, so the selection is cleared before
    // the grid redraws.
    mStickyGrigAdapter.cancelList();
    mBottomGrideView.post(new Runnable() {
      @Override public void run() {
        mStickyGrigAdapter.notifyDataSetChanged();
      }
    });
    videoAddMainLay.setVisibility(View.GONE);
  }

  /**
   * Adapter for the top grid. It holds the list passed in by reference, which is the fragment's
   * sourceList.
   */
  private class ViewNewSelectAdapter extends BaseAdapter {
    private List<SourceVideoBean> sourceList = new ArrayList<>();
    private Context context;

    public ViewNewSelectAdapter(Context context, List<SourceVideoBean> sourceList) {
      this.sourceList = sourceList;
      this.context = context;
    }

    @Override public int getCount() {
      return sourceList.size();
    }

    @Override public Object getItem(int position) {
      return sourceList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      final SourceVideoBean bean = sourceList.get(position);
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.alretra_501_video_crop_first_grideview_item, null);
        holder.txt = convertView.findViewById(R.id.alretraViewItemName);
        holder.time = convertView.findViewById(R.id.alretraViewItemTime);
        holder.img = convertView.findViewById(R.id.alretraVideoGrideViewImage);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      holder.img.setImageBitmap(bean.getmBitmap());
      holder.time.setText(bean.getPlayTime());
      // The listener is set again on each bind, so a recycled view opens the bean at its current
      // position. CutVideoActivity receives the path and the duration, both as String extras.
      holder.img.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (CutUtils.clickToActivty(500)) {
            return;
          }
          String path = bean.getPath();
          Intent intent = new Intent();
          intent.putExtra("playPath", path);
          intent.putExtra("Duration", bean.getDuration() + "");
          LogX.e("=======path==>" + path);
          intent.setClass(getActivity(), CutVideoActivity.class);
          startActivity(intent);
        }
      });
      return convertView;
    }

    private class ViewHolder {
      private ImageView img;
      private TextView time;
      private TextView txt;
    }
  }

  /**
   * Gride_adapter
   */
  private class VideoStickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    /**
     * One flag per position, filled with false by the constructor; getView reads it to set each
     * checkbox.
     */
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    /**
     * Positions are stored as decimal strings, so remove("4") removes the value "4" and not the
     * element at index 4. Tapping item 4 and then item 1 gives ["4", "1"].
     */
    public List<String> indexList = new ArrayList<String>();

    /**
     * Resolved once per adapter instance from the application context.
     */
    int whiteColor = ContextCompat.getColor(app, R.color.white);
    int transparentColor = ContextCompat.getColor(app, R.color.bg_transparent);

    public VideoStickyGrigAdapter(Context context, List<HasCropBean> mHasCropBean) {

      // The header background is white when there are videos and transparent when there are none.
      // It is set only when the adapter is built, which happens once per load.
      if (mHasCropBean.size() > 0) {
        alretraVideoHeaderLay.setBackgroundColor(whiteColor);
      } else {
        alretraVideoHeaderLay.setBackgroundColor(transparentColor);
      }
      for (int i = 0; i < mHasCropBean.size(); i++) {
        mImage_bs.add(i, false);
      }
    }

    class ViewHolder { // 头部标题
      public TextView tvPhotoAlbumDate;
      public GridView gvPhotos;
    }

    class ItemViewHodler { // 视频item对象
      public ImageView ivPhoto;

      public TextView videoType;
      public TextView playTime;
      public CheckBox checkbox;

      public LinearLayout alretraVideoCheckboxLay;
    }

    @Override public int getCount() {
      if (mHasCropBean.size() > 0) {
        return mHasCropBean.size();
      } else {
        return 0;
      }
    }

    @Override public Object getItem(int position) {
      if (mHasCropBean.size() > 0) {
        return mHasCropBean.get(position);
      } else {
        return 0;
      }
    }

    @Override public long getItemId(int position) {
      if (mHasCropBean.size() > 0) {
        // Item ids come from the bean's hashCode, not from its position.
        return mHasCropBean.get(position).hashCode();
      } else {
        return 0l;
      }
    }

    @Override public View getView(final int position, View cView, ViewGroup parent) {
      ItemViewHodler holder = null;
      if (cView == null) {
        holder = new ItemViewHodler();
        cView = LayoutInflater.from(getActivity()).inflate(R.layout.alretra_501_video_list_sub_item_camera_photo, parent, false);
        holder.ivPhoto = cView.findViewById(R.id.alretraVideoImageviewBg);
        holder.playTime = cView.findViewById(R.id.alretraVideoPlayTime);
        holder.videoType = cView.findViewById(R.id.alretraVideoVideoType);
        holder.checkbox = cView.findViewById(R.id.alretraVideoCheckbox);
        holder.alretraVideoCheckboxLay = cView.findViewById(R.id.alretraVideoCheckboxLay);
        cView.setTag(holder);
      } else {
        holder = (ItemViewHodler) cView.getTag();
      }
      try {
        holder.playTime.setText(mHasCropBean.get(position).playTime);
        Bitmap bm = mHasCropBean.get(position).mImages;
        // The bitmap is set only when the ImageView was last bound to a different bean, which is
        // tracked through a view tag. This avoids setting the same image again when the same view
        // is redrawn for the same bean.
        if (!mHasCropBean.get(position).equals(holder.ivPhoto.getTag(R.id.alretraVideoImageviewBg))) {
          holder.ivPhoto.setTag(R.id.alretraVideoImageviewBg, mHasCropBean.get(position));
          if (bm != null) {
            holder.ivPhoto.setImageBitmap(bm);
          }
        }
        if (mImage_bs.elementAt(position)) {
          holder.checkbox.setChecked(true);
        } else {
          holder.checkbox.setChecked(false);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The listeners are set again on each bind so that they capture this bind's final position.
      holder.checkbox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          changeState(position);
        }
      });
      holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // While anything is selected, tapping an image adds or removes it from the selection;
          // with no selection, the tap opens the preview instead.
          if (indexList.size() > 0) {
            changeState(position);
          } else {
            try {
              /**
               * 进入播放页面之前先创建一个bean，通过CutConstants.makeMovieBeans传给播放页面
               */
              if (CutUtils.clickToActivty(500)) {
                return;
              }
              String path = mHasCropBean.get(position).path; // 获取当前点击的路径
              // Builds the single bean for the preview screen from the position, the path,
              // CutUtils.getVideoDetial and the thumbnails from CutUtils.getVideoPic.
              // makeMovieBeans is cleared first, so it holds only this bean.
              MakeMovieBean bean = new MakeMovieBean();
              bean.setMovieId(position);
              bean.setMoviePath(path);
              bean.setMovieTimes(CutUtils.getVideoDetial(path));
              bean.setBitmaps(CutUtils.getVideoPic(path, getActivity(), pictureDao));
              if (CutConstants.makeMovieBeans.size() > 0) {
                CutConstants.makeMovieBeans.clear();
              }
              CutConstants.makeMovieBeans.add(bean);
              Intent intent = new Intent();
              intent.putExtra("playPath", path);
              LogX.e("=====path==>" + path);
              intent.setClass(getActivity(), PreviewVideoActivity.class); // 跳转到播放界面
              // The path is stored under "platPath" so the ALRETRA_CUT_PREVIEW_VIDEO_FINISH handler
              // can read back which video was previewed.
              PreferenceUtils.setPrefString(getActivity(), "platPath", path);
              getActivity().startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      });
      return cView;
    }

    @Override public long getHeaderId(int position) {
      // Header ids are whole local days since the epoch, so items sharing a calendar day in the
      // default time zone, as the header text below shows it, group under one sticky header. For
      // example, a local date of 172800000 ms gives 172800000 / 1000 / 86400 = 2.
      return Utils.localDay(mHasCropBean.get(position).date);
    }

    @Override public View getHeaderView(int position, View cView, ViewGroup parent) {
      ViewHolder holder = null;
      if (cView == null) {
        holder = new ViewHolder();
        cView = LayoutInflater.from(getActivity()).inflate(R.layout.alretra_501_video_sticky_grid_header, parent, false);
        holder.tvPhotoAlbumDate = cView.findViewById(R.id.tvDate);
        cView.setTag(holder);
      } else {
        holder = (ViewHolder) cView.getTag();
      }
      try {
        HasCropBean hasCrop = mHasCropBean.get(position);
        // Formats the header date with the default locale and time zone, creating a new formatter
        // for each header.
        Date date = new Date(hasCrop.date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        holder.tvPhotoAlbumDate.setText(dateString);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return cView;
    }

    /**
     * Turns the stored positions back into beans in the order they were tapped; for example, ["4",
     * "1"] yields bean 4 and then bean 1.
     */
    public List<HasCropBean> getNameList() {
      List<HasCropBean> name = new ArrayList<HasCropBean>();
      for (int i = 0; i < indexList.size(); i++) {
        int in = Integer.parseInt(indexList.get(i));
        name.add(mHasCropBean.get(in));
      }
      return name;
    }

    /**
     * Empties the selection and shows the main tab bar again; any exception is caught and printed.
     */
    public void cancelList() {
      try {
        indexList.clear();
        for (int i = 0; i < mHasCropBean.size(); i++) {
          mImage_bs.add(i, false);
        }
        // 显示主页导航栏
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_SHOW_MAIN_TABLE, CommonNotify.DEFAUL);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Adds the position to the selection or removes it, then sends HIDE_MAIN_TABLE while at least
     * one item is selected and SHOW_MAIN_TABLE when none are, and flips the position's checked
     * flag. For example, tapping 2 gives ["2"] and hides the bar; tapping 2 again gives [] and
     * shows it.
     */
    public void changeState(int position) {
      if (indexList.contains("" + position)) {
        indexList.remove("" + position);
      } else {
        indexList.add("" + position);
      }
      if (indexList.size() > 0) {
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_HIDE_MAIN_TABLE, CommonNotify.DEFAUL);
      } else {
        drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_SHOW_MAIN_TABLE, CommonNotify.DEFAUL);
      }
      mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
    }
  }

  /**
   * Loads the cropped and source video lists in the background and applies them on the UI thread
   * in onPostExecute.
   */
  private class InitData extends AsyncTask<Void, Void, Boolean> {
    private List<HasCropBean> loadedCrop;
    private List<SourceVideoBean> loadedSource;

    @Override protected Boolean doInBackground(Void... voids) {
      // If the fragment is detached, loadedCrop stays null and onPostExecute keeps the lists it
      // already has.
      if (getActivity() != null) {
        // Data is loaded into local lists here; mHasCropBean and sourceList are replaced on the
        // UI thread in onPostExecute.
        loadedCrop = new ArrayList<HasCropBean>();
        try {
          // If getSourceData throws, loadedCrop keeps the beans copied before the failure and is
          // still applied.
          List<HasCropBean> list = CutUtils.getSourceData(getActivity());
          for (int i = 0; i < list.size(); i++) {
            loadedCrop.add(list.get(i));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        loadedSource = CutUtils.getSourceVideoData(getActivity());
      }
      // The result is not used; onPostExecute reads the loaded fields instead.
      return null;
    }

    @Override protected void onPostExecute(Boolean backresult) {
      super.onPostExecute(backresult);
      if (loadedCrop != null) {
        mHasCropBean.clear();
        mHasCropBean.addAll(loadedCrop);
        sourceList.clear();
        sourceList.addAll(loadedSource);
      }
      // Also rebuilds the top grid and clears mInitData.
      getFirstDate(sourceList);
      // Clears both this fragment's flag and VideoCropFragment's static flag, so neither one
      // triggers another reload for this data.
      if (isUpdateVideo) {
        isUpdateVideo = false;
        VideoCropFragment.isUpdateVideo = false;
      }
      videoAddMainLay.setVisibility(View.GONE);
      if (getActivity() != null) {
        // A new adapter is built for each load, so the selection flags and indexList start empty.
        mStickyGrigAdapter = new VideoStickyGrigAdapter(getActivity(), mHasCropBean);
        mBottomGrideView.setAdapter(mStickyGrigAdapter);
        mBottomGrideView.post(new Runnable() {
          @Override public void run() {
            mStickyGrigAdapter.notifyDataSetChanged();
          }
        });
      }
      if (mInitData != null) {
        mInitData.cancel(true);
        mInitData = null;
      }
    }
  }

  @Override public void onDestroy() {
    // Unregisters first and then cancels any running load, so no further events or results reach
    // this fragment through these paths.
    drone.events.removeDroneListener(this);
    if (mInitData != null) {
      mInitData.cancel(true);
      mInitData = null;
    }
    super.onDestroy();
  }

  @Override public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object obj) {
    switch (event) {

      // A finished cut or leaving the photo manager triggers a reload, which is skipped if a load
      // is already running.
      case ALRETRA_CUT_CUTVIDEO_FINISH:
        getInitData();
        break;
      case ALRETRA_EXITE_PHOTE_MANAGER:
        getInitData();
        break;
      // Reads the path that the preview tap saved, removes every selected bean from mHasCropBean,
      // and deletes the file of any selected bean whose path equals that saved path.
      case ALRETRA_CUT_PREVIEW_VIDEO_FINISH:
        String path = PreferenceUtils.getPrefString(getActivity(), "platPath", "");
        LogX.e("path:" + path + ",name:");
        selectList = mStickyGrigAdapter.getNameList();
        for (int i = 0; i < selectList.size(); i++) {
          LogX.e("path:" + path + ",selectList.get(i).path:" + selectList.get(i).path + ",name:");
          mHasCropBean.remove(selectList.get(i));
          if (path.equals(selectList.get(i).path) || path == selectList.get(i).path) {
            CutUtils.delFile(selectList.get(i).path, getActivity());
            mHasCropBean.remove(selectList.get(i));
          }
        }
        // Clears the selection, whose positions no longer match the changed list, and then redraws
        // the grid.
        mStickyGrigAdapter.cancelList();
        mBottomGrideView.post(new Runnable() {
          @Override public void run() {
            mStickyGrigAdapter.notifyDataSetChanged();
          }
        });
        break;
    }
  }

  public boolean isUpdateVideo() {
    return isUpdateVideo;
  }

  /**
   * Setting this to true starts a load at once, which does nothing if the view is not built yet or
   * a load is already running.
   */
  public void setUpdateVideo(boolean updateVideo) {
    isUpdateVideo = updateVideo;
    LogX.e("--------------------->加载视频数据！");
    if (isUpdateVideo) {
      getInitData();
    }
  }

  /**
   * Written and read only in the preview-finish case of onDroneEvent.
   */
  private List<HasCropBean> selectList;

}
