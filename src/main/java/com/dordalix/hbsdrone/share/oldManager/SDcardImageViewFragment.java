/*
 * Shows the photos and videos returned by ImageUtil in a grid with per-day date headers, and
 * supports checkbox multi-select and deletion. On the first view creation it sends message 1 to
 * the base class's worker handler. handleMessage then loads the list off the main thread and posts
 * back to the main handler, which builds the StickyGrigAdapter and hides the loading overlay.
 * onResume adds one file whose path was left in the application's SDcardImageBean, then re-sorts
 * and redraws the grid. Selection state lives in the adapter, and the static mAdapter lets
 * cancelSdcardSelectList clear it from outside.
 */
package com.dordalix.hbsdrone.share.oldManager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import com.dordalix.hbsdrone.share.newManager.SDcardImageBean;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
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

/**
 * 读取SDCard内容
 */
public class SDcardImageViewFragment extends ShareBaseFragment {

	/**
	 * Becomes true once the load message has been sent, so a recreated view of this same instance
	 * does not start a second load.
	 */
	private boolean mCurIndex = false;;

	/**
	 * 记录是哪个页面
	 */
	public static final String SDCARD_FRAGMENT_INDEX = "sdcard_fragment_sd";
	/**
	 * //删除文件时通知
	 */
	private static OnSDCardFragmentListener mOnSDCardFragmentListener;

	public interface OnSDCardFragmentListener {
		void onDeleteSDCardFileListener();
	}

	private StickyGridHeadersGridView sGridView;
	private List<SDcardImageBean> mList;
	/**
	 * Static, so cancelSdcardSelectList reaches the adapter most recently attached by any
	 * instance; a new adapter replaces it whenever a load finds items.
	 */
	private static StickyGrigAdapter mAdapter;

	/**
	 * Stores index in the arguments of the fragment passed in and returns that same object;
	 * nothing shown here reads the value back.
	 */
	public static SDcardImageViewFragment newSDInstance(int index,
			SDcardImageViewFragment fragment) {
		Bundle b = new Bundle();
		b.putInt(SDCARD_FRAGMENT_INDEX, index);
		fragment.setArguments(b);
		return fragment;
	}

	private LinearLayout alretraVideoPhotoFrameLayout;// 底部删除和CheckBox
	private TextView alretraCancelSelectPic;// 取消
	private TextView alretraSelectPicNumber;// 显示以选择的数量
	private TextView alretraDeletePicNumber;// 删除
	private FrameLayout alretraAirDialogLay;
	private AlretraDrone drone;
	private AlretraDroneApplication app;
	private boolean isPrepared;
	private boolean mHasLoadedOnce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.alretra_603_share_read_sdcard_image_mover_old,
				container, false);
		initViews(view);

		// getmMyhandler is null unless setNewThread(true) ran before onCreate; both onAttach
		// overloads do that, so the load normally starts here and the overlay covers the grid
		// until handleMessage hides it.
		if (!mCurIndex && getmMyhandler() != null) {
			getmMyhandler().sendEmptyMessage(1);// 发送消息
			alretraAirDialogLay.setVisibility(View.VISIBLE);
			mCurIndex = true;
		}
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Below API 23 only this Activity overload is called, so the worker thread is enabled
		// here; from API 23 onAttach(Context) sets it instead. Either way the flag is set before
		// onCreate reads it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			setNewThread(true);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		setNewThread(true);
	}

	/**
	 * 重新读取一次sdcard相关的数据
	 */
	public boolean getSDCardDate() {
		// Replaces mList with a freshly loaded list rather than merging, and reports true only
		// when at least one item came back.
		mList = ImageUtil.getImageVideoData(getActivity());
		if (mList.size() > 0) {
			return true;
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		String path = app.getSDcardImageBean().getTempImageViewPath();
		// A non-empty path means another screen saved a new file that this list does not hold yet.
		if (!path.equals("") || path != "") {
			// 是视频
			if (path.substring(path.lastIndexOf("/"), path.length()).trim()
					.toLowerCase().endsWith(".mp4")) {
				SDcardImageBean mSdcardImagebean = ImageUtil.getSdcardVideo(
						getActivity(), path);
				if (mList != null) {
					mList.add(mSdcardImagebean);
				}
			} else {
				SDcardImageBean mSdcardImagebean = ImageUtil.getSdcardImage(
						getActivity(), path);
				if (mList != null) {
					mList.add(mSdcardImagebean);
				}
			}
			// If the list held nothing before, the grid may have no adapter yet, because the first
			// load attaches one only for a non-empty list. So the whole list is reloaded and a new
			// adapter is attached.
			if (mList != null && mList.size() <= 1) {
				getSDCardDate();
				if (mList.size() > 0) {
					mAdapter = new StickyGrigAdapter(getActivity(), mList);
					sGridView.setAdapter(mAdapter);
				}
			}
			if (mList != null) {
				// Re-sorts with ImageUtil's comparator so the appended item takes its ordered
				// place before the grid redraws.
				Collections.sort(mList, new ImageUtil.VideoManagerComparator());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			// Clears the path so the next onResume does not add the same file again.
			app.getSDcardImageBean().setTempImageViewPath("");
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// This runs on the worker thread, because the worker handler delivers message 1 there; the
		// base class handles the dialog codes first.
		if (msg.what == 1) {
			getSDCardDate();

			// The adapter and views must be changed on the main thread, so the result is posted
			// there. The getActivity check skips the update if the fragment has been detached in
			// the meantime. The loaded flag is set and the overlay hidden even when no items were
			// found.
			getmMyhandlerMain().post(new Runnable() {

				@Override
				public void run() {
					if (getActivity() != null) {
						if (mList.size() > 0) {
							mAdapter = new StickyGrigAdapter(getActivity(),
									mList);
							sGridView.setAdapter(mAdapter);
						}
						// 从Sdcard中读取数据完成
						FragmentMain.sdcardResLadingOver = true;
						alretraAirDialogLay.setVisibility(View.GONE);
					}
				}
			});

		}
		return false;
	}

	/**
	 * Intentionally empty; loading runs through the handler message instead of on visibility.
	 */
	@Override
	protected void lazyLoad() {
	}

	/**
	 * Must run before onResume or any click, since it sets app, drone and every view field those
	 * paths use.
	 */
	public void initViews(View view) {
		app = (AlretraDroneApplication) getActivity().getApplication();
		drone = app.drone;
		sGridView = (StickyGridHeadersGridView) view
				.findViewById(R.id.alretraShareGridView);
		alretraVideoPhotoFrameLayout = (LinearLayout) view
				.findViewById(R.id.alretraVideoPhotoFrameLayout);
		alretraCancelSelectPic = (TextView) view
				.findViewById(R.id.alretraCancelSelectPic);
		alretraSelectPicNumber = (TextView) view
				.findViewById(R.id.alretraSelectPicNumber);
		alretraDeletePicNumber = (TextView) view
				.findViewById(R.id.alretraDeletePicNumber);
		alretraAirDialogLay = (FrameLayout) view
				.findViewById(R.id.alretraAirDialogLay);
		alretraCancelSelectPic.setOnClickListener(onClickListener);
		alretraDeletePicNumber.setOnClickListener(onClickListener);
		alretraAirDialogLay.setOnClickListener(onClickListener);
		lazyLoad();
	}

	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraAirDialogLay:

				// Hides the loading overlay only; a load still in progress goes on and hides it
				// again when done.
				alretraAirDialogLay.setVisibility(View.GONE);
				break;
			case R.id.alretraCancelSelectPic:
				mAdapter.cancelList();
				mAdapter.notifyDataSetChanged();

				break;

			case R.id.alretraDeletePicNumber:
				// The positive button, labelled cancel, only dismisses the dialog; the negative
				// button, labelled ok, performs the deletion.
				final CropVideoDialog.Builder builder = new CropVideoDialog.Builder(
						getActivity());

				builder.setTitle(getResources().getString(
						R.string.alretra_501_video_corp_delet_file));
				builder.setPositiveButton(getResources().getString(
						R.string.alretra_501_video_corp_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.setNegativeButton(getResources().getString(
						R.string.alretra_501_video_corp_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Resolves the selected positions to beans before removing
								// anything, so removing by object does not shift the indexes being
								// read. mList is the list the adapter was built on, so the
								// removals show after the redraw.
								List<SDcardImageBean> nameList = mAdapter
										.getNameList();
								for (int i = 0; i < nameList.size(); i++) {
									mList.remove(nameList.get(i));
									SDcardImageBean imgBean = new SDcardImageBean();
									String path = nameList.get(i).getPath();
									String name = path.substring(path
											.lastIndexOf("/") + 1);
									// Deletes the file itself through the application's utilities,
									// in addition to dropping it from the list.
									app.getUtils().deleteSDCardImage(path,
											getActivity());
								}
								// Positions changed after removal, so the selection is cleared.
								// Every remaining flag is reset to false and the bottom bar is
								// hidden.
								mAdapter.cancelList();
								// 刷新界面
								mAdapter.notifyDataSetChanged();
								dialog.dismiss();
								// 当删除完成之后 发送一个命令给后台
								drone.events
										.notifyDroneEvent(
												AlretraDroneInterfaces.DroneEventsType.ALRETRA_SDCARD_CANCEL_SELECT,
												CommonNotify.DEFAUL);
							}
						});

				// Uses the show(Activity) overload on devices that have a navigation bar, and the
				// plain show otherwise.
				if (!Utils.checkDeviceHasNavigationBar(app)) {
					builder.create().show();
				} else {
					builder.create().show(getActivity());
				}

				builder.setCancelable(false);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Caches a grid cell's four child views in the cell's tag, so findViewById runs once per
	 * inflated cell.
	 */
	class ItemViewHodler {
		// 视频预览图
		public ImageView ivPhoto;
		// 视频播放图标
		public ImageView ivPlay;
		// 视频播放时间
		public TextView playTime;
		// 选择checkbox
		public CheckBox checkbox;
	}

	/**
	 * Inside this fragment, this inner class hides the package-level ViewHolder of the same name;
	 * it is used only for headers.
	 */
	class ViewHolder {
		public TextView tvPhotoAlbumDate;
		public GridView gvPhotos;
	}

	/**
	 * 显示CheckBox
	 * 
	 * @param bs
	 */
	public void setStatus(boolean bs) {
		SDcardImageBean sDcardImageBean = new SDcardImageBean();
		sDcardImageBean.setCheckboxVisibility(bs);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Adapter for the sticky grid, with one cell per list item and one header per local day.
	 * indexList holds the selected positions as strings, and mImage_bs holds each position's
	 * checked flag. changeState updates both together, and cancelList clears both.
	 */
	class StickyGrigAdapter extends BaseAdapter implements
			StickyGridHeadersSimpleAdapter {

		private List<SDcardImageBean> list;
		/**
		 * Starts at 100 and is only stored and returned; nothing in this adapter reads it.
		 */
		private int size;

		private LayoutInflater inflater;
		private List<String> indexList = new ArrayList<String>();// 添加多个list
		/**
		 * Sized to the list at construction time; cancelList extends it when the list has grown
		 * since.
		 */
		private Vector<Boolean> mImage_bs = new Vector<Boolean>();

		public void setSize(int size) {
			this.size = size;
		}

		public int getSize() {
			return size;
		}

		public StickyGrigAdapter(Context context, List<SDcardImageBean> list) {
			this.list = list;
			for (int i = 0; i < list.size(); i++) {
				mImage_bs.add(i, false);
			}
			this.size = 100;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (list == null)
				return 0;
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			if (list == null)
				return null;
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (list == null || position >= list.size())
				return null;

			ItemViewHodler holder = null;
			if (convertView == null) {
				holder = new ItemViewHodler();
				convertView = inflater.inflate(
						R.layout.alretra_shar_list_sub_item_camera_photo_sdcard_old,
						parent, false);
				holder.ivPhoto = (ImageView) convertView
						.findViewById(R.id.alretraVideoImageviewBg);
				holder.ivPlay = (ImageView) convertView
						.findViewById(R.id.alretraVideoPlayImage);
				holder.playTime = (TextView) convertView
						.findViewById(R.id.alretraVideoPlayTime);
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.alretraVideoCheckbox);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHodler) convertView.getTag();
			}
			// 是否是图片
			if (list.get(position).getIsPicture() == 0) {
				holder.playTime.setVisibility(View.GONE);
				holder.ivPlay.setVisibility(View.GONE);
			} else {
				holder.playTime.setVisibility(View.VISIBLE);
				holder.ivPlay.setVisibility(View.VISIBLE);
				String playTimeStr = list.get(position).getPlayTime();
				holder.playTime.setText(playTimeStr);
			}

			Bitmap bitmap = list.get(position).getBitmap();

			// A null bitmap leaves whatever image a recycled cell showed last.
			if (bitmap != null) {
				holder.ivPhoto.setImageBitmap(bitmap);
			}
			// Positions added after construction have no flag until cancelList runs, so elementAt
			// throws; the exception is logged and the recycled checkbox state stays.
			try {
				if (mImage_bs.elementAt(position)) {
					holder.checkbox.setChecked(true);
				} else {
					holder.checkbox.setChecked(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// While checkboxes are hidden, every cell that is drawn calls cancelList, so leaving
			// selection mode drops all checks and hides the bottom bar.
			if (SDcardImageBean.checkboxVisibility) {
				holder.checkbox.setVisibility(View.VISIBLE);
			} else {
				holder.checkbox.setVisibility(View.GONE);
				cancelList();
			}

			// 跳转显示界面
			holder.ivPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens AlretraShare with the tapped position, path and a picture/video flag,
					// and requests result code 0. onActivityResult uses the returned position to
					// remove that item.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("tag", 0);
					bundle.putInt("position", position);
					String path = list.get(position).getPath();

					// Unlike onResume, this checks the whole path for the ".mp4" ending.
					if (path.trim().toLowerCase().endsWith(".mp4")) {
						String name = path.substring(path.lastIndexOf("/") + 1,
								path.length());// 获取视频名字
						bundle.putString("path", path);
						bundle.putInt("picOrVideo", 1);// 1 is Video
						intent.putExtras(bundle);
					} else {
						bundle.putString("path", path);
						bundle.putInt("picOrVideo", 0);// O is image
						intent.putExtras(bundle);
					}

					intent.setClass(getActivity(), AlretraShare.class);
					startActivityForResult(intent, 0);
				}
			});

			// 对哪个item里面的checkbox点击事件进行处理
			holder.checkbox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeState(position);
				}

			});

			return convertView;
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(
								R.layout.alretra_shar_sticky_grid_header_sdcard_old,
								parent, false);
				holder.tvPhotoAlbumDate = (TextView) convertView
						.findViewById(R.id.tvDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				// Formats the item's millisecond date as yyyy-MM-dd in the default time zone, so
				// each label matches the local-day grouping of getHeaderId.
				if (list.size() > position) {
					SDcardImageBean mImageBean = list.get(position);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					String date = format.format(new Date(mImageBean.getDate()));
					holder.tvPhotoAlbumDate.setText(date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			// Divides local-time milliseconds into whole days, so items from the same local day
			// share a header; e.g. 172800000 local ms gives 2.
			return Utils.localDay(list.get(position).getDate());
		}

		/**
		 * 得到选择的文件的名字
		 */
		public List<SDcardImageBean> getNameList() {
			// Parses each stored string back to an index, in the order the items were selected.
			List<SDcardImageBean> nameList = new ArrayList<SDcardImageBean>();
			for (int i = 0; i < indexList.size(); i++) {
				int index = Integer.parseInt(indexList.get(i));
				nameList.add(list.get(index));
			}
			return nameList;
		}

		/**
		 * 对选择的状态进行控制
		 * 
		 * @param position
		 */
		public void changeState(int position) {

			// Positions are stored as strings so that remove(Object) removes the value and not the
			// element at that index. For example, selecting 3 and then 1 gives ["3","1"], and
			// tapping 3 again leaves ["1"].
			if (indexList.contains(position + "")) {
				indexList.remove(position + "");
			} else {
				indexList.add(position + "");
			}
			// The delete/cancel bar is visible while at least one item is selected.
			if (indexList.size() > 0) {
				alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
			} else
				alretraVideoPhotoFrameLayout.setVisibility(View.GONE);

			// 设置名字
			alretraSelectPicNumber.setText(indexList.size() + ""
					+ getResources()
							.getString(R.string.alretra_share_show_check_number));

			// 刷新界面
			try {
				// Flips the checked flag; a position beyond mImage_bs throws, and the exception is
				// logged.
				mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			notifyDataSetChanged();
		}

		/**
		 * 对所有的checkBox进行清空状态
		 */
		public void cancelList() {
			indexList.clear();// 每次点击对该告诉清除list集合
			// Afterwards mImage_bs holds at least list.size() entries, all false. Existing slots
			// are reset and missing ones are appended.
			for (int i = 0; i < list.size(); i++) {
				if (i < mImage_bs.size()) {
					mImage_bs.set(i, false);
				} else {
					mImage_bs.add(false);
				}
			}
			alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null)
			return;
		switch (resultCode) {
		case 0:
			if (data != null) {
				// 10000 is the default used when no position extra is returned, and in that case
				// nothing is removed.
				int position = data.getIntExtra("position", 10000);
				if (position != 10000) {
					mList.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/*
	 * 清空选择状态
	 */
	public static void cancelSdcardSelectList() {
		if (mAdapter != null) {
			mAdapter.cancelList();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		// Resets the shared flag, so FragmentMain sees the load as not done until a new instance
		// finishes loading.
		FragmentMain.sdcardResLadingOver = false;
		super.onDestroy();
	}
}
