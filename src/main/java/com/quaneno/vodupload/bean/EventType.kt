/*
 * Lists the event keys passed over EventBus. Senders post an event whose message is the constant's
 * toString(), which is its declared name. Renaming a constant therefore changes the string that
 * every subscriber compares against.
 */
package com.quaneno.vodupload.bean

//定义所有消息事件
enum class EventType {
    //StsCallback回调接口
    STS_REQUEST_SUCCESS,  //sts请求成功
    /**
     * Posted both for the first STS request and for the token-renewal request, and the event
     * object tells the two apart.
     */
    STS_REQUEST_FAILURE,  //sts请求失败

    //UploadStsCallback 回调接口
    OSS_UPLOAD_SUCCESS, // 上传成功
    OSS_UPLOAD_FAILURE, // 上传失败
    OSS_UPLOAD_TOTAL_SIZE, // 上传文件总大小
    /**
     * Sent in an UploadImageEvent together with the value from AWSUtil.getUploadSize, not in an
     * OSSMessageEvent.
     */
    OSS_UPLOAD_UPLOAD_SIZE, //上传文件大小
    /**
     * Posted when the upload SDK reports expired credentials, which must then be renewed through
     * resumeWithToken.
     */
    OSS_UPLOAD_TOKEN_EXPIRED,  //上传Token过期

    //vodCallback上传至视频平台
    VOD_UPLOAD_SUCCESS, // 上传至视频平台成功
    VOD_UPLOAD_FAILURE, // 上传至视频平台失败
    VOD_UPLOAD_TOTAL_SIZE, // 上传文件至视频平台总大小
    VOD_UPLOAD_UPLOAD_SIZE, //上传文件大小至视频平台
    VOD_UPLOAD_TOKEN_EXPIRED,  //上传token过个至视频平台

    //vod同步接口
    SYN_UPLOAD_SUCCESS, // 通知java文件已上传至OSS成功
    SYN_UPLOAD_VOD_SUCCESS, // 服务器返回vod视频id
    SYN_UPLOAD_FAILURE, // 通知java文件已上传至OSS失败
    SYN_UPLOAD_OVER,

    //请求作品首页
    HOME_REQUEST_SUCCESS,

    //点击推荐朋友 关注按钮
    TOUCH_SMALL_BUTTON,

    //获取单个视频评论
    GET_SINGLE_CONNMENTS,

    //发布视频评论
    PUBLISH_CONNMENTS,

    //请求头像标题
    USERINFO_TITLE_DATA_SUCCESS,

    //请求内容数据
    USERINFO_CONTENT_DATA_SUCCESS,

    CENTER_GRIDEVIEW_ITEM,

    //查看添加 删除图片
    SHOW_PHOTO_STATUE,

    //删除用户作品
    DELETE_USER_WORKS,

    //首页上拉刷新
    HOME_UP_LOAD_MORE,

    //首页下拉刷新
    HOME_DONW_LOAD_LATEST,

    //点击dialog确定按钮
    DIALOG_OK_BUTTON,

    //请求个人信息
    REQUEST_USER_INFO,

    //选择视频路径
    SELECT_VOD_PATH,

    //选择后退
    SELECT_VOD_PATH_EXIT,

    //无网络异常
    NETWORK_EXCEPTION,

    //显示 或 隐藏 服务器返回异常Dialog视图
    SHOW_OR_HIDE_DIALOG,

    //显示 或 隐藏 服务器返回异常Dialog视图
    SHOW_OR_HIDE_DIALOG_CENTER,

    SHOW_PHOTO_DELETE_USER_WORKS,

    //获取图片路径 点击上传/取消上传
    UPLOAD_IMAGE_OR_VIDEO,

    //分享线路
    SHARE_LINE,

    //删除个人中心视频
    DELETE_CENTER_USER_WORKS
}
