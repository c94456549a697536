/*
 * Copies one remote file over SMB to local storage on a background thread and reports progress to
 * a Handler. The constructor stores the paths and the Handler. run() reads the remote length,
 * skips files that already exist locally, then streams 10 KB chunks for as long as the static
 * started flag is true. Other threads steer it through setPauseThread, setCancelDownload and
 * setStartedThread, which run() checks between chunks. Each chunk posts SAMBA_STATUS_DOWNLOAD, a
 * pause posts SAMBA_STATUS_PAUSE once a second, and a failure posts SAMBA_STATUS_ERROR.
 */
package com.dordalix.hbsdrone.share.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.share.newManager.SambaUtil;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.Utils;
import com.bridalor.drone.AlretraDrone;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * Call setStartedThread(true) before start(); otherwise run() opens both streams but copies
 * nothing.
 */
public class SambaDownloadThread extends Thread {
	/**
	 * 开始线程的：下载状态
	 */
	public static final int THREAD_BEGIN = 0x01;
	/**
	 * 线程的下载完成状态
	 */
	public static final int THREAD_FINISHED = 0x02;
	private String downloadPath;
	private String savePath;
	private Handler mHandler;
	private long percent = 0;
	private Context mContext;
	private String mSaveName;
	private long totalLength = 0;
	private long currentLangth = 0;
	private volatile boolean cancelDownload = false;
	private volatile boolean isPauseThread = false;//是否处于暂停状态
	/**
	 * Static, so one value is shared by all instances; run() tests it only at the top of the outer
	 * loop, on entry and after each pause or cancel pass.
	 */
	private static volatile boolean isStartedThread = false;
	private AlretraDrone drone;
	private AlretraDroneApplication app;
	
	public SambaDownloadThread(Context context,String savePath,String saveName,String downloadPath,Handler handler) {
		this.downloadPath = downloadPath;
		this.savePath = savePath;
		this.mHandler = handler;
		this.mContext = context;
		this.mSaveName = saveName;
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
		drone = app.drone;
		
		SambaUtil.creatMainFile();
	}
	
	@Override
	public void run() {
		super.run();
		long start=0;
		int downLoadPercent =0;
		long fileSizes=0;
		
		try {
			SmbFile remoteFile = new SmbFile(downloadPath);
			// The percent calculation below divides by this value.
			fileSizes = remoteFile.length();
			LogX.e("----------------->fileSizes:"+fileSizes+"     ,downloadPath:"+downloadPath);
			setTotalLength(fileSizes);

			File file = new File(savePath, mSaveName);
			// An existing file of the same name ends the thread before any status message is
			// posted.
			if(file.exists()){
				LogX.e("----------------->已经存在");
				return ;
			}
			LogX.e("文件的创建："+ file.getAbsolutePath());
			// 打开本地文件
			InputStream inputStream = new BufferedInputStream(
					new SmbFileInputStream(remoteFile));
			OutputStream outputStream = new BufferedOutputStream(
					new FileOutputStream(file));
			byte[] buf = new byte[1024*10];
			LogX.e("savePath + mSaveName："+savePath + mSaveName);
			// The path is handed to the media scanner here, before any bytes are written;
			// closeInOutStream scans it again once the copy ends.
			MediaScannerConnection.scanFile(mContext, new String[] { savePath + mSaveName }, null, null);
			downloadLoop:
			while (isStartedThread) {
				if(!isPauseThread){//如果不是暂停状态，才走完初始化，否则直接等待。
					// The streams are opened once, outside the loops, so after a pause this inner
					// loop resumes reading where it stopped instead of starting over.
					do {
						int lengths =inputStream.read(buf);
						if(lengths==-1){
							// At end of stream the download is finished and the streams are closed
							// below, even if fewer bytes arrived than the reported length.
							break;
						}
						outputStream.write(buf, 0, lengths);
						start += lengths;
						
						setCurrentLangth(start);
						
						// Integer division: with fileSizes 1,024,000, start 512,000 gives 50, and
						// 1,023,999 still gives 99, so the loop ends only when the full length has
						// been read or the stream ends.
						downLoadPercent = (int) (start * 100 / fileSizes);
						if(cancelDownload){//点击取消按钮后，相关空间属性的还原
							// Cancel during a partial copy deletes the local file and clears the
							// path fields before returning; if the copy is already complete, the
							// file is kept and control goes back to the outer loop.
							if(!(totalLength == currentLangth)){
								app.getUtils();
								boolean isDelete = Utils.deleteSDCardImage(savePath + mSaveName, app);
								cancelAllData();

								LogX.e("----------------->退出下载！"+isDelete+"   ,savePath:"+savePath+"  ,mHandler:"+mHandler);
								return;
							}
							continue downloadLoop;
						}
						// A pause leaves the inner loop through the outer label, so the next outer
						// pass takes the pause branch.
						if(isPauseThread){//如果处于暂停状态，退出循环
							LogX.e("---------如果处于暂停状态，退出循环-------------");
							continue downloadLoop;
						}
						// Each chunk posts the running byte count under the key "size"; the
						// Handler receives it on its own thread.
						Message msg=new Message();
						msg.what=SambaDownloadParams.SAMBA_STATUS_DOWNLOAD;
						Bundle data=msg.getData();
						data.putLong("size", start);
						mHandler.sendMessage(msg);
					} while (downLoadPercent != 100);
					LogX.e("------------->下载完成");
					closeInOutStream(inputStream, outputStream);
					return;
				}else{
					LogX.e("--------------->处于暂停状态");
					Message msg=new Message();
					msg.what=SambaDownloadParams.SAMBA_STATUS_PAUSE;
					Bundle data=msg.getData();
					data.putLong("size", start);
					mHandler.sendMessage(msg);
					
					// Polls once a second, so resuming or clearing the started flag is noticed
					// within about a second.
					Thread.sleep(1*1000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogX.e("------------------->Exception:"+e.toString());
			
			Message msg=new Message();
			msg.what=SambaDownloadParams.SAMBA_STATUS_ERROR;
			mHandler.sendMessage(msg);
			
			// Any copy short of the remote length is deleted, so a file is kept only if the
			// failure came after the last byte was counted.
			if(!(totalLength == start)){				
				Utils.deleteSDCardImage(savePath + mSaveName, app);
			}
			LogX.e("------------------->Exception:1111111111");
		}
	}
	
	/**
	 * 关闭输入输出流，释放资源，并刷新系统媒体库
	 * @param inputStream
	 * @param outputStream
	 */
	private void closeInOutStream(InputStream inputStream,OutputStream outputStream){
		try {
			// Rescans the path, then closes output before input; closing the BufferedOutputStream
			// flushes its buffered bytes, and a failure in either close is only logged.
			MediaScannerConnection.scanFile(mContext, new String[] { savePath + mSaveName }, null, null);
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			LogX.e("---------关闭流异常--------->closeInOutStream Exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否启动线程
	 * @return
	 */
	public static boolean isStartedThread() {
		return isStartedThread;
	}
	/**
	 * 设置是否启动线程
	 * @param isStartedThread
	 */
	public void setStartedThread(boolean isStartedThread) {
		// Writes the static flag, so calling it on any instance starts or stops the loop of every
		// running instance.
		SambaDownloadThread.isStartedThread = isStartedThread;
	}
	/**
	 * 是否是暂停线程 
	 * @return isPauseThread
	 */
	public boolean isPauseThread() {
		return isPauseThread;
	}
	/**
	 * 设置是否暂停线程
	 * @param isPauseThread
	 */
	public void setPauseThread(boolean isPauseThread) {
		this.isPauseThread = isPauseThread;
	}
	/**
	 * 获取下载路径
	 * @return downloadPath
	 */
	public String getDownloadPath() {
		return downloadPath;
	}
	/**
	 * 取消下载
	 * @param cancelDownload
	 */
	public void setCancelDownload(boolean cancelDownload){
		// Takes effect after the next chunk is written; run() then deletes an incomplete file or,
		// if the copy is complete, keeps it.
		this.cancelDownload = cancelDownload;
	}
	/**
	 * @return the totalLength
	 */
	public long getTotalLength() {
		return totalLength;
	}
	/**
	 * @param totalLength the totalLength to set
	 */
	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}
	/**
	 * @return the currentLangth
	 */
	public long getCurrentLangth() {
		return currentLangth;
	}
	/**
	 * @param currentLangth the currentLangth to set
	 */
	public void setCurrentLangth(long currentLangth) {
		this.currentLangth = currentLangth;
	}
	/**
	 * 清空该线程所有的数据
	 */
	public void cancelAllData(){
		// After this call the path fields no longer name the original file, so getDownloadPath and
		// deleteFile use the cleared values.
		downloadPath = "";
		savePath = "";
		mSaveName = "";
	}
	
	/**
	 * 删除该线程中的文件
	 */
	public void deleteFile(){
		// The path is built by plain concatenation, so savePath must end with a separator to match
		// the File(savePath, mSaveName) written in run().
		boolean isDelete = Utils.deleteSDCardImage(savePath + mSaveName, app);
		LogX.e("=========isDelete=========>"+isDelete);
	}
}
