/*
 * Shows one drone picture, preferring the full file at detailsPath and showing the thumbnail while
 * it asks the drone for the full file. Replies arrive as MessageEvents on the main thread.
 * DOWNLOAD_SUCCESS redraws from detailsPath and copies the file out if the download button was
 * pressed meanwhile; FREMOVED tells the album and closes the screen. The downloading flag ties the
 * button press to that later reply, and PicFileSave's filename is set before each request and
 * cleared when a file arrives.
 */
package com.alretra.drone.h517A.picPre;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alretra.drone.h517A.picPre.EvenbusMessage.MessageEvent;
import com.alretra.drone.h517A.picPre.bean.PicBean;
import com.alretra.drone.h517A.picPre.service.AlbumAPI;
import com.alretra.drone.h517A.picPre.service.picProtocol.PicFileParameter;
import com.bridalor.drone.bean.CommonStatus;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.dordalix.hbsdrone.file.fileUtils.PicFileSave;
import com.dordalix.hbsdrone.newcut.ui.MobileCreateVideoActivity;
import com.dordalix.hbsdrone.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * One picture of the H117P's SD card (extra "picBean"): shows the full picture, fetching it from
 * the drone (FDATA into PicFileParameter.filePath_big) when it is not on the phone yet; downloads
 * it into the phone's Download folder, deletes it on the drone (FRMOV; the album drops it on
 * PICBEAN_REMOVED) and shows its details.
 */
public class ShowPicActivity extends FragmentActivity implements PicVideoInfoFragment.OnShowFragmentListener {
    private PicBean picBean;
    private ImageView picture;
    private PicVideoInfoFragment infoFragment;
    /** The file asked for is to be copied to Download when it arrives. */
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_pic_show_activity);
        picBean = (PicBean) getIntent().getSerializableExtra("picBean");
        // A picture named "a.jpg" gets filePath_big + "a.jpg". Fetching, downloading and later
        // openings then all use the same file.
        if (picBean.getDetailsPath() == null || picBean.getDetailsPath().isEmpty()) {
            picBean.setDetailsPath(PicFileParameter.filePath_big + picBean.getDetailsName());
        }
        // Registered before request runs below, so that a reply to the first fetch can reach
        // Event.
        EventBus.getDefault().register(this);
        picture = (ImageView) findViewById(R.id.showPicImage);
        ((TextView) findViewById(R.id.showPicTitle)).setText(picBean.getDetailsName());
        findViewById(R.id.showPicBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.showPicDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        findViewById(R.id.showPicDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        findViewById(R.id.showPicInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoFragment == null) {
                    infoFragment = new PicVideoInfoFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.showPicInfoC, infoFragment).commit();
                }
                // Can run right after the commit, because the fragment keeps the values until its
                // view exists. The "" address makes it show its default address text.
                infoFragment.setDetial(picBean.getDetailsName(), StringUtils.formatDate(picBean.getDate()), "",
                        picBean.getDetailsPath());
            }
        });
        // With no full file on the phone, the thumbnail is shown if there is one, and the full
        // file is asked for.
        if (!showPicture(picBean.getDetailsPath())) {
            showPicture(picBean.getThumbnailPath());
            request();
        }
    }

    private boolean showPicture(String path) {
        // Returns false for a null or missing path so that the caller can fall back; the decoded
        // bitmap is not checked.
        if (path == null || !new File(path).exists()) {
            return false;
        }
        picture.setImageBitmap(BitmapFactory.decodeFile(path));
        return true;
    }

    /** Asks the drone for the full picture; it is written where PicFileSave points. */
    private void request() {
        // Event clears this again once DOWNLOAD_SUCCESS arrives.
        PicFileSave.getInstance().setFilename(picBean.getDetailsPath());
        // The same call with TRANS_TYPE_FRMOV deletes the file instead; see confirmDelete.
        AlbumAPI.Companion.getInstance().reqPicDatasList(picBean.getServiceName(), PicFileParameter.FILETYPE.FILE_PIC.getValue(),
                PicFileParameter.TRANSTYPE.TRANS_TYPE_FDATA.getValue(), new short[]{0});
    }

    private void download() {
        downloading = true;
        // If the file is already here it is copied now. Otherwise Event copies it when
        // DOWNLOAD_SUCCESS arrives while downloading is still true.
        if (new File(picBean.getDetailsPath()).exists()) {
            saved();
        } else {
            request();
        }
    }

    private void saved() {
        // Cleared first, so that a later DOWNLOAD_SUCCESS from plain viewing copies nothing.
        downloading = false;
        File file = new File(picBean.getDetailsPath());
        MobileCreateVideoActivity.copyPrivateToDownload(getApplicationContext(), file.getAbsolutePath(), file.getName(), false);
        CommonStatus.isDownload = true;
        Toast.makeText(this, R.string.alretra_alretra_home_title_share_download_success, Toast.LENGTH_SHORT).show();
    }

    private void confirmDelete() {
        CropVideoDialog.Builder builder = new CropVideoDialog.Builder(this);
        builder.setTitle(getString(R.string.alretra_501_video_corp_delet_file));
        // The positive button carries the cancel text and only closes the dialog; the negative
        // one, with the OK text, sends the delete.
        builder.setPositiveButton(getString(R.string.alretra_501_video_corp_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.alretra_501_video_corp_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing changes here; the screen stays open until the drone's FREMOVED reaches
                // Event.
                AlbumAPI.Companion.getInstance().reqPicDatasList(picBean.getServiceName(), PicFileParameter.FILETYPE.FILE_PIC.getValue(),
                        PicFileParameter.TRANSTYPE.TRANS_TYPE_FRMOV.getValue(), new short[]{0});
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // The reply is not matched against this picture; the view is simply redrawn from
        // detailsPath.
        if ("DOWNLOAD_SUCCESS".equals(messageEvent.getType())) {
            PicFileSave.getInstance().setFilename("");
            showPicture(picBean.getDetailsPath());
            if (downloading) {
                saved();
            }
        } else if ("FREMOVED".equals(messageEvent.getType())) {
            // Posted before finish, so the album drops this bean even though this screen is
            // closing.
            EventBus.getDefault().post(new MessageEvent(picBean, "PICBEAN_REMOVED"));
            Toast.makeText(this, R.string.h117p_delet_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onShowBackListener() {
        // A null field means the panel is not shown; resetting it lets the info button add a fresh
        // panel.
        if (infoFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(infoFragment).commit();
            infoFragment = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so the bus no longer delivers events to a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
