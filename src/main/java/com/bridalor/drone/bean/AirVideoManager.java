/*
 * Collects video entries announced through MAVLink parameter messages into a list of PicBean
 * objects, and posts a completion event once the announced last entry arrives. setPicList builds
 * one bean per message. clear empties the list between transfers, and getVideoList hands out that
 * same list object.
 */
package com.bridalor.drone.bean;

import com.MAVLink.common.msg_param_value;
import com.dordalix.hbsdrone.utils.Utils;
import com.alretra.drone.h517A.picPre.EvenbusMessage.MessageEvent;
import com.alretra.drone.h517A.picPre.bean.PicBean;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class AirVideoManager {
	int receiceCount = 0;
	ArrayList<PicBean> videoList = new ArrayList<PicBean>();

	public AirVideoManager() {
	}

	public void setPicList(msg_param_value param_value) {
		if (param_value.param_type == 11) {
			String serviceName = new String(param_value.param_value2).trim();
			int count = param_value.param_index;
			int totoalCount = param_value.param_count;
			PicBean bean = new PicBean();
			bean.setServiceName(serviceName);

			String thumbnailName = serviceName;
			// Only param_type 11 reaches here. A name like NAME.MP4 gives the thumbnail NAME.jpg
			// and the detail file Video_NAME.mp4. Because replace swaps every occurrence, not just
			// the suffix, other matches in the name change too.
			if (thumbnailName.endsWith("MP4")) {
				thumbnailName = thumbnailName.replace("MP4", "jpg");
			}
			if (thumbnailName.endsWith("mp4")) {
				thumbnailName = thumbnailName.replace("mp4", "jpg");
			}

			bean.setThumbnailName(thumbnailName);

			bean.setThumbnailPath(PicFileParameter.filePath + thumbnailName);
			bean.setmIndex(count);
			bean.setTotalCount(totoalCount);
			bean.setPicture(false);

			String detailsName = serviceName;
			if (serviceName.endsWith("MP4")) {
				detailsName = serviceName.replace("MP4", "mp4");
			}
			detailsName = "Video_" + detailsName;
			bean.setDetailsName(detailsName);

			bean.setDetailsPath(PicFileParameter.filePath_video + detailsName);


			// The first eight characters must parse as yyyyMMdd; a shorter name makes substring
			// throw.
			String date = serviceName.substring(0, 8);
			bean.setDate(Utils.stringToDate(date, "yyyyMMdd").getTime());

			videoList.add(bean);
			if (count == totoalCount) {
				// Collections.sort is stable, so reversing first leaves entries the comparator
				// treats as equal in reverse arrival order.
				Collections.reverse(videoList); 
				Collections.sort(videoList, new Utils.TimeComparator());
				EventBus.getDefault().post(new MessageEvent(serviceName, "PIC_LIST_TRA_COMPLETE"));
			}

		}
	}

	public ArrayList<PicBean> getVideoList() {
		return videoList;
	}
	
	
    public void clear()
    {
    	videoList.clear();
    	receiceCount = 0;
    }

    
    
    boolean isOnlinePlaying = false;

	public boolean isOnlinePlaying() {
		return isOnlinePlaying;
	}

	public void setOnlinePlaying(boolean isOnlinePlaying) {
		this.isOnlinePlaying = isOnlinePlaying;
	}
    
}
