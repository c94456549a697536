/*
 * Lists photos in a grid grouped under date headers and lets the user tick some and import them
 * into the crop directory. The host activity is cast to OnPhotoFragmentListener and the
 * application's drone object is fetched in onAttach; initViews then wires the buttons, registers
 * this fragment for drone events and starts InitData, which loads photos through
 * CutUtils.initPhoto in the background and attaches the adapter. Ticking a checkbox toggles the
 * position in the adapter's selection and shows the button bar while anything is ticked. Import
 * copies each ticked file, clears the selection and tells the host; onDestroy removes the drone
 * listener added in initViews.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.bean.HasPhotoBean;
import com.dordalix.hbsdrone.cut.bean.PhotoBean;
import com.dordalix.hbsdrone.cut.uitls.CutConstants;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersGridView;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersSimpleAdapter;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 导入照片
 */
@Deprecated
public class PhotosFragment extends Fragment implements AdapterView.OnItemClickListener,
		AlretraDroneInterfaces.OnDroneListener {
	private View view;
	private StickyGrigAdapter mAdapter;
	private StickyGridHeadersGridView sGridView;
	/**
	 * Static, so every instance shares the listener last set by onAttach.
	 */
	private static OnPhotoFragmentListener mOnPhotoFragmentListener;
	private ImageView alretraVideoPhotoBack;
	private FrameLayout alretraVideoPhotoFrameLayout;
	private Button alretraVideoImportSelectPic, alretraVideoCancelSelectPic;
	/**
	 * Holds the running load so getInitData can cancel it before starting another.
	 */
	private InitData mInitData;

	private AlretraDrone drone;
	private AlretraDroneApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.alretra_501_video_select_photo, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The Activity overload fills the listener and drone only on releases below 23; the
		// Context overload below does the same work.
		if (Build.VERSION.SDK_INT < 23) {
			mOnPhotoFragmentListener = (OnPhotoFragmentListener) getActivity();

			// 获取drone对象
			app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
			drone = app.drone;

		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mOnPhotoFragmentListener = (OnPhotoFragmentListener) getActivity();

		// 获取drone对象
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
		drone = app.drone;
	}

	/**
	 * 导入照片 接口
	 */
	public interface OnPhotoFragmentListener {
		public void onImportPhotoListener();

		public void onCancelPhotoListener();
	}

	public void initViews(View view) {
		sGridView = (StickyGridHeadersGridView) view.findViewById(R.id.sghgview);
		alretraVideoPhotoBack = (ImageView) view.findViewById(R.id.alretraVideoPhotoBack);
		alretraVideoImportSelectPic = (Button) view.findViewById(R.id.alretraVideoImportSelectPic);
		alretraVideoCancelSelectPic = (Button) view.findViewById(R.id.alretraVideoCancelSelectPic);
		alretraVideoPhotoFrameLayout = (FrameLayout) view.findViewById(R.id.alretraVideoPhotoFrameLayout);
		sGridView.setOnItemClickListener(this);
		alretraVideoPhotoBack.setOnClickListener(onClickListener);
		alretraVideoImportSelectPic.setOnClickListener(onClickListener);
		alretraVideoCancelSelectPic.setOnClickListener(onClickListener);
		// Needs drone from onAttach, which runs before onCreateView; onDestroy removes this
		// registration.
		drone.events.addDroneListener(this);
		getInitData();
	}

	/**
	 * 点击事件
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraVideoPhotoBack:
				mOnPhotoFragmentListener.onCancelPhotoListener();
				break;
			case R.id.alretraVideoCancelSelectPic:
				// Clears every tick and hides the button bar without copying anything.
				mAdapter.cancelList();
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.alretraVideoImportSelectPic:
				// 复制选中的图片到裁剪目录
				List<PhotoBean> nameList = mAdapter.getNameList();
				// Copies each selected photo into CutConstants.ALRETRA_CROP_IMAGE under its
				// original file name.
				for (int x = 0; x < nameList.size(); x++) {
					HasPhotoBean bean=new HasPhotoBean();
					String path = nameList.get(x).path;
					// File name after the last slash, e.g. "/dcim/p1.jpg" gives "p1.jpg", so the
					// copy keeps the original name.
					String picName = path.substring(path.lastIndexOf("/") + 1);

					LogX.e("select path:" + path + "   ,picName:" + picName);
					// The target directory is passed separately alongside the full destination
					// path.
					CutUtils.copyFile(path, CutConstants.ALRETRA_CROP_IMAGE + picName, getActivity(), CutConstants.ALRETRA_CROP_IMAGE);
					
					bean.setBitmap(nameList.get(x).getBitmap());
					bean.setDate(CutUtils.getDateTime());
					bean.setPath(nameList.get(x).getPath());
					
					List<PhotoBean> data = CutUtils.getPhotoData();
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getPath().endsWith(path)) {

						}
					}

				}
				// 刷新列表
				mAdapter.cancelList();
				mAdapter.notifyDataSetChanged();
				// The host is notified after the selection is cleared, once every selected file
				// has been copied.
				mOnPhotoFragmentListener.onImportPhotoListener();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only the download-update event is handled, and it is just logged.
	 */
	@Override
	public void onDroneEvent(AlretraDroneInterfaces.DroneEventsType event, AlretraDrone drone, Object obj) {
		switch (event) {
		case ALRETRA_SHARE_DOWNLOAD_UODATE:
			LogX.e("-------编辑图片的界面------>");
			break;
		}
	}

	/**
	 * An AsyncTask cannot be re-executed, so each call cancels any earlier load and starts a new
	 * InitData instance.
	 */
	public void getInitData() {
		if (mInitData != null) {
			// cancel(true) makes AsyncTask skip onPostExecute for that task, so an old load cannot
			// overwrite the grid.
			mInitData.cancel(true);
			mInitData = null;
		}

		mInitData = new InitData();
		mInitData.execute();
	}

	private class InitData extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs off the main thread; CutUtils.initPhoto fills the shared photo data that
			// getPhotoData returns.
			CutUtils.initPhoto(getActivity());

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The first finished load creates the adapter; later loads only redraw the existing
			// one.
			if (mAdapter == null) {
				mAdapter = new StickyGrigAdapter(getActivity());
				sGridView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogX.e(position + "");
	}

	/**
	 * Grid adapter over CutUtils.getPhotoData(). Ticked positions are kept as strings in indexList
	 * in tick order, and mImage_bs holds one checked flag per position.
	 */
	class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

		private int size;
		private LayoutInflater inflater;
		private List<String> indexList = new ArrayList<String>();
		private Vector<Boolean> mImage_bs = new Vector<Boolean>();
		/**
		 * Read once when the adapter is created; later loads reach the grid only through
		 * notifyDataSetChanged on this same reference.
		 */
		private List<PhotoBean> list = CutUtils.getPhotoData();

		public StickyGrigAdapter(Context context) {
			for (int i = 0; i < list.size(); i++) {
				mImage_bs.add(i, false);
			}
			size = 100;
			if (context != null) {
				inflater = LayoutInflater.from(context);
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
			View view = convertView;
			ItemViewHodler itemHodler = null;
			if (view == null) {
				itemHodler = new ItemViewHodler();
				view = inflater.inflate(R.layout.alretra_501_video_list_sub_item_camera_photo, parent, false);
				itemHodler.ivPhoto = (ImageView) view.findViewById(R.id.alretraVideoImageviewBg);
				itemHodler.playTime = (TextView) view.findViewById(R.id.alretraVideoPlayTime);
				itemHodler.videoType = (TextView) view.findViewById(R.id.alretraVideoVideoType);
				itemHodler.checkbox = (CheckBox) view.findViewById(R.id.alretraVideoCheckbox);
				view.setTag(itemHodler);
			} else {
				itemHodler = (ItemViewHodler) view.getTag();
			}

			// Photos reuse the video cell layout, so the play-time and type labels are hidden.
			itemHodler.playTime.setVisibility(View.GONE);
			itemHodler.videoType.setVisibility(View.GONE);
			Bitmap image = list.get(position).getBitmap();
			if (image != null) {
				itemHodler.ivPhoto.setImageBitmap(image);
			}

			// Tick state comes from mImage_bs so a recycled view shows this position's state.
			if (mImage_bs.elementAt(position)) {
				itemHodler.checkbox.setChecked(true);
			} else {
				itemHodler.checkbox.setChecked(false);
			}

			// Re-set on every bind so the captured position matches the item this recycled view
			// now shows.
			itemHodler.checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeState(position);
				}
			});
			return view;
		}

		@Override
		public long getHeaderId(int position) {
			// Groups items by whole local days since the epoch. For example, 259200000 local ms
			// gives 3.
			return Utils.localDay(list.get(position).getDate());
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.alretra_501_video_sticky_grid_header, parent, false);
				holder.tvPhotoAlbumDate = (TextView) view.findViewById(R.id.tvDate);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			try {
				// Bounds check; any formatting exception is printed and the header keeps its old
				// text.
				if (list.size() > position) {
					PhotoBean bean = list.get(position);
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					String result = sf.format(new Date(bean.date));
					holder.tvPhotoAlbumDate.setText(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Parses each stored position back to an int, e.g. ["3","0"] gives [list.get(3),
		 * list.get(0)].
		 */
		public List<PhotoBean> getNameList() {
			List<PhotoBean> name = new ArrayList<PhotoBean>();
			for (int i = 0; i < indexList.size(); i++) {
				int index = Integer.parseInt(indexList.get(i));
				name.add(list.get(index));
			}
			return name;
		}

		/**
		 * Toggles the position's membership, then shows the import and cancel bar if any remain
		 * ticked and hides it at zero.
		 */
		public void changeState(int position) {
			if (indexList.contains(position + "")) {
				indexList.remove(position + "");
			} else {
				indexList.add(position + "");
			}
			int size = indexList.size();

			if (size > 0) {
				alretraVideoPhotoFrameLayout.setVisibility(View.VISIBLE);
			} else {
				alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
			}
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
			notifyDataSetChanged();
		}

		/**
		 * Always empties indexList, appends list.size() false flags to mImage_bs and hides the
		 * button bar.
		 */
		public void cancelList() {
			indexList.clear();
			for (int i = 0; i < list.size(); i++) {
				mImage_bs.add(i, false);
			}
			alretraVideoPhotoFrameLayout.setVisibility(View.GONE);
		}

	}

	class ItemViewHodler {
		public TextView playTime, videoType;
		public ImageView ivPhoto;
		public CheckBox checkbox;
	}

	class ViewHolder {
		public TextView tvPhotoAlbumDate;
		public GridView gvPhotos;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addDroneListener in initViews so the drone stops calling this fragment.
		drone.events.removeDroneListener(this);
	}

}
