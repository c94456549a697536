// Stand-in for GPUImage 1.x's jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter: keeps the
// brightness it is given.
package jp.co.cyberagent.android.gpuimage;

/**
 * Only stores the brightness, so the picture never changes; in GPUImage, setBrightness sets the
 * shader's brightness value.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
