// Stand-in for TakePhoto's com.jph.takephoto.app.TakePhotoActivity (TakePhoto is not served): an
// Activity whose TakePhoto starts the camera or gallery through intents and turns their result
// into takeSuccess (with the picture's file), takeFail or takeCancel.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoActivity extends Activity {
    private static final int REQUEST_CAPTURE = 0x7A01;
    private static final int REQUEST_PICK = 0x7A02;
    private TakePhoto takePhoto;
    /**
     * Kept only in memory. This stub saves no instance state, unlike TakePhoto's activity. If the
     * activity is recreated while the camera app is open, the capture returns with captureUri
     * null, toFile throws "no picture", and the result ends in takeFail rather than takeSuccess.
     */
    private Uri captureUri;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto() {
                @Override
                public void onPickFromCapture(Uri outPutUri) {
                    captureUri = outPutUri;
                    start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), REQUEST_CAPTURE);
                }

                @Override
                public void onPickFromGallery() {
                    start(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICK);
                }
            };
        }
        return takePhoto;
    }

    private void start(Intent intent, int request) {
        if (intent.resolveActivity(getPackageManager()) == null) {
            takeFail(TResult.of(null), "no app to take or pick a picture");
            return;
        }
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK) {
            takeCancel();
            return;
        }
        Uri uri = requestCode == REQUEST_CAPTURE ? captureUri : data == null ? null : data.getData();
        try {
            takeSuccess(TResult.of(new TImage(toFile(uri))));
        } catch (IOException e) {
            takeFail(TResult.of(null), e.getMessage());
        }
    }

    private String toFile(Uri uri) throws IOException {
        if (uri == null) throw new IOException("no picture");
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File file = new File(getCacheDir(), "takephoto_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return file.getPath();
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
