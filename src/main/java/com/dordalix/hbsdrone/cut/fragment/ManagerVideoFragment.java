/*
 * Shows the videos already created in a grid grouped under date headers, lets the user tick some
 * of them and deletes the ticked ones. onCreateView inflates the layout and calls initViews, which
 * wires the click handlers, shows a count of zero and starts a background task that fills CutUtils
 * through initTop; when the task ends, the adapter is built from CutUtils.getTopData(). Ticking a
 * checkbox toggles that position in the adapter's selection and rewrites the count. Delete removes
 * each selected video's file, its CutUtils.dataTopSource entry and its database row, then clears
 * the selection and tells the host activity through OnManagerVideoFragmentListener, which the back
 * button also calls.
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
import android.widget.Toast;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.bean.SourceVideoBean;
import com.dordalix.hbsdrone.cut.db.IVideoCropDao;
import com.dordalix.hbsdrone.cut.db.VideoCropDaoImpl;
import com.dordalix.hbsdrone.cut.uitls.CutUtils;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersGridView;
import com.dordalix.hbsdrone.cut.widgets.StickyGridHeadersSimpleAdapter;
import com.dordalix.hbsdrone.dialogs.UIHelper;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 已创建的视频管理
 */
@Deprecated
public class ManagerVideoFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Created only in the task's onPostExecute, so click handlers that read it need the load to
	 * have finished.
	 */
	private StickyGrigAdapter mAdapter;
	private IVideoCropDao pictureDao;
	private StickyGridHeadersGridView sGridView;
	/**
	 * Set from the host activity in onAttach; the host must implement the interface or the cast
	 * throws ClassCastException.
	 */
	private OnManagerVideoFragmentListener mOnManagerVideoFragmentListener;
	private TextView alretraVideoManagerVideoNumber;
	private LinearLayout alretraVideoManagerVideoBack, alretraVideoManagerVideoDetele;

	private List<SourceVideoBean> mSourceVideoBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alretra_501_video_crop_has_manager_vider, container, false);
		initViews(view);

		// Created after initViews returns; only the delete click uses it, so it is set before any
		// click can arrive.
		pictureDao = new VideoCropDaoImpl(getActivity());
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The Activity overload assigns the listener only on releases below 23.
		if (Build.VERSION.SDK_INT < 23) {
			mOnManagerVideoFragmentListener = (OnManagerVideoFragmentListener) getActivity();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Same cast as the Activity overload, done again whenever this Context overload runs.
		mOnManagerVideoFragmentListener = (OnManagerVideoFragmentListener) getActivity();
	}

	/**
	 * 已创建的视频管理 接口
	 */
	public interface OnManagerVideoFragmentListener {
		public void onManagerCancelListener();
	}

	/**
	 * 初始化 view
	 * 
	 * @param v
	 */
	public void initViews(View v) {
		sGridView = (StickyGridHeadersGridView) v.findViewById(R.id.alretraVideoManagerVideoGridView);
		alretraVideoManagerVideoBack = (LinearLayout) v.findViewById(R.id.alretraVideoManagerVideoBack);
		alretraVideoManagerVideoDetele = (LinearLayout) v.findViewById(R.id.alretraVideoManagerVideoDetele);
		alretraVideoManagerVideoNumber = (TextView) v.findViewById(R.id.alretraVideoManagerVideoNumber);

		sGridView.setOnItemClickListener(this);
		alretraVideoManagerVideoBack.setOnClickListener(onClickListener);
		alretraVideoManagerVideoDetele.setOnClickListener(onClickListener);
		// The string resource is a format pattern that takes the selected count as a string
		// argument, here "0" before anything is ticked.
		String numbera = getResources().getString(R.string.alretra_501_video_manager_video_number);
		String string = String.format(numbera, "0");
		alretraVideoManagerVideoNumber.setText(string);

		// An AsyncTask instance can execute only once, so a second initViews call on the same
		// fragment would throw IllegalStateException.
		task.execute();
	}

	/**
	 * 点击事件
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraVideoManagerVideoBack:
				mOnManagerVideoFragmentListener.onManagerCancelListener();
				break;
			case R.id.alretraVideoManagerVideoDetele:
				// Beans are returned in the order their checkboxes were ticked, not grid order.
				List<SourceVideoBean> nameList = mAdapter.getNameList();
				if (nameList.size() != 0) {
					for (int i = 0; i < nameList.size(); i++) {
						String path = nameList.get(i).getPath();
						// Text after the last slash, e.g. "/a/b/c.mp4" gives "c.mp4"; it is only
						// logged.
						String picName = path.substring(path.lastIndexOf("/") + 1);
						// Finds the database id by path; 0 is treated below as "no row", so no
						// delete call is made then.
						int select = pictureDao.selectId(path);
						LogX.e("select path:" + path + "   ,picName:" + picName);
						// Deletes the file first, then drops the bean from the shared
						// CutUtils.dataTopSource list, then the row.
						CutUtils.delFile(path, getActivity());
						CutUtils.dataTopSource.remove(nameList.get(i));
						if (select != 0) {
							pictureDao.delete(select);
						}
					}
					// Empties the selection before the refresh so getView draws no stale ticks.
					mAdapter.cancelList();
					mAdapter.notifyDataSetChanged();
					mOnManagerVideoFragmentListener.onManagerCancelListener();
				} else {
					// With nothing ticked, only a toast is shown and the fragment stays open.
					Toast.makeText(getActivity(),
							getResources().getString(R.string.alretra_501_video_pls_select_file),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Loads the data in the background: a blocking loading dialog is shown on the main thread,
	 * CutUtils.initTop runs off it, and onPostExecute attaches the adapter.
	 */
	AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			UIHelper.showDialogForLoading(getActivity(),
					getResources().getString(R.string.alretra_comm_dialog_loding), false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Skips the load if the fragment has been detached, but still returns true, so
			// onPostExecute builds the adapter from whatever CutUtils already holds.
			if (getActivity() != null) {
				CutUtils.initTop(getActivity());
			}
			return true;
		}

		protected void onPostExecute(Boolean result) {

			if (result) {
				mSourceVideoBean = CutUtils.getTopData();
				mAdapter = new StickyGrigAdapter(getActivity());
				sGridView.setAdapter(mAdapter);
				UIHelper.hideDialogForLoading();
			}
			UIHelper.hideDialogForLoading();

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogX.e(position + "");
	}

	/**
	 * Grid adapter over CutUtils.getTopData(). It keeps two selection records: indexList holds
	 * ticked positions as strings in tick order, and mImage_bs holds one checked flag per
	 * position.
	 */
	class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

		private int size;
		private LayoutInflater inflater;
		/**
		 * Positions are stored as strings so remove(position + "") removes by value; remove(int)
		 * would remove by index instead.
		 */
		private List<String> indexList = new ArrayList<String>();
		/**
		 * Parallel to list by position; elementAt throws if a position has no flag.
		 */
		private Vector<Boolean> mImage_bs = new Vector<Boolean>();
		private List<SourceVideoBean> list = CutUtils.getTopData();

		public StickyGrigAdapter(Context context) {
			// One false flag per item, so every checkbox starts unticked.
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
			// A position past the end yields null rather than an exception.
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

			itemHodler.playTime.setText(list.get(position).getPlayTime());
			Bitmap image = list.get(position).getmBitmap();
			if (image != null) {
				itemHodler.ivPhoto.setImageBitmap(image);
			}

			// The checkbox state comes from mImage_bs, not from the recycled view, so reused views
			// show the right tick.
			if (mImage_bs.elementAt(position)) {
				itemHodler.checkbox.setChecked(true);
			} else {
				itemHodler.checkbox.setChecked(false);
			}

			// A new listener is set on every bind because views are recycled; the captured
			// position is the one this view now shows.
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
			// Groups items by whole local days since the epoch. For example, a local date of
			// 172800000 ms gives 172800000 / 86400000 = 2.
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
				// Guards the index; any exception while formatting is printed and the header keeps
				// its previous text.
				if (list.size() > position) {
					SourceVideoBean bean = list.get(position);
					// Formats the bean's millisecond date as year-month-day in the default time
					// zone.
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					String result = sf.format(new Date(bean.getDate()));
					holder.tvPhotoAlbumDate.setText(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		/**
		 * Converts each stored string back to an int, e.g. indexList ["4","1"] gives [list.get(4),
		 * list.get(1)].
		 */
		public List<SourceVideoBean> getNameList() {
			List<SourceVideoBean> name = new ArrayList<SourceVideoBean>();
			for (int i = 0; i < indexList.size(); i++) {
				int index = Integer.parseInt(indexList.get(i));
				name.add(list.get(index));
			}
			return name;
		}

		public void changeState(int position) {
			// Toggles membership: ticking 2 then 5 then 2 leaves ["5"], and the count shows 1.
			if (indexList.contains(position + "")) {
				indexList.remove(position + "");
			} else {
				indexList.add(position + "");
			}
			int size = indexList.size();
			String number = getResources().getString(R.string.alretra_501_video_manager_video_number);
			String string = String.format(number, indexList.size() + "");
			alretraVideoManagerVideoNumber.setText(string);
			// Flips the flag for this position to match the indexList toggle, then redraws.
			mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
			notifyDataSetChanged();
		}

		/**
		 * Only acts when something is selected; clears indexList and appends list.size() false
		 * flags to mImage_bs.
		 */
		public void cancelList() {
			if (indexList.size() > 0) {
				indexList.clear();
				for (int i = 0; i < list.size(); i++) {
					mImage_bs.add(i, false);
				}
			}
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

}
