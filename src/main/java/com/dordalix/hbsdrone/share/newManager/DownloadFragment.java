/*
 * Lists files picked from a remote share, queues them and downloads them one at a time through
 * SambaDownloadThread, showing per-row progress, pause, multi-select and delete.
 * updateDownloadList starts the InitDownLoadData task; initData builds the rows off the UI thread
 * and posts them into sambaList and tempDownPathList, then onPostExecute builds or refreshes the
 * adapter and calls resSatrtDownload to start the head of the queue. Progress and control arrive
 * as mHandler messages; at 100% the row and path are removed, the file is media-scanned and the
 * next download starts. sambaDownloadThread being null means nothing is downloading, and every
 * stop path nulls it and resets downloadFileSize to -1. The host activity must implement
 * OnDownloadFragmentListener, which receives percentages, the remaining queue and back taps.
 */
package com.dordalix.hbsdrone.share.newManager;

import com.dordalix.hbsdrone.utils.AddressSetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.adapters.CommonAdapter;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.share.download.SambaDownloadBean;
import com.dordalix.hbsdrone.share.download.SambaDownloadThread;
import com.dordalix.hbsdrone.share.download.SambaDownloadUtil;
import com.dordalix.hbsdrone.utils.AlretraToast;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;
import com.bridalor.drone.AlretraDroneInterfaces.DroneEventsType;
import com.bridalor.drone.bean.CommonNotify;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Implements OnDroneListener so the drone event bus can report an air-link disconnection; the
 * listener is added in initView and removed in onDestroy.
 */
public class DownloadFragment extends Fragment implements
		AlretraDroneInterfaces.OnDroneListener {

	private View view;
	private ImageView alretraDownHomeBack;
	private ImageView alretraManagerDelete;
	private ImageView alretraManagerIsStop;
	private TextView alretraDownCancelSelect;
	private TextView alretraDownSeleteText;
	private TextView listProgressText;
	private LinearLayout alretraDownSeleteAll;
	private ListView alretraDownList;
	/**
	 * Queue of source paths still to download, kept in step with sambaList: both gain entries
	 * together in initData and lose them together on completion or delete, so the same index
	 * addresses a path and its row.
	 */
	private List<String> tempDownPathList = new ArrayList<>();
	/**
	 * Paths supplied by the host through setTempPathList; updateDownloadList hands a snapshot of
	 * them to the loader.
	 */
	public List<String> tempPathList = new ArrayList<>();
	/**
	 * Recorded by setUserVisibleHint; decides whether the overlay is shown while a load runs.
	 */
	private boolean isUserVisibleHint = false;
	/**
	 * True from the first loop pass of initData until onPostExecute; meanwhile select-all taps are
	 * ignored and a progress message cancels the running thread. An empty path list never sets it.
	 */
	private boolean isLodingData = false;
	private DownloadManagerAdapter managerAdapter;
	/**
	 * True while deleteSelectDataList removes rows, so message 6 does not start a new download
	 * mid-delete.
	 */
	private boolean begingDeleteSelect = false;
	private List<SambaDownloadBean> sambaList = new ArrayList<SambaDownloadBean>();
	/**
	 * At most one download runs; null means idle, and startDownloadFile refuses to start while it
	 * is set.
	 */
	private SambaDownloadThread sambaDownloadThread;
	/**
	 * Local destination of the current file; scanned on completion and deleted on cancel or
	 * disconnection.
	 */
	private String saveFilePath = "";
	/**
	 * Selection mode: getView swaps each row's status area for a checkbox while this is true.
	 */
	private boolean selectBtn = false;
	private InitDownLoadData mInitDownLoadData;
	private LinearLayout alretraManagerBottomLay;
	private FrameLayout alretraAirDialogLay;
	private AlretraDrone drone;
	private AlretraDroneApplication app;
	private OnDownloadFragmentListener onDownloadFragmentListener;
	
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraDownHomeBack:
				LogX.e("----------------->下载管理界面返回");
				// If no listener was attached, the resulting exception is caught and logged rather
				// than crashing the tap.
				try {
					onDownloadFragmentListener.onClickBackHome();
				} catch (Exception e1) {
					e1.printStackTrace();
					LogX.e("----------------->返回异常");
				}
				break;
			case R.id.alretraManagerIsStop:
				setAllThreadPauseStatus();
				break;
			case R.id.alretraManagerDelete:
				deleteSelectFile();
				break;
			case R.id.alretraDownCancelSelect:
				cancelSelectItem();
				break;
			case R.id.alretraDownSeleteAll:

				// Rows are still being filled, so selection would work on a partial list.
				if (isLodingData) {
					return;
				}
				if (sambaList.size() > 0) {
					// The first tap enters selection mode and relabels the button; later taps
					// select every row.
					if (!selectBtn) {
						alretraDownCancelSelect.setVisibility(View.VISIBLE);
						alretraDownHomeBack.setVisibility(View.GONE);
						alretraDownSeleteText.setText(R.string.alretra_share_select_all);
						alretraManagerBottomLay.setVisibility(View.VISIBLE);
						selectBtn = true;
						notifyAdapter();
					} else {
						// Runs only when not every row is picked. The first loop unpicks rows
						// already chosen, because changeHasSelect toggles, so the second loop can
						// turn every row on. Example: 3 rows with row 1 picked; the first loop
						// unpicks 1, then the second picks 0, 1 and 2.
						if(managerAdapter.getIndexListSize() < managerAdapter.getSambaListSize()){
							for (int i = 0; i < sambaList.size(); i++) {
								managerAdapter.changeHasSelectCancel(i);
							}
							for (int i = 0; i < sambaList.size(); i++) {
								managerAdapter.changeHasSelect(i);
							}
						}
					}
				}
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Position of the current download in tempDownPathList and sambaList. Nothing in this class
	 * assigns it after initialisation, so it stays 0: the head of the queue is always the one
	 * downloading, and removing a finished row moves the next one to the head.
	 */
	private int downloadIndex = 0;
	/**
	 * Last percentage forwarded; starting at -1 lets a first 0% report pass the greater-than test.
	 */
	private int downloadFileSize = -1;
	/**
	 * Keeps message 2 from redrawing the row more than once per pause; message 1 clears it when
	 * progress rises.
	 */
	private boolean isPauseDownload = false;
	/**
	 * Message codes: 1 progress with a "size" long in the data, 2 paused, 5 rebuild list, 6 stop
	 * or restart, 8 delete picked rows, 9 wipe the queue. Only 8 and 9 are sent by this class;
	 * mHandler is handed to each SambaDownloadThread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// A load began while a download was running, so that thread is stopped, its
				// partial file deleted and its state dropped instead of reporting progress.
				if (isLodingData && sambaDownloadThread != null) {
					LogX.e("---------取消下載------------>");
					sambaDownloadThread.setStartedThread(false);
					sambaDownloadThread.deleteFile();
					sambaDownloadThread.cancelAllData();
					sambaDownloadThread = null;
					downloadFileSize = -1;
					break;
				}
				if (sambaList.size() > 0) {

					if(sambaDownloadThread == null){
						return;
					}
					// Percentage of bytes received, truncated to an int; the float cast avoids
					// integer division, which would give 0. Example: 3,000,000 of 12,000,000 bytes
					// gives 0.25 * 100 = 25.
					int baifenbi = (int) (((float) msg.getData().getLong(
							"size") / sambaDownloadThread.getTotalLength()) * 100);
					SambaDownloadBean downloadBean = sambaList
							.get(downloadIndex);
					int i = sambaList.indexOf(downloadBean);
					try {
						// Only rising percentages are forwarded, so repeated reports at the same
						// value do not redraw: 25, 25, 26 causes two updates.
						if (baifenbi > downloadFileSize) {
							isPauseDownload = false;
							onDownloadFragmentListener.onDownloadFileSize(baifenbi, tempDownPathList.get(downloadIndex));
							updateItem(i, downloadBean, baifenbi);
							downloadFileSize = baifenbi;
						}
						// Completion order matters: the row and path are removed and the thread
						// reference cleared before startDownloadFile, which returns early while a
						// thread is set, so the next head starts.
						if (baifenbi == 100) {
							downloadFileSize = -1;
							managerAdapter.deleteListData(sambaList.get(downloadIndex));
							managerAdapter.getIndexList().clear();
							managerAdapter.uodateAdapterList(sambaList);
							tempDownPathList.remove(downloadIndex);
							onDownloadFragmentListener.onDownloadFileList(tempDownPathList);
							sambaDownloadThread.setCancelDownload(false);
							sambaDownloadThread.setPauseThread(false);
							sambaDownloadThread.setStartedThread(false);
							sambaDownloadThread = null;
							notifyAdapter();
							
							LogX.e("下载完成的资源文件路径：" + saveFilePath);
							// Asks the platform media scanner to index the saved file so it
							// becomes visible to other apps.
							MediaScannerConnection.scanFile(getActivity(),new String[] { saveFilePath }, null, null); 
							drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_SHARE_DOWNLOAD_UODATE, saveFilePath);
							startDownloadFile();
							
							// The queue has emptied, so selection mode ends and every shared list
							// is cleared.
							if (managerAdapter.getSambaListSize() == 0) {
								cancelSelectItem();
								deleteAllData();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			// Shows the paused state once, drawing the current row with 0 progress.
			case 2:
				try {
					if(sambaDownloadThread != null){
						if(!isPauseDownload){
							LogX.e("------------------>暂停中");
							SambaDownloadBean downloadBean = sambaList.get(downloadIndex);
							int i = sambaList.indexOf(downloadBean);
							updateItem(i, downloadBean, 0);
							isPauseDownload = true;
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Shows or hides the overlay by visibility and creates the adapter on first use,
			// otherwise rebuilds its checkbox flags and redraws.
			case 5:
				isShowDialog();
				if (managerAdapter == null) {
					managerAdapter = new DownloadManagerAdapter(getActivity(), sambaList);
					alretraDownList.setAdapter(managerAdapter);
				} else {
					managerAdapter.uodateAdapterList(sambaList);
					notifyAdapter();
				}
				break;
			// With no thread, starts the head of the queue unless a delete is in progress;
			// otherwise stops the current thread and wipes the data if no rows remain.
			case 6:
				LogX.e("------------>取消下载:"+begingDeleteSelect+"  ,sambaDownloadThread:"+sambaDownloadThread);
				if(sambaDownloadThread == null){
					if(!begingDeleteSelect){
						LogX.e("-------开始下载------->");
						resSatrtDownload();
					}
					return;
				}
				sambaDownloadThread.setPauseThread(false);
				sambaDownloadThread.setStartedThread(false);
				sambaDownloadThread.cancelAllData();
				sambaDownloadThread = null;
				downloadFileSize = -1;
				
				if (managerAdapter.getSambaListSize() == 0) {
					deleteAllData();
				}
				
				break;
			// Sent by mRunnable once the delete dialog is confirmed.
			case 8:
				deleteSelectDataList();
				break;
			// Sent by connectionReceiver when Wi-Fi is no longer connected.
			case 9:
				deleteAllData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Posted 10 ms after the delete confirmation; deleteSelectFile removes any pending copy first,
	 * so two quick confirmations queue only one delete.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 8;
			mHandler.sendMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView uses drone, which onCreate sets before the view is created.
		view = inflater.inflate(R.layout.alretra_share_download, container,
				false);
		initView(view);
		LogX.e("-------------->onCreateView");
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogX.e("-------------->onCreate");
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
		drone = app.drone;
	}

	/**
	 * From API 23 this overload receives the host; the cast throws ClassCastException if the host
	 * does not implement OnDownloadFragmentListener.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		onDownloadFragmentListener = (OnDownloadFragmentListener) context;
	}
	
	/**
	 * Host callbacks: the percentage and path of the current download, the remaining queue after
	 * any change, and the back button.
	 */
	public interface OnDownloadFragmentListener {
		void onDownloadFileSize(int baifenbi,String path);
		void onDownloadFileList(List<String> file);
		void onClickBackHome();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Below API 23 only onAttach(Activity) is called, so the listener is set here; from 23 on,
		// onAttach(Context) has already set it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			onDownloadFragmentListener = (OnDownloadFragmentListener) activity;
		}
	}

	/**
	 * Registers both the drone listener and the connectivity receiver; onDestroy undoes both.
	 */
	private void initView(View view) {
		drone.events.addDroneListener(this);
		alretraDownHomeBack = (ImageView) view.findViewById(R.id.alretraDownHomeBack);
		alretraManagerDelete = (ImageView) view.findViewById(R.id.alretraManagerDelete);
		alretraManagerIsStop = (ImageView) view.findViewById(R.id.alretraManagerIsStop);
		alretraDownCancelSelect = (TextView) view.findViewById(R.id.alretraDownCancelSelect);
		alretraDownSeleteText = (TextView) view.findViewById(R.id.alretraDownSeleteText);
		listProgressText = (TextView) view.findViewById(R.id.alretraListProgressText);
		alretraDownSeleteAll = (LinearLayout) view.findViewById(R.id.alretraDownSeleteAll);
		alretraDownList = (ListView) view.findViewById(R.id.alretraDownList);
		alretraManagerBottomLay = (LinearLayout) view.findViewById(R.id.alretraManagerBottomLay);
		alretraAirDialogLay = (FrameLayout) view.findViewById(R.id.alretraAirDialogLay);

		alretraDownHomeBack.setOnClickListener(onClickListener);
		alretraManagerIsStop.setOnClickListener(onClickListener);
		alretraManagerDelete.setOnClickListener(onClickListener);
		alretraDownSeleteAll.setOnClickListener(onClickListener);
		alretraDownCancelSelect.setOnClickListener(onClickListener);
		// The overlay's id reaches the switch's default branch, so a tap on it does nothing except
		// stop the touch reaching the list beneath.
		alretraAirDialogLay.setOnClickListener(onClickListener);
		
		regist();

		LogX.e("-------------------------->initView");
	}

	/**
	 * Resets the adapter's per-row selection flags to match sambaList, then redraws on the UI
	 * thread. Once an adapter exists, the load calls it when it hands its rows over, and again
	 * from onPostExecute.
	 */
	private void syncNotifyThread() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// uodateAdapterList only rebuilds the checkbox flags, all unchecked; getView reads
				// the rows from sambaList itself.
				managerAdapter.uodateAdapterList(sambaList);
				managerAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Runs on the AsyncTask background thread. It stops any running download and deletes its
	 * partial file, because saveFilePath is overwritten inside the loop below. The new rows are
	 * handed to sambaList and tempDownPathList on the UI thread, where the adapter and the handler
	 * read them, before onPostExecute runs. tempPathList is the copy that updateDownloadList took
	 * on the UI thread, so a new selection or a cleared queue cannot change it under the loop.
	 */
	private List<SambaDownloadBean> initData(List<String> tempPathList) {
		final List<SambaDownloadBean> loaded = new ArrayList<SambaDownloadBean>();
		// This runs on the background thread, so the overlay is shown through post on the UI
		// thread.
		if (!isUserVisibleHint) {
			alretraAirDialogLay.post(new Runnable() {
				@Override
				public void run() {
					alretraAirDialogLay.setVisibility(View.VISIBLE);
				}
			});
		}
		if(sambaDownloadThread != null){
			LogX.e("================>加载数据，删除正在下载的任务");
			sambaDownloadThread.setPauseThread(true);
			sambaDownloadThread.setStartedThread(false);
			sambaDownloadThread = null;
			downloadFileSize = -1;
			Utils.deleteSDCardImage(saveFilePath, getActivity());
		}
		LogX.e("tempPathList:"+tempPathList.size()+"   ,sambaList::"+sambaList.size());
		// Walks backwards, so the last path becomes the first row while itemIndex keeps the
		// original position: paths [a, b, c] give rows c, b, a with itemIndex 2, 1, 0.
		for (int i = tempPathList.size() - 1; i >= 0; i--) {
			SambaDownloadBean sambaDownloadBean = new SambaDownloadBean();
			String path = tempPathList.get(i);
			// The name after the last slash, then without its extension: "/DCIM/IMG_01.jpg" gives
			// "IMG_01.jpg" and "IMG_01". A name with no dot makes substring(0, -1) throw.
			String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
			String splitFileName = fileName.substring(0, fileName.lastIndexOf("."));
			saveFilePath = Utils.DOWNLAOD_SHARE_IMAGE + fileName;
			isLodingData = true;
			// 判断是否已经下载，如果已经下载了不添加
			if (!getTempDownPathList().contains(path) && !new File(saveFilePath).exists()) {
				// Video paths are downloaded from a smb URL built from AddressSetting.host, the
				// alretra/video folder and the file name; any other path is downloaded from as
				// given.
				if (path.trim().toLowerCase().endsWith(".mp4") || path.trim().toLowerCase().endsWith(".MP4")) {
					// The remote size of each new file is queried here, inside the background
					// task, once per file.
					sambaDownloadBean.setFileSize(SambaUtil.FormetFileSize(SambaUtil.getSambaFileSize(path)));
					sambaDownloadBean.setDownloadPath("smb://" + AddressSetting.host("192.168.31.111") + "/alretra/video/"+fileName);
				} else {
					sambaDownloadBean.setFileSize(SambaUtil.FormetFileSize(SambaUtil.getSambaFileSize(path)));
					sambaDownloadBean.setDownloadPath(path);
				}
				sambaDownloadBean.setItemIndex(i);
				sambaDownloadBean.setSelecPicPath(path);
				sambaDownloadBean.setFileName(splitFileName);
				loaded.add(sambaDownloadBean);
				LogX.e("=========>path:"+path);
			}
		}
		// Rows are merged on the UI thread; the contains check skips paths already queued since
		// the loop ran, such as the same path from two overlapping loads.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SambaDownloadBean bean : loaded) {
					if (!tempDownPathList.contains(bean.getSelecPicPath())) {
						sambaList.add(bean);
						tempDownPathList.add(bean.getSelecPicPath());
					}
				}
				if (managerAdapter != null) {
					syncNotifyThread();
				}
			}
		});
		// Returns the live sambaList, not the local list, so an adapter built from this result in
		// onPostExecute works on the fragment's own rows.
		return sambaList;
	}

	@Override
	public void onDroneEvent(DroneEventsType event, AlretraDrone drone, Object obj) {
		switch (event) {

		case ALRETRA_AIR_DISCONNECTION:
			if (managerAdapter == null) {
				return;
			}
			// Only acts when rows exist and a download is running: it warns the user, deletes the
			// partial file, forgets the thread, leaves selection mode and clears the queue.
			if(managerAdapter.getSambaListSize() > 0){
				
				if(sambaDownloadThread != null){
					if (managerAdapter != null) {
						commNotify(getString(R.string.alretra_person_user_no_network_notify), 1000);
						Utils.deleteSDCardImage(saveFilePath, getActivity());
						sambaDownloadThread = null;
						downloadFileSize = -1;
						LogX.e("------网络异常，暂停下载---------");
						cancelSelectItem();
						deleteAllData();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Cancels any pending load, then starts a new one with an array copy of tempPathList, so later
	 * changes to that list do not reach the running loop. AsyncTask.execute must be called from
	 * the UI thread.
	 */
	public void updateDownloadList() {
		LogX.e("-------updateDownloadList---------->");
		if (mInitDownLoadData != null) {
			mInitDownLoadData.cancel(true);
		}
		mInitDownLoadData = new InitDownLoadData();
		mInitDownLoadData.execute(tempPathList.toArray(new String[0]));
		if (!isUserVisibleHint) {
			alretraAirDialogLay.setVisibility(View.VISIBLE);
		}
	}

	private void isShowDialog() {
		// Shows the overlay when the fragment is visible to the user and hides it otherwise.
		if (isUserVisibleHint) {
			alretraAirDialogLay.setVisibility(View.VISIBLE);
		} else {
			alretraAirDialogLay.setVisibility(View.GONE);
		}
	}

	/**
	 * 取消选择
	 */
	private void cancelSelectItem() {
		selectBtn = false;
		alretraDownCancelSelect.setVisibility(View.GONE);
		alretraDownHomeBack.setVisibility(View.VISIBLE);
		alretraManagerBottomLay.setVisibility(View.GONE);
		alretraDownSeleteText.setText(R.string.alretra_share_title_select_all);
		// cancelList clears the picks, resets the flags and clears the application's shared
		// download path list.
		if(sambaList.size() > 0){
			managerAdapter.cancelList();
		}
	}

	/**
	 * 设置暂停状态
	 */
	private void setThreadPauseStatus() {
		// Toggles pause on the running thread, showing the start icon while paused and the stop
		// icon while running. Unlike setAllThreadPauseStatus it does not check that a thread
		// exists.
		if (sambaDownloadThread.isPauseThread()) {
			sambaDownloadThread.setPauseThread(false);
			alretraManagerIsStop.setImageResource(R.drawable.alretra_share_download_process_start);
		} else {
			sambaDownloadThread.setPauseThread(true);
			alretraManagerIsStop.setImageResource(R.drawable.alretra_share_download_process_stop);
		}
	}

	/**
	 * 设置暂停状态
	 */
	private void setAllThreadPauseStatus() {

		// Toggles pause only when a download exists, but leaves selection mode either way.
		if (sambaDownloadThread != null) {
			LogX.e("---------->sambaDownloadThread.isPauseThread():"+sambaDownloadThread.isPauseThread());
			if (sambaDownloadThread.isPauseThread()) {
				sambaDownloadThread.setPauseThread(false);
				alretraManagerIsStop.setImageResource(R.drawable.alretra_share_download_process_start);
			} else {
				sambaDownloadThread.setPauseThread(true);
				alretraManagerIsStop.setImageResource(R.drawable.alretra_share_download_process_stop);
			}
		}
		cancelSelectItem();
	}

	/**
	 * ”删除选中的文件“
	 */
	private void deleteSelectFile() {

		CropVideoDialog.Builder builder = new CropVideoDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_file));
		// The positive slot carries the cancel label and only dismisses; the negative slot carries
		// the OK label and schedules the delete.
		builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.alretra_501_video_corp_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				mHandler.removeCallbacks(mRunnable);
				mHandler.postDelayed(mRunnable, 10);
				dialog.dismiss();
			}
		});

		// CropVideoDialog's show(Activity) overload is used when the device has a navigation bar.
		if (!Utils.checkDeviceHasNavigationBar(getActivity())) {
			builder.create().show();
		} else {
			builder.create().show(getActivity());
		}
		builder.setCancelable(false);

	}

	/**
	 * 删除选中下载的数据
	 */
	private void deleteSelectDataList() {
		if (sambaList.size() > 0 && sambaList != null) {
			try {
				// This is the adapter's own list, so sorting it here also reorders what
				// getIndexList returns inside the loop below.
				List<String> indexList = managerAdapter.getIndexList();
				LogX.e("indexList:" + indexList);
				if (indexList.size() > 0) {
					// The indexes are strings, so they are compared as numbers: a string sort
					// would put "10" before "2".
					Collections.sort(indexList, new Comparator<String>() {
						@Override
						public int compare(String a, String b) {
							return Integer.valueOf(a).compareTo(Integer.valueOf(b));
						}
					});
					begingDeleteSelect = true;
					// 反序，防止删除错乱
					for (int i = indexList.size() - 1; i >= 0; i--) {
						String index = managerAdapter.getIndexList().get(i);
						int deleteIndex = Integer.valueOf(index);
						String downloadPath = sambaList.get(deleteIndex).getSelecPicPath();
						tempDownPathList.remove(downloadPath);
						managerAdapter.deleteListData(sambaList.get(deleteIndex));
						// If the deleted row is the one downloading, its thread is told to cancel
						// and is forgotten, so a new download can start afterwards.
						if (sambaDownloadThread != null && (downloadPath == sambaDownloadThread.getDownloadPath() || downloadPath.equals(sambaDownloadThread.getDownloadPath()))) {
							sambaDownloadThread.setCancelDownload(true);
							sambaDownloadThread.setPauseThread(true);
							sambaDownloadThread.setStartedThread(false);
							sambaDownloadThread = null;
							downloadFileSize = -1;
						}
					}
					begingDeleteSelect = false;
					cancelSelectItem();
					notifyAdapter();
				}
				LogX.e("///////sambaDownloadThread////////:"+sambaDownloadThread);
				// When the current download was deleted or none was running, the new head of the
				// queue starts; an empty queue only clears tempPathList.
				if(sambaDownloadThread == null){
					resSatrtDownload();
				}
				onDownloadFragmentListener.onDownloadFileList(tempDownPathList);
			} catch (Exception e) {
				e.printStackTrace();
				LogX.e("****************删除异常******************");
			}
		}
	}
	
	public void deleteAirPath(List<String> airList) {
		if (sambaList.size() > 0 && sambaList != null) {
			try {
				for (int i = 0; i < airList.size(); i++) {
					String picLastPath = airList.get(i);
					// For .jpg paths it drops the 6 characters before the last slash and inserts
					// "/big": "/DCIM/small/a.jpg" becomes "/DCIM/big/a.jpg". The result of the
					// contains check is only logged.
					if(picLastPath.trim().toLowerCase().endsWith(".jpg")){
						picLastPath= picLastPath.substring(0, picLastPath.lastIndexOf("/")-6)+"/big"+picLastPath.substring(picLastPath.lastIndexOf("/"),picLastPath.length());
					}
					LogX.e("sambaList.contains(path)----->"+sambaList.contains(picLastPath));
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogX.e("****************删除异常******************");
			}
		}
	}

	private void startDownloadFile() {
		// 开始下载文件
		if (tempDownPathList.size() > 0) {
			// Never starts a second download while one is running; used after a completion.
			if (sambaDownloadThread != null) {
				return;
			}
			LogX.e("tempDownPathList.size():"+tempDownPathList.size()+"      ,getIndexListSize:"+managerAdapter.getIndexListSize());
			
			// With downloadIndex at 0 and a non-empty queue, this test always holds.
			if (downloadIndex <= tempDownPathList.size()) {
				// A handler message can arrive after the fragment has detached, when there is no
				// activity to pass to the thread.
				if(getActivity() == null){
					return;
				}
				String startDownloadPath = getTempDownPathList().get(downloadIndex);
				LogX.e("--下载地址-->" + startDownloadPath);
				String fileName = startDownloadPath.substring(startDownloadPath.lastIndexOf("/") + 1,startDownloadPath.length());
				saveFilePath = Utils.DOWNLAOD_SHARE_IMAGE + fileName;
				app.getSDcardImageBean().setTempImageViewPath(saveFilePath);
				sambaDownloadThread = new SambaDownloadThread(getActivity(), Utils.DOWNLAOD_SHARE_IMAGE, fileName, startDownloadPath,mHandler);
				// Flags are set before start so the new thread begins running, unpaused and not
				// cancelled.
				sambaDownloadThread.setPauseThread(false);
				sambaDownloadThread.setStartedThread(true);
				sambaDownloadThread.setCancelDownload(false);
				sambaDownloadThread.start();
				
			}
		} else {
			// The queue is empty, so tempPathList is cleared; a later updateDownloadList will not
			// reload old paths.
			tempPathList.clear();
		}
		
	}
	/**
	 * Same as startDownloadFile but without the running-thread check, and the saved name goes
	 * through SambaUtil.fileNameFormat, while saveFilePath keeps the raw name. Called from message
	 * 6, after a delete and from onPostExecute.
	 */
	private void resSatrtDownload() {
		// 开始下载文件
		if (tempDownPathList.size() > 0) {
			
			LogX.e("tempDownPathList.size():"+tempDownPathList.size()+"      ,getIndexListSize:"+managerAdapter.getIndexListSize());
			
			if (downloadIndex <= tempDownPathList.size()) {
				
				if(getActivity() == null){
					return;
				}
				String startDownloadPath = getTempDownPathList().get(downloadIndex);
				String uriName = startDownloadPath.substring(startDownloadPath.lastIndexOf("/") + 1,startDownloadPath.length());
				saveFilePath = Utils.DOWNLAOD_SHARE_IMAGE + uriName;
				LogX.e("--下载地址-->" + startDownloadPath+"     ,uriName:"+uriName+"    ,fileNameFormat:"+SambaUtil.fileNameFormat(uriName));
				app.getSDcardImageBean().setTempImageViewPath(saveFilePath);
				sambaDownloadThread = new SambaDownloadThread(getActivity(), Utils.DOWNLAOD_SHARE_IMAGE, SambaUtil.fileNameFormat(uriName), startDownloadPath,mHandler);
				sambaDownloadThread.setPauseThread(false);
				sambaDownloadThread.setStartedThread(true);
				sambaDownloadThread.setCancelDownload(false);
				sambaDownloadThread.start();
				
			}
		} else {
			tempPathList.clear();
		}
		
	}

	/**
	 * Clears the incoming paths, the queue, the application's shared path list and every row. If
	 * no adapter exists yet, the exception is caught after the lists are cleared.
	 */
	private void deleteAllData() {
		try {
			tempPathList.clear();
			tempDownPathList.clear();
			LogX.e("----------->删除所有数据");
			app.getSambaDownloadBean().getDownloadPathList().clear();
			managerAdapter.deleteSelectItem();
			notifyAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyAdapter() {
		// View.post runs the redraw on the UI thread after the current message, so callers on
		// either thread can use it.
		alretraDownList.post(new Runnable() {
			@Override
			public void run() {
				managerAdapter.notifyDataSetChanged();
			}
		});
	}

	// 刷新数据
	public void updateItem(int index, SambaDownloadBean sambaDownloadBean,
			int baifenbi) {
		// 1,获取当前可以加载数据的起始位置
		int visibleFirstPosi = alretraDownList.getFirstVisiblePosition();
		// 2,获取当前可以加载数据的最后的位置
		int visibleLastPosi = alretraDownList.getLastVisiblePosition();
		// 3，判断当前需要更新的position是否在上面获取的可见区域内
		if (index >= visibleFirstPosi && index <= visibleLastPosi) {
			// 4，从view集合缓存获取到需要更新的view
			View v = alretraDownList.getChildAt(index - visibleFirstPosi);
			// Only visible rows have a child view, at the offset from the first visible row: row 7
			// with row 5 first visible is child 2.
			ViewHolder holder = (ViewHolder) v.getTag();
			// 5，更新view中的一些状态信息
			holder.alretraDownloadShowProgressBar
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							setThreadPauseStatus();
						}
					});
			holder.alretraDownFileName.setText(sambaList.get(index)
					.getFileName());
			holder.alretraDownloadShowProgressBar.setMax(100);
			String fileSizeFormat = String.format(
					app.getResources().getString(
							R.string.alretra_share_download_file_size),
					sambaList.get(index).getFileSize());
			holder.alretraDownFileSize.setText(fileSizeFormat);
			holder.alretraDownloadShowProgressBar.setProgress(baifenbi);
			// Paused rows hide the percentage text and show the play icon; a running row shows
			// bytes so far over total. Callers reach this only while a thread exists.
			if (sambaDownloadThread.isPauseThread()) {
				alretraManagerIsStop.setImageResource(R.drawable.alretra_share_download_process_start);
				holder.alretraDownloadShowProgressBar.setTextSize(0);
				holder.alretraDownloadPicStatus.setVisibility(View.VISIBLE);
				holder.alretraDownloadPicStatus.setImageResource(R.drawable.alretra_share_downloading_play_status);
				holder.alretraDownloadShowStatus.setText(R.string.alretra_share_download_pause);
			} else {
				alretraManagerIsStop.setImageResource(R.drawable.alretra_share_download_process_stop);
				holder.alretraDownloadShowStatus.setText(SambaDownloadUtil.convertFileSize(sambaDownloadThread.getCurrentLangth())+"/"+SambaDownloadUtil.convertFileSize(sambaDownloadThread.getTotalLength()));
				holder.alretraDownloadShowProgressBar.setTextSize(26);
				holder.alretraDownloadPicStatus.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 取消正在下载的线程
	*/
	public void exitDownloadThread() {
		// Stops and forgets the current thread without deleting its partial file or touching the
		// queue.
		if (sambaDownloadThread != null) {
			sambaDownloadThread.setCancelDownload(true);
			sambaDownloadThread.setPauseThread(true);
			sambaDownloadThread.setStartedThread(false);
			sambaDownloadThread = null;
			downloadFileSize = -1;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancels any pending load first so its posted rows and onPostExecute do not run against a
		// destroyed fragment, then releases the listeners and lists; unregisterReceiver undoes
		// regist from initView.
		if (mInitDownLoadData != null) {
			mInitDownLoadData.cancel(true);
			mInitDownLoadData = null;
		}
		if (sambaDownloadThread != null) {
			sambaDownloadThread.setCancelDownload(true);
		}
		app.getSambaDownloadBean().getDownloadPathList().clear();
		
		drone.events.removeDroneListener(this);
		if(tempDownPathList != null){
			tempDownPathList.clear();
		}
		
		tempPathList.clear();
		alretraAirDialogLay.setVisibility(View.GONE);
		
		getActivity().unregisterReceiver(connectionReceiver);
		
		super.onDestroy();
	}

	private class InitDownLoadData extends AsyncTask<String, Void, List<SambaDownloadBean>> {
		@Override
		protected List<SambaDownloadBean> doInBackground(String... params) {
			LogX.e("************************************************>開始加載");
			// Arrays.asList wraps the snapshot array that updateDownloadList passed in.
			return initData(Arrays.asList(params));
		}

		@Override
		protected void onPostExecute(List<SambaDownloadBean> result) {
			super.onPostExecute(result);
			LogX.e("************************************************>加載完成："+tempDownPathList.size());
			alretraAirDialogLay.setVisibility(View.GONE);
			isLodingData = false;
			
			onDownloadFragmentListener.onDownloadFileList(tempDownPathList);
			
			if (managerAdapter == null) {
				managerAdapter = new DownloadManagerAdapter(getActivity(),result);
				alretraDownList.setAdapter(managerAdapter);
			} else {
				syncNotifyThread();
			}
			
			// Tells drone listeners to clear the air-side picture selection now that the picks are
			// queued.
			drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_SHARE_CANCEL_AIR_SELECT_PIC, CommonNotify.DEFAUL);
			resSatrtDownload();
			
			// Drops the reference to this finished task so the next updateDownloadList does not
			// cancel it.
			if (mInitDownLoadData != null) {
				mInitDownLoadData.cancel(true);
				mInitDownLoadData = null;
			}
		}
	}

	/**
	 * Holds the views of one list row; it is stored as the row view's tag so recycled rows skip
	 * the lookups.
	 */
	private static class ViewHolder {
		ImageView downIcon;
		TextView alretraDownFileName;
		TextView alretraDownFileSize;
		RoundProgressBar alretraDownloadShowProgressBar;
		RelativeLayout alretraDownloadRightRly;
		LinearLayout alretraDownloadSelectCheckboxLay;
		CheckBox alretraVideoCheckboxAir;
		ImageView alretraDownloadPicStatus;
		TextView alretraDownloadShowStatus;

		ViewHolder(View view) {
			downIcon = (ImageView) view.findViewById(R.id.alretraDownIcon);
			alretraDownFileName = (TextView) view.findViewById(R.id.alretraDownFileName);
			alretraDownloadShowProgressBar = (RoundProgressBar) view.findViewById(R.id.alretraDownloadShowProgressBar);
			alretraDownFileSize = (TextView) view.findViewById(R.id.alretraDownFileSize);
			alretraDownloadRightRly = (RelativeLayout) view.findViewById(R.id.alretraDownloadRightRly);
			alretraDownloadSelectCheckboxLay = (LinearLayout) view.findViewById(R.id.alretraDownloadSelectCheckboxLay);
			alretraDownloadPicStatus = (ImageView) view.findViewById(R.id.alretraDownloadPicStatus);
			alretraDownloadShowStatus = (TextView) view.findViewById(R.id.alretraDownloadShowStatus);
			alretraVideoCheckboxAir = (CheckBox) view.findViewById(R.id.alretraVideoCheckboxAir);
		}
	}

	/**
	 * Besides the rows held by CommonAdapter, it keeps mImage_bs, one checkbox flag per row, and
	 * indexList, the picked row positions as strings. Strings make indexList.remove(key) remove by
	 * value rather than by position.
	 */
	private class DownloadManagerAdapter extends CommonAdapter {

		private Vector<Boolean> mImage_bs;
		private List<String> indexList = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		public DownloadManagerAdapter(Context context, List dataList) {
			super(context, dataList);
			mImage_bs = new Vector<Boolean>();
			for (int i = 0; i < dataList.size(); i++) {
				mImage_bs.add(i, false);
			}
			
		}

		public void uodateAdapterList(List<SambaDownloadBean> dataList) {
			// Rebuilds one unchecked flag per row; indexList is left as it is.
			mImage_bs.clear();
			for (int i = 0; i < dataList.size(); i++) {
				mImage_bs.add(i, false);
			}
			
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.alretra_share_download_item, null);
				holder = new ViewHolder(convertView);
				holder.downIcon = (ImageView) convertView.findViewById(R.id.alretraDownIcon);
				holder.alretraDownFileName = (TextView) convertView.findViewById(R.id.alretraDownFileName);
				holder.alretraDownloadShowProgressBar = (RoundProgressBar) convertView.findViewById(R.id.alretraDownloadShowProgressBar);
				holder.alretraDownFileSize = (TextView) convertView.findViewById(R.id.alretraDownFileSize);
				holder.alretraDownloadRightRly = (RelativeLayout) convertView.findViewById(R.id.alretraDownloadRightRly);
				holder.alretraDownloadSelectCheckboxLay = (LinearLayout) convertView.findViewById(R.id.alretraDownloadSelectCheckboxLay);
				holder.alretraDownloadPicStatus = (ImageView) convertView.findViewById(R.id.alretraDownloadPicStatus);
				holder.alretraDownloadShowStatus = (TextView) convertView.findViewById(R.id.alretraDownloadShowStatus);
				holder.alretraVideoCheckboxAir = (CheckBox) convertView.findViewById(R.id.alretraVideoCheckboxAir);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Selection mode swaps the status area for the checkbox.
			if (selectBtn) {
				holder.alretraDownloadRightRly.setVisibility(View.GONE);
				holder.alretraDownloadSelectCheckboxLay.setVisibility(View.VISIBLE);
			} else {
				holder.alretraDownloadRightRly.setVisibility(View.VISIBLE);
				holder.alretraDownloadSelectCheckboxLay.setVisibility(View.GONE);
			}

			try {
				// If the flags are shorter than the rows, elementAt throws; the exception is
				// caught and the checkbox keeps its last state.
				if (mImage_bs.elementAt(position)) {
					holder.alretraVideoCheckboxAir.setChecked(true);
				} else {
					holder.alretraVideoCheckboxAir.setChecked(false);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
				
			holder.alretraVideoCheckboxAir.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						changeHasSelect(position);
					}
			});

			// Every row starts without a percentage, showing pause or wait by the thread's state;
			// updateItem overwrites the current row when progress arrives.
			holder.alretraDownloadShowProgressBar.setTextSize(0);
			holder.alretraDownloadPicStatus.setVisibility(View.VISIBLE);
			
			if(sambaDownloadThread != null){
				if (sambaDownloadThread.isPauseThread()) {
					holder.alretraDownloadShowStatus.setText(R.string.alretra_share_download_pause);
					holder.alretraDownloadPicStatus.setImageResource(R.drawable.alretra_share_downloading_play_status);
				}else{
					holder.alretraDownloadShowStatus.setText(R.string.alretra_share_download_wait);
					holder.alretraDownloadPicStatus.setImageResource(R.drawable.alretra_share_downloading_pause_status);
				}
			}

			holder.alretraDownloadShowProgressBar.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the downloading row toggles pause, and taps rejected by
						// Utils.isCameraFastClick(1000) are ignored.
						if(position == downloadIndex && sambaDownloadThread != null){
							
							if(Utils.isCameraFastClick(1000)){
								return;
							}
							if(!sambaDownloadThread.isPauseThread()){
								sambaDownloadThread.setPauseThread(true);
							}else{
								sambaDownloadThread.setPauseThread(false);
							}
						}
					}
			});
			if (sambaList != null) {
				holder.alretraDownFileName.setText(sambaList.get(position).getFileName());
				String downloadPath = sambaList.get(position).getDownloadPath();
				// The tag remembers which bean the icon was loaded for, so Glide reloads only when
				// a recycled view shows a different row; a local copy is used when SaveImageToRaw
				// finds one.
				if (!sambaList.get(position).equals(holder.downIcon.getTag(R.id.alretraDownIcon))) {
					holder.downIcon.setTag(R.id.alretraDownIcon, sambaList.get(position));
					if (SaveImageToRaw.isImageExists(downloadPath)) {
						Glide.with(getActivity()).load(SaveImageToRaw.getSDImagePath(downloadPath)).apply(Utils.getRequestOptions()).thumbnail(0.2f).into(holder.downIcon);
					} else {
						Glide.with(getActivity()).load(downloadPath).apply(Utils.getRequestOptions()).thumbnail(0.2f).into(holder.downIcon);
					}
				}
				holder.alretraDownloadShowProgressBar.setMax(100);
				String fileSizeFormat = String.format(app.getResources().getString(R.string.alretra_share_download_file_size), sambaList.get(position).getFileSize());
				holder.alretraDownFileSize.setText(fileSizeFormat);
				holder.alretraDownloadShowProgressBar.setProgress(0);
			}
			return convertView;
		}
		
		/**
		 * Maps each picked index string back to its row in sambaList.
		 */
		public List<SambaDownloadBean> getSelectListItem(){
			List<SambaDownloadBean> list = new ArrayList<>();
			for (int i = 0; i < indexList.size(); i++) {
				int index = Integer.parseInt(indexList.get(i));
				list.add(sambaList.get(index));
				LogX.e("getDownloadPath:"+sambaList.get(index).getDownloadPath()+"    ,picPath:"+sambaList.get(index).getSelecPicPath());
			}
			return list;
		}
		
		@SuppressWarnings("unchecked")
		public void deleteListData(Object object) {
			removeData(object);
			sambaList.remove(object);
		}

		/**
		 * Toggles both the pick and its flag, then redraws. Example: tapping row 3 twice adds,
		 * then removes, "3".
		 */
		public void changeHasSelect(final int index) {

			String key = String.valueOf(index);
			if (indexList.contains(key)) {
				indexList.remove(key);
			} else {
				indexList.add(key);
			}
			try {
				mImage_bs.setElementAt(!mImage_bs.elementAt(index),index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}

		/**
		 * Only unpicks rows already picked and does not redraw; used by select-all before picking
		 * every row.
		 */
		public void changeHasSelectCancel(final int index) {
			String key = String.valueOf(index);
			if(indexList.contains(key)){
				indexList.remove(key);
				mImage_bs.setElementAt(!mImage_bs.elementAt(index),index);
				LogX.e("---->移除已添加到集合中的数据："+index+"    ,sambaList.size():"+sambaList.size());
			}
			
		}

		/**
		 * Clears flags, picks and rows, then calls CommonAdapter.cancelData.
		 */
		public void deleteSelectItem() {
			mImage_bs.clear();
			indexList.clear();
			sambaList.clear();
			cancelData();
		}

		// 取消选择
		public void cancelList() {
			// Resets every flag to unchecked, one per row, and clears the picks.
			indexList.clear();
			mImage_bs.clear();
			for (int i = 0; i < sambaList.size(); i++) {
				mImage_bs.add(i, false);
			}
			app.getSambaDownloadBean().getDownloadPathList().clear();
		}

		public List<String> getIndexList() {
			return indexList;
		}
		
		public int getIndexListSize(){
			return indexList.size();
		}
		
		public int getSambaListSize(){
			if(sambaList != null){
				return sambaList.size();
			}
			return 0;
		}
	}
	
	/**
	 * Shows a toast through AlretraToast with the application context; type is passed through
	 * unchanged.
	 */
	public void commNotify(String notify,int type) {
		AlretraToast.getAlretraToast().showToastMessage(AlretraDroneApplication.getApplication(),notify, type);
    }
	
	/**
	 * Stores the caller's list itself, so clear() calls on tempPathList here also empty the
	 * caller's list.
	 */
	public void setTempPathList(List<String> tempPathList2) {
		tempPathList = tempPathList2;
	}
	
	public List<String> getTempPathList() {
		return tempPathList;
	}

	public List<String> getTempDownPathList() {
		return tempDownPathList;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		isUserVisibleHint = isVisibleToUser;
	}
	
	/**
	 * Listens for connectivity changes on the activity; called from initView and undone in
	 * onDestroy.
	 */
	public void regist(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(connectionReceiver, filter);
	}
	
	public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			Context applicationContext = getActivity().getApplicationContext();
			ConnectivityManager manager = (ConnectivityManager) applicationContext.getSystemService(getActivity().CONNECTIVITY_SERVICE);
			manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Only the Wi-Fi state decides the outcome: when it is not connected, message 9 wipes
			// the queue and the drone event bus is told with "1".
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if(!(info.isConnected())){
				LogX.e("===========>wifi网络断开");
				Message msg = new Message();
				msg.what = 9;
				mHandler.sendMessage(msg);
				drone.events.notifyDroneEvent(DroneEventsType.ALRETRA_SHARE_DOWNLOAD_UODATE, "1");
			}
			
		}
	};
	
}
