/*
 * Two helpers that report back through a caller's Handler. showSheetPic shows a bottom action
 * sheet whose two option rows send message codes 1 and 2. GetImageInputStream downloads an image
 * on a background thread, saves it, and sends code 10 carrying the decoded Bitmap. The caller's
 * Handler must act on these what values and receives them on its own Looper thread.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.UserInfoResponse;
import com.dordalix.hbsdrone.utils.Utils;
import com.elnotix.file.FileRecord;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {
    /**
     * Returns the dialog already shown. The content row sends what=1 and the title row sends
     * what=2, each followed by dismissal; cancel only dismisses and sends nothing.
     */
    public static Dialog showSheetPic(Context context, final Handler handler) {
        final Dialog dlg = new Dialog(context, R.style.PicActionSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_photo_sheet, null);
        // An oversized minimum width makes the sheet stretch to the full width the window allows.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);
        TextView contentView = (TextView) layout.findViewById(R.id.content);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView title = (TextView) layout.findViewById(R.id.title);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                dlg.dismiss();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                dlg.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }

        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // With BOTTOM gravity the window is anchored to the bottom edge; these attributes are
        // applied before the content is set and the dialog shown.
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        // Touches outside the sheet do not close it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }


    /**
     * Returns immediately. On success the handler gets what=10 with the Bitmap as obj; when the
     * download or decode fails, nothing is sent.
     */
    public static void GetImageInputStream(final String imageurl, final String path, final Handler handler, final UserInfoResponse MyInfoBody) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                URL url = null;
                Bitmap bitmap = null;
                try {
                    url = new URL(imageurl);
                    HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                    // Timeouts in milliseconds: 12000 to connect and 6000 per read.
                    urlConn.setConnectTimeout(8000 + 4000);
                    urlConn.setReadTimeout(4000 + 2000);
                    urlConn.setDoInput(true);
                    urlConn.setUseCaches(false);

                    InputStream inputStream = urlConn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // The image is saved under path plus "userphoto/". When user info is given, it
                    // is also saved to the location FileRecord derives from the user's email.
                    Utils.savaImage(bitmap, path + "userphoto/");
                    if (MyInfoBody != null) {
                        Utils.savaImage(bitmap, FileRecord.getUserInfos(MyInfoBody.getEmail()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The bitmap is assigned before the saves, so a decoded image is still sent even
                // if a save step threw.
                if (bitmap != null) {
                    Message message = new Message();
                    message.what = 10;
                    message.obj = bitmap;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
