// Stand-in for GPUImage 1.x's jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup: filters in
// order.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

/**
 * Only holds a copy of the list and never runs the filters in turn on the picture, as GPUImage
 * does.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = new ArrayList<>(filters);
    }
}
