// Stand-in for TakePhoto's com.jph.takephoto.app.TakePhoto: starts a capture or a gallery pick,
// whose result comes back to TakePhotoActivity's takeSuccess, takeFail or takeCancel.
package com.jph.takephoto.app;

import android.net.Uri;

public interface TakePhoto {
    /** Takes a picture with the camera app into the given file URI. */
    void onPickFromCapture(Uri outPutUri);

    /** Picks a picture from the gallery. */
    void onPickFromGallery();
}
