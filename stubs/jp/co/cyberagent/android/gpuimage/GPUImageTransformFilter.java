// Stand-in for GPUImage 1.x's jp.co.cyberagent.android.gpuimage.GPUImageTransformFilter: keeps its
// 4x4 transform matrix, the identity at first.
package jp.co.cyberagent.android.gpuimage;

import android.opengl.Matrix;

/**
 * setTransform3D only stores the array, which changes nothing on screen; in GPUImage it sets the
 * matrix that the shader draws with.
 */
public class GPUImageTransformFilter extends GPUImageFilter {
    private float[] transform3D = new float[16];

    public GPUImageTransformFilter() {
        Matrix.setIdentityM(transform3D, 0);
    }

    public float[] getTransform3D() {
        return transform3D;
    }

    public void setTransform3D(float[] transform3D) {
        this.transform3D = transform3D;
    }
}
