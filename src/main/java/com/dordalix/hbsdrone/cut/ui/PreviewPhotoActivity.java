/*
 * Shows one photo whose file path arrives in the "picturePath" extra, and handles three actions
 * from a single click listener: going back, opening the editor, or confirming deletion. The path
 * read in init is kept in a field so the edit action can pass it on to PhotoEditorActivity. The
 * drone taken from the application in getContentViewId is used only to post a finish event when
 * the user goes back. No file is deleted here; the activity returns a result whose "tag" extra is
 * "11" and leaves the caller to act on it.
 */
package com.dordalix.hbsdrone.cut.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dordalix.hbsdrone.AlretraDroneApplication;
import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.BaseActivity;
import com.dordalix.hbsdrone.cut.widgets.CropVideoDialog;
import com.bridalor.drone.AlretraDrone;
import com.bridalor.drone.AlretraDroneInterfaces;

public class PreviewPhotoActivity extends BaseActivity{

	private AlretraDrone drone;
    private AlretraDroneApplication app;
	private String picturePath;
    private ImageView alretraPreviewPhotoBack,alretraPreviewPhoto;
    private Button alretraPreviewPhotoDetele,alretraPreviewPhotoShareBtn;

	@Override
	protected int getContentViewId() {
		// The application and its drone are fetched here, alongside returning the layout id, and
		// the back handler later relies on drone being set.
		app = (AlretraDroneApplication) AlretraDroneApplication.getApplication();
        drone = app.drone;
		return R.layout.alretra_501_video_preview_photo;
	}
	@Override
	protected void findViews() {
		alretraPreviewPhotoBack		= (ImageView)findViewById(R.id.alretraPreviewPhotoBack);
		alretraPreviewPhoto			= (ImageView)findViewById(R.id.alretraPreviewPhoto);
		alretraPreviewPhotoShareBtn	= (Button)findViewById(R.id.alretraPreviewPhotoShareBtn);
		alretraPreviewPhotoDetele	= (Button)findViewById(R.id.alretraPreviewPhotoDetele);
	}
	@Override
	protected void init() {
		picturePath = getIntent().getStringExtra("picturePath");
		// decodeFile loads the image at its stored size and returns null if the file is missing or
		// can't be decoded, in which case the view shows no bitmap.
		Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
		alretraPreviewPhoto.setImageBitmap(bitmap);
	}
	@Override
	protected void widgetListener() {
		alretraPreviewPhotoBack.setOnClickListener(mClickListener);
		alretraPreviewPhotoDetele.setOnClickListener(mClickListener);
		alretraPreviewPhotoShareBtn.setOnClickListener(mClickListener);
	}
	/**
	 * 点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alretraPreviewPhotoBack:
	            drone.events.notifyDroneEvent(AlretraDroneInterfaces.DroneEventsType.ALRETRA_CUT_PREVIEW_PHOTO_FINISH, 0);
				finish(); 
				break;
			case R.id.alretraPreviewPhotoShareBtn://编辑
				Intent intent = new Intent();
				intent.putExtra("picturePath", picturePath);
				// The editor gets the same path, and this screen finishes so that leaving the
				// editor does not return here.
				intent.setClass(PreviewPhotoActivity.this, PhotoEditorActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.alretraPreviewPhotoDetele:
				final CropVideoDialog.Builder builder = new CropVideoDialog.Builder(PreviewPhotoActivity.this);
				builder.setTitle(getResources().getString(R.string.alretra_501_video_corp_delet_item_video));
				// The positive button carries the cancel label and only dismisses; the negative
				// button carries the confirm label and does the delete hand-off.
				builder.setPositiveButton(getResources().getString(R.string.alretra_501_video_corp_cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.alretra_501_video_corp_ok), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						Intent intent = new Intent();
						intent.putExtra("tag", "11");
						// Result code 0 has the same value as RESULT_CANCELED, so the caller must
						// recognise a deletion by the "tag" extra "11" rather than by the code.
						setResult(0, intent);
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
				builder.setCancelable(false);
				break;
			}
		}
	};
}
