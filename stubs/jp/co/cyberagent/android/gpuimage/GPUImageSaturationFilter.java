// Stand-in for GPUImage 1.x's jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter: keeps the
// saturation it is given.
package jp.co.cyberagent.android.gpuimage;

/**
 * Only stores the saturation, so the picture never changes; in GPUImage, setSaturation sets the
 * shader's saturation value.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
