/*
 * Shows a grid of files from a remote SMB share and lets the user select or delete them. Selection
 * is not kept here but in FragmentMain's static lists: toggleSelection adds or removes an item's
 * "uri" together with its index string, then passes the URI list to the host activity. Loading
 * runs in LoadFilesTask, which starts only when the view exists, the page is visible and no load
 * is running. The static getters and setters let that task, the click listener and the message
 * handler read and write this fragment's private fields. Deletion removes each selected file and a
 * file of the same name in a fixed thumbnail folder, then posts message 1.
 */
package com.dordalix.hbsdrone.share;

import com.dordalix.hbsdrone.utils.AddressSetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordalix.hbsdrone.R;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import unnamed.FileListAdapter;
import unnamed.ItemClickListener;
import unnamed.LoadFilesTask;
import unnamed.LoadingDialog;
import unnamed.MessageHandler;
import unnamed.SelectionCallback;

public class AirListFragmentShare extends ShareBaseFragment {

	public AirListFragmentShare() {
		// Created in the constructor, so deleteSelectedFiles can post to it even before any view
		// exists.
		this.messageHandler = new MessageHandler(this);
	}

	/**
	 * Built with a reference to this fragment and attached to the grid in onCreateView.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	public static GridView getGridView(AirListFragmentShare airListFragment) {
		return airListFragment.gridView;
	}

	private SelectionCallback listener;

	private SmbFile remoteFiles[];
	public static FileListAdapter getAdapter(AirListFragmentShare airListFragment) {
		return airListFragment.adapter;
	}

	public static FileListAdapter setAdapter(AirListFragmentShare airListFragment, FileListAdapter adapter) {
		airListFragment.adapter = adapter;
		return airListFragment.adapter;
	}

	private boolean viewCreated;
	private GridView gridView;
	private List fileList;
	Handler messageHandler;
	private SmbFile currentFile;
	private boolean refreshing;
	private SmbFile[] fileArray;
	private boolean selectionMode = false;
    private FileListAdapter adapter;
	private final int typeAll = 0;
	private final int typeFile = 1;
	private final int typeFolder = 2;
	private int fragmentIndex = -1;

	public static List getFileList(AirListFragmentShare airListFragment) {
		return airListFragment.fileList;
	}

	public static List setFileList(AirListFragmentShare airListFragment, List fileList) {
		airListFragment.fileList = fileList;
		return airListFragment.fileList;
	}

	public static SmbFile getCurrentFile(AirListFragmentShare airListFragment) {
		return airListFragment.currentFile;
	}

	public static SmbFile setCurrentFile(AirListFragmentShare airListFragmentShare, SmbFile currentFile2) {
		airListFragmentShare.currentFile = currentFile2;
		return airListFragmentShare.currentFile;
	}

	public static boolean setRefreshing(AirListFragmentShare airListFragment, boolean refreshing) {
		airListFragment.refreshing = refreshing;
		return airListFragment.refreshing;
	}

	public static SmbFile[] getFileArray(AirListFragmentShare airListFragment) {
		return airListFragment.fileArray;
	}

	public static SmbFile[] setFileArray(AirListFragmentShare airListFragment, SmbFile[] fileArray) {
		airListFragment.fileArray = fileArray;
		return airListFragment.fileArray;
	}

	public static boolean setSelectionMode(AirListFragmentShare airListFragment, boolean selectionMode) {
		airListFragment.selectionMode = selectionMode;
		return airListFragment.selectionMode;
	}

	public static SmbFile[] getRemoteFiles(AirListFragmentShare airListFragment) {
		return airListFragment.remoteFiles;
	}

	public static SmbFile[] setRemoteFiles(AirListFragmentShare airListFragment, SmbFile[] remoteFiles) {
		airListFragment.remoteFiles = remoteFiles;
		return airListFragment.remoteFiles;
	}

	@Override
	public void loadData() {
		// visibleToUser comes from ShareBaseFragment. The refreshing flag stops a second task from
		// starting while one runs.
		if (viewCreated & visibleToUser && !refreshing){
		 new LoadFilesTask(this).execute();
		}
	}
	
	/**
	 * 选择文件
	 * @param index
	 */
	public void toggleSelection(int index) {
		// Each fileList entry is a Map with a "uri" key, so index must be a valid position in
		// fileList. Indices are stored as strings, so removal uses List.remove(Object) and drops
		// the matching string rather than a position.
		if (FragmentMain.selectedUris.contains((((Map<?, ?>) fileList.get(index))
				.get("uri")))) {
			FragmentMain.selectedUris.remove((((Map<?, ?>) fileList.get(index))
					.get("uri")));
			FragmentMain.selectedIndices.remove("" + index);
		} else {
			FragmentMain.selectedUris.add((((Map<?, ?>) fileList.get(index))
					.get("uri")));
			FragmentMain.selectedIndices.add("" + index);
		}
		
		// 通知主页显示底部选择操作面板
		if (listener != null)
			listener.onSelectionChanged(FragmentMain.selectedUris);
	}
	
	/**
	 * 删除空中文件
	 */
	public boolean deleteSelectedFiles() {
		// The dialog is shown before the loop; the message sent at the end tells the handler that
		// deletion has finished.
		LoadingDialog.show(getActivity(), "正在加载...", false);
		SmbFile file = null;
		for (int i = 0; i < FragmentMain.selectedUris.size(); i++){
			
			// An empty URI ends the method with false at once, before any message is sent.
			if (((String) FragmentMain.selectedUris.get(i)).isEmpty())
				return false;
			String path = ((String) FragmentMain.selectedUris
					.get(i));
			String fileName = path.substring(
			path.lastIndexOf("/") + 1,
			path.length());
			
			// Errors are printed and the loop moves on to the next file. If the video delete
			// fails, its thumbnail delete is skipped too, because both share one try block.
			try {
				// 删除视频
				file = new SmbFile(path);
				file.delete();
			
				// 删除对应的缩略图
				String fileNames = "smb://" + AddressSetting.host("192.168.31.111") + "/alretra/small/" + fileName;
			    file = new SmbFile(fileNames); 
			    file.delete();
			
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SmbException e) {
				e.printStackTrace();
			}
		}
	
		// what = 1 is the code MessageHandler receives. The method returns true even when some
		// deletes failed.
		Message message = new Message();
		message.what = 1;
		messageHandler.sendMessage(message);
		return true;
	}

	/**
	 * 
	 * 刷新选择状态
	 */
	public void refreshSelections() {
		// selectionMode copies FragmentMain.bottomPanelHidden; the clearing below runs only while
		// that flag is false.
		selectionMode = FragmentMain.bottomPanelHidden;
		if ((!selectionMode && FragmentMain.selectedIndices != null) ) {
			boolean flag = true;
			// Removing inside the for loop shifts later entries down while index keeps rising, so
			// one pass can skip entries and the while loop repeats until the list is empty.
			// Example: ["0","1"]: pass one unselects 0 and leaves ["1"], then index 1 ends the for
			// loop; pass two unselects 1.
			while (flag) {
                Integer integerIndex=0;
				if (FragmentMain.selectedIndices.size() > 0) {
					for (int index = 0; index < FragmentMain.selectedIndices
							.size(); index++) {
						integerIndex = Integer
								.valueOf(((String) FragmentMain.selectedIndices
										.get(index)));
						FragmentMain.selectedIndices.remove(FragmentMain.selectedIndices
								.get(index));
						adapter.unselectItem(integerIndex);
						adapter.notifyDataSetChanged();
					}
				}

				if (FragmentMain.selectedIndices.size() == 0) {
					flag = false;
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// refreshing is cleared first because loadData does nothing while it is set.
		if (requestCode == 2) {
			refreshing = false;
			loadData();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host does not implement SelectionCallback;
		// FragmentMain does implement it.
		listener = (SelectionCallback) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View rootView = inflater.inflate(
				R.layout.fragmentshare_listview, container, false);
		
		gridView = (GridView) rootView.findViewById(R.id.fileGridView);
		// A transparent ColorDrawable hides the default press highlight on grid items.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(itemClickListener);
		
		Bundle args = getArguments();
    	if(args != null){
    		// fragment_index is put into the arguments by FragmentMain.showAirFragment.
    		fragmentIndex = args.getInt("fragment_index");
    	}
		
		// Must be set before loadData, since loadData skips loading without it.
		viewCreated = true;
		loadData();
		
		// Detaches the view from any parent, so the fragment manager can add it without an
		// already-has-parent error.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}
}
