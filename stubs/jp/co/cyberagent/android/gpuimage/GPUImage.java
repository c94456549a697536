// Stand-in for GPUImage 1.x's jp.co.cyberagent.android.gpuimage.GPUImage: only its scale types are
// used here.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {
    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }
}
