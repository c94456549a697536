/*
 * Uploads flight-log files through HubApi, signing each upload with the MD5 of the file name
 * rather than of its content. uploadRecordFile first prepares the file on a new thread,
 * uploadJsonRecordFile sends an existing file straight away, and uploadJsonRecordFile_new only
 * forwards its arguments. In the first two, isDevMode chooses between the fall-log endpoint and
 * the normal flight-log endpoint, and the caller's AjaxCallBack is handed straight to HubApi.
 */
package com.elnotix.util;

import com.dordalix.hbsdrone.alretra501M.api.HubApi;
import com.dordalix.hbsdrone.alretra501M.hutils.FileUtils;
import com.dordalix.hbsdrone.utils.LogX;
import com.dordalix.hbsdrone.utils.MD5Util;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class SendUtil {
    /**
     * 普通上传
     */
    public static void uploadRecordFile(final String oldPath, final String newPath, final String newName, final String fallInfo, final boolean isDevMode, final AjaxCallBack uploadCallBack) {
        // The append, copy and upload run on a new thread, so this method returns before any of
        // them finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fallInfo != null && !"".equals(fallInfo)) {
                    // This runs before the copy, so the copy made from oldPath already holds the
                    // XOR-encoded fall info; an empty or null fallInfo skips the append.
                    RecordUtil.appendData(oldPath, FileUtils.XOREncryption(fallInfo + ""));
                }
                FileUtils.UncodeCopyFile(new File(oldPath), newName);
                // Appending "" turns a null name into the text "null" before hashing.
                String sign = MD5Util.getMD5String(newName + "");
                LogX.e("fallLog-----上传" + isDevMode + " name:" + newName + "  sign:" + sign);
                if (isDevMode) {
                    HubApi.uploadFile_flyLog_FallLog(sign, newPath, newName, uploadCallBack);
                } else {
                    HubApi.uploadFile_flyLog(sign, newPath, newName, uploadCallBack);
                }
            }
        }).start();
    }

    /**
     * 普通上传
     */
    public static void uploadJsonRecordFile(final String newPath, final String newName, final String fallInfo, final boolean isDevMode, final AjaxCallBack uploadCallBack) {
        // Runs on the caller's thread and assumes the file at newPath already exists, because
        // nothing is copied or appended here.
        String sign = MD5Util.getMD5String(newName + "");
        if (isDevMode) {
            HubApi.uploadFile_flyLog_FallLog(sign, newPath, newName, uploadCallBack);
        } else {
            HubApi.uploadFile_flyLog(sign, newPath, newName, uploadCallBack);
        }
    }

    /**
     * 非阻塞上传 日志文件
     */
    public static void uploadJsonRecordFile_new(final String createTime, final String fileName, final String folderOpt, final String sign, final String user, final File file, final AjaxCallBack uploadCallBack) {
        HubApi.uploadFile_flyLog_new_async(createTime, fileName, folderOpt, sign, user, file, uploadCallBack);
    }


}
