// Stand-in for GPUImage 1.x's jp.co.cyberagent.android.gpuimage.GPUImageView (not served at 1.x):
// a plain view that shows the picture as it is (no GPU filtering) and hands it back on capture.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Filters are only kept and never applied, and requestRender only redraws the plain picture.
 * capture copies the view as it is drawn, and hands back the set bitmap itself while the view has
 * no size. GPUImage instead renders the picture through its filter and captures that.
 */
public class GPUImageView extends FrameLayout {
    private final ImageView image;
    private Bitmap bitmap;
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        image.setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        image.setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        image.invalidate();
    }

    /** The picture at this view's size, as shown. */
    public Bitmap capture() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) return bitmap;
        Bitmap out = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new android.graphics.Canvas(out));
        return out;
    }
}
