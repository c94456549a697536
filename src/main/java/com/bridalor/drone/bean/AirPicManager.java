/*
 * Builds the drone's picture list from MAVLink param_value messages. Each type-11 message carries
 * one file name, which becomes a PicBean with thumbnail and detail paths and a date. When a
 * message's index equals its count, the accumulated list is ordered and a completion event is
 * posted on EventBus. setPicList, clear and getPicList share picList, so entries keep accumulating
 * across transfers until clear is called.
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

public class AirPicManager {
    ArrayList<PicBean> picList=new ArrayList<>();
    int receiceCount=0;
    public AirPicManager() {

    }


    public void setPicList(msg_param_value obj){
        if(obj.param_type==11){
            String picId = new String(obj.param_value2).trim();
            int index=obj.param_index;
            int total=obj.param_count;
            // Every "JPG" in the name is lowercased, e.g. "AJPG.JPG" becomes "Ajpg.jpg".
            String thumbName=picId.endsWith("JPG") ? picId.replace("JPG", "jpg") : picId;
            if(isPlainFileName(thumbName)){
                PicBean picBean=new PicBean();
                picBean.setServiceName(picId);
                picBean.setThumbnailName(thumbName);
                picBean.setThumbnailPath(PicFileParameter.filePath+thumbName);
                picBean.setmIndex(index);
                picBean.setTotalCount(total);
                picBean.setPicture(true);
                String detailsName="pic_" + thumbName;
                picBean.setDetailsName(detailsName);
                picBean.setDetailsPath(PicFileParameter.filePath_big +detailsName);
                // The name must begin with a yyyyMMdd date; fewer than eight characters makes
                // substring throw.
                picBean.setDate(Utils.stringToDate(picId.substring(0,8), "yyyyMMdd").getTime());
                picList.add(picBean);
            }
            // last entry of the list received: order it and notify listeners
            if(index==total){
                // Collections.sort is stable, so reversing first leaves entries with equal dates
                // in reverse arrival order.
                Collections.reverse(picList);
                Collections.sort(picList,new Utils.TimeComparator());
                EventBus.getDefault().post(new MessageEvent(picId, "PIC_LIST_TRA_COMPLETE"));
            }
        }
    }

    private static boolean isPlainFileName(String name){
        return !name.equals(".") && !name.equals("..")
                && name.indexOf('/')<0 && name.indexOf('\\')<0;
    }

    public void clear(){
        picList.clear();
        receiceCount=0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<PicBean> getPicList() {
        return picList;
    }
}
