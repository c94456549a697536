/*
 * Serializable value holder for one album entry: its position and the total count, a selection
 * flag, names and paths for a thumbnail and a detail file, an id, a length and current length kept
 * as strings, a timestamp, a play time, a size and a flag for picture or not. Each field has a
 * plain get/set pair with no checks, so ints and longs start at 0, booleans at false and strings
 * at null until set.
 */
package com.alretra.drone.h517A.picPre.bean;

import java.io.Serializable;

public class PicBean implements Serializable{


	int mIndex;
	int totalCount;
	int sourceIndex;
	boolean isSelect;
	String serviceName;
	String thumbnailName;
	String thumbnailPath;
	String detailsName;
	String detailsPath;
	String pId;
	/**
	 * length and currentLength are strings, not numbers, so callers must parse them before doing
	 * any arithmetic with them.
	 */
	String length;
	String currentLength;

	private long date;//文件生成时间


	int playTime;
	public int getfSize() {
		return fSize;
	}

	public void setfSize(int fSize) {
		this.fSize = fSize;
	}

	/**
	 * Declared after its accessors, which Java allows; as an int it cannot hold a size above
	 * 2,147,483,647.
	 */
	int fSize; //文件大小

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public void setSourceIndex(int sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getThumbnailName() {
		return thumbnailName;
	}

	public void setThumbnailName(String thumbnailName) {
		this.thumbnailName = thumbnailName;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getDetailsName() {
		return detailsName;
	}

	public void setDetailsName(String detailsName) {
		this.detailsName = detailsName;
	}

	public String getDetailsPath() {
		return detailsPath;
	}

	public void setDetailsPath(String detailsPath) {
		this.detailsPath = detailsPath;
	}

	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(String currentLength) {
		this.currentLength = currentLength;
	}

	public int getmIndex() {
		return mIndex;
	}

	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}


	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	private boolean isPicture;


	public boolean isPicture() {
		return isPicture;
	}

	public void setPicture(boolean picture) {
		isPicture = picture;
	}

	@Override
	public String toString() {
		// The text leaves out sourceIndex, isSelect and fSize, so two beans that differ only in
		// those fields print the same.
		return "PicBean{" +
				", mIndex=" + mIndex +
				", totalCount=" + totalCount +
				" serviceName='" + serviceName + '\'' +
				", thumbnailName='" + thumbnailName + '\'' +
				", thumbnailPath='" + thumbnailPath + '\'' +
				", detailsName='" + detailsName + '\'' +
				", detailsPath='" + detailsPath + '\'' +
				", pId='" + pId + '\'' +
				", length='" + length + '\'' +
				", currentLength='" + currentLength + '\'' +
				", date=" + date +
				", playTime=" + playTime +
				", isPicture=" + isPicture +
				'}';
	}
}
