/*
 * Parses a topic-list JSON response into AlltopicsBean objects. Each entry's common fields and
 * publish_face list are copied directly; type "2" entries get video cover, duration and play URL,
 * all others get an image address list. Video fields are read from one of two layouts chosen by
 * TVUtil's switch-service flag.
 */
package com.quaneno.bean;

import com.quaneno.utils.TVUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWS_AliyunJson {

    /**
     * Returns the beans built so far: an error inside an entry's address parsing only leaves those
     * fields unset, but any other parse error stops the loop, so a missing "code" yields an empty
     * list.
     */
    public static ArrayList<TVAllJson.AlltopicsBean> fromJson(String str) {
        //1.创建写个可变数组
        ArrayList<TVAllJson.AlltopicsBean> tvTopicsLists = new ArrayList<>();
        try {
            // 2.解析json文件， 得到json对象
            JSONObject jsonObject = new JSONObject(str);

            //3.从对象中拿json数组
            int code = jsonObject.getInt("code");
            // A missing "alltopics" array throws and ends parsing with an empty result.
            JSONArray jsonArray = jsonObject.getJSONArray("alltopics");
            //3.遍历数组，获取数组中的内容
            for (int i = 0; i < jsonArray.length(); i++) {
                TVAllJson.AlltopicsBean abl = new TVAllJson.AlltopicsBean();
                JSONObject obj = jsonArray.getJSONObject(i);

                // The top-level code is copied into every bean.
                abl.setCode(code);
                abl.setId(obj.getString("id"));
                abl.setContent(obj.getString("content"));
                abl.setVideo_id(obj.getString("video_id"));
                abl.setImg_name(obj.getString("img_name"));
                abl.setPublish_id(obj.getString("publish_id"));
                abl.setPublish_nick(obj.getString("publish_nick"));
                abl.setView_count(obj.getString("view_count"));
                abl.setNice_count(obj.getString("nice_count"));
                abl.setNiceuid(obj.getString("niceuid"));
                abl.setForward_count(obj.getString("forward_count"));
                abl.setComment_count(obj.getString("comment_count"));
                abl.setStatus(obj.getString("status"));
                abl.setType(obj.getString("type"));
                abl.setCreatetime(obj.getString("createtime"));
                // These three are read as ints, so a non-numeric value aborts the whole parse.
                abl.setIs_follow(obj.getInt("is_follow"));
                abl.setIs_collect(obj.getInt("is_collect"));
                abl.setIs_nice(obj.getInt("is_nice"));

                // publish_face 是数组
                List<String> publish_faceList = new ArrayList<String>();

                // publish_face is required; each element is kept as its string form.
                JSONArray publish_face = obj.getJSONArray("publish_face");
                for (int j = 0; j < publish_face.length(); j++) {
                    publish_faceList.add(publish_face.get(j).toString());
                }
                abl.setPublish_face(publish_faceList);

                //TODO type是1的时候（photo）
                if (!(abl.getType().equals("2")) && (abl.getType() != "2")) {
                    // Own try block, so a missing img_address leaves the bean without images but
                    // still adds it.
                    try {
                        // img_address 是数组
                        JSONArray img_address = obj.getJSONArray("img_address");
                        List<String> imgList = new ArrayList<String>();
                        for (int x = 0; x < img_address.length(); x++) {
                            imgList.add(img_address.get(x).toString());
                        }
                        abl.setImg_address(imgList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//TODO type是2的时候（Video）

                //----根据当前服务类型解析不同格式的视频地址
                    if (!TVUtil.INSTANCE.getSwitchService()) {
                        //从对象中拿到对象
                    try {
                        // With the flag off, cover and duration come from the nested VideoBase
                        // object and the URL from the PlayInfoList.PlayInfo array.
                        JSONObject video_address = obj.getJSONObject("video_address");

                        //----------从video_address中拿出对象VideoBase
                        JSONObject videoBase = video_address.getJSONObject("VideoBase");

                        String coverURL = videoBase.getString("CoverURL");
                        String duration = videoBase.getString("Duration");

                        //把数据存进JavaBean
                        abl.setCoverURL(coverURL);
                        abl.setDuration(duration);

                        //----------从video_address中拿出对象PlayInfoList
                        JSONObject playInfoList = video_address.getJSONObject("PlayInfoList");
                        //----------从PlayInfoList拿出数组对象PlayInfo
                        JSONArray playInfo = playInfoList.getJSONArray("PlayInfo");

                        /**
                         * 只取mp4格式的播放地址
                         */
                        for (int y = 0; y < playInfo.length(); y++) {
                            //拿到数组的每一条数据的json对象
                            JSONObject jsonObject1 = playInfo.getJSONObject(y);
                            String fomart = jsonObject1.getString("Format");
                            // Only entries whose Format is "mp4" count; if several match, the last
                            // one's PlayURL is kept.
                            if (fomart == "mp4" || fomart.equals("mp4")) {
                                String playURL = jsonObject1.getString("PlayURL");
                                abl.setPlayURL(playURL);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // video_address 是对象
                        JSONObject video_address = obj.getJSONObject("video_address");
                        String coverURL = video_address.getString("coverURL");
                        String duration = video_address.getString("duration");
                        String playURL = video_address.getString("playURL");

                        //把数据存进JavaBean
                        abl.setCoverURL(coverURL);
                        abl.setDuration(duration);
                        abl.setPlayURL(playURL);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                }

                //将数据存到集合中
                tvTopicsLists.add(abl);
            }
        } catch (Exception e) {
            // Catches anything not caught above, so the caller never sees an exception, only a
            // shorter list.
            e.printStackTrace();
        }
        return tvTopicsLists;
    }

}
