// Stand-in for GPUImage 1.x's jp.co.cyberagent.android.gpuimage.GPUImageFilter (not served at
// 1.x): a filter that keeps its settings; the stand-in GPUImageView shows the picture unchanged.
package jp.co.cyberagent.android.gpuimage;

/**
 * Only keeps the shader sources and never compiles them; the no-argument filter keeps null for
 * both, where GPUImage uses its pass-through shaders.
 */
public class GPUImageFilter {
    private final String vertexShader;
    private final String fragmentShader;

    public GPUImageFilter() {
        this(null, null);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }
}
