/*
 * Blurs a Bitmap in place with RenderScript's built-in Gaussian blur, using one RenderScript
 * context created per instance and reused by every call.
 */
package com.dordalix.hbsdrone.alretra501M.hutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptGaussianBlur {

    private RenderScript renderScript;

    public RenderScriptGaussianBlur(Context context) {
        renderScript = RenderScript.create(context);
    }

    //高斯模糊
    public Bitmap gaussianBlur(int radius, Bitmap bitmap) {
        // The blur is created for 4-channel 8-bit pixels, so the bitmap should be ARGB_8888. The
        // radius must be above 0 and at most 25, or setRadius throws.
        Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(input);
        scriptIntrinsicBlur.forEach(output);
        // The result is copied back over the input, so the caller's bitmap is changed and that
        // same object is returned.
        output.copyTo(bitmap);
        return bitmap;
    }

}
