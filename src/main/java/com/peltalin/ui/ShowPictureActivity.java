/*
 * Builds its layout in code around the item taken from CutUtil. Glide loads the picture or video
 * file, a details line comes from CutUtil according to file type, and two buttons post
 * MainResoursEventBus events. Collecting writes the flag to DBDao before posting it. Deleting only
 * posts the event and closes, so the receiver does the deletion itself.
 */
package com.peltalin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordalix.hbsdrone.R;
import com.peltalin.bean.MainResoursEventBus;
import com.peltalin.db.DBDao;
import com.peltalin.db.VideoPhoto;
import com.peltalin.util.CutUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Shows the media-library item held in CutUtil.mVideoPhoto with its details; it can be marked a
 * favourite (event 4 with the new flag) or deleted (event 3, the library deletes it).
 */
public class ShowPictureActivity extends Activity {
    private VideoPhoto item;
    private Button collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = CutUtil.INSTANCE.getMVideoPhoto();
        // With no current item there is nothing to show, so the screen closes at once.
        if (item == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView detail = new TextView(this);
        String path = item.getPhotoVideoPath();
        detail.setText(CutUtil.INSTANCE.isVideo(path) ? CutUtil.INSTANCE.getVideoMediaPlayer4Name(this, path)
                : CutUtil.INSTANCE.getPhotoDetial4Name(this, path));
        root.addView(detail);
        collect = new Button(this);
        // Collect flags are the strings "1" and "0"; anything other than "1" counts as not
        // collected and toggles to "1".
        collect.setOnClickListener(v -> setCollect("1".equals(item.isCollect()) ? "0" : "1"));
        root.addView(collect);
        Button delete = new Button(this);
        delete.setText(R.string.p6_delete);
        delete.setOnClickListener(v -> {
            EventBus.getDefault().post(new MainResoursEventBus(3, 0, 0));
            finish();
        });
        root.addView(delete);
        setContentView(root);
        showCollect();
        Glide.with(this).load(new File(path)).into(image);
    }

    private void setCollect(String flag) {
        DBDao.INSTANCE.updateItem(item.getPhotoVideoPath(), flag);
        EventBus.getDefault().post(new MainResoursEventBus(4, 0, flag));
        // The local copy is updated after the database write and the event, so the button label
        // matches the flag just posted.
        item.setCollect(flag);
        showCollect();
    }

    private void showCollect() {
        collect.setText("1".equals(item.isCollect()) ? R.string.p6_uncollect : R.string.p6_collect);
    }
}
