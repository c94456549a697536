// Stand-in for GPUImage 1.x's jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter: keeps the
// contrast it is given.
package jp.co.cyberagent.android.gpuimage;

/**
 * Only stores the contrast, so the picture never changes; in GPUImage, setContrast sets the
 * shader's contrast value.
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
