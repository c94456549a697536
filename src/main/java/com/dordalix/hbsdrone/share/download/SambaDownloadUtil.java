/*
 * Holds the state of a batch of downloads and formats byte counts for display. The state is a list
 * of remote paths, a list of AirImageBean, cancel and in-progress flags, and two int counters.
 * Every field is read and written only through plain accessors, and the static size formatter
 * needs no instance.
 */
package com.dordalix.hbsdrone.share.download;

import com.dordalix.hbsdrone.share.newManager.AirImageBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SambaDownloadUtil {
	private List<String> downloadPathList = new ArrayList<String>();
	private List<AirImageBean> airImageBeans = new ArrayList<AirImageBean>();

	private boolean cancelDownlaod = false;
	private boolean isDownload = false;
	private int downloadSize = 0;
	private int downloadAllSize = 0;
	private Map<String, String> downloadStatusMap = new HashMap<String, String>();

	public List<String> getDownloadPathList() {
		return downloadPathList;
	}

	/**
	 * Stores the caller's list reference without copying it, so later changes by either side are
	 * seen by both.
	 */
	public void setDownloadPathList(List<String> downloadPathList) {
		this.downloadPathList = downloadPathList;
	}

	public List<AirImageBean> getAirImageBeans() {
		return airImageBeans;
	}

	public void setAirImageBeans(List<AirImageBean> airImageBeans) {
		this.airImageBeans = airImageBeans;
	}

	
    public boolean isCancelDownlaod() {
		return cancelDownlaod;
	}


	public void setCancelDownlaod(boolean cancelDownlaod) {
		this.cancelDownlaod = cancelDownlaod;
	}


	public int getDownloadSize() {
		return downloadSize;
	}


	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}


	public boolean isDownload() {
		return isDownload;
	}


	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}


	public int getDownloadAllSize() {
		return downloadAllSize;
	}


	public void setDownloadAllSize(int downloadAllSize) {
		this.downloadAllSize = downloadAllSize;
	}


    /**转换文件大小
     * @param fileS
     * @return
     */
    public static String convertFileSize(long fileS) {
    	// Zero and negative sizes return "0M" at once instead of going through the byte branch.
    	if(fileS<=0){
    		return "0M";
    	}
        // "#.00" always prints two decimals, so 512 gives "512.00B" and 1536 gives 1536/1024 =
        // 1.5, shown as "1.50K".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if(fileS<1024){
        	fileSizeString = df.format((double)fileS)+"B";
        }else if(fileS<1024*1024){
        	fileSizeString = df.format((double)fileS/1024)+"K";
        }else if(fileS<1024*1024*1024){
        	fileSizeString = df.format((double)fileS/(1024*1024))+"M";
        }else{
        	// 1024*1024*1024 is 1,073,741,824 and fits in an int, so the divisor stays positive;
        	// 2,147,483,648 bytes shows as "2.00G".
        	fileSizeString = df.format((double)fileS/(1024*1024*1024))+"G";
        }
        return fileSizeString;
    }
}
