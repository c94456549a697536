/*
 * A GPUImage filter whose shaders are generated here. The vertex shader passes values straight
 * through. The fragment shader multiplies each texel's RGB by the given matrix, clamps the result
 * to 0..1 and keeps alpha unchanged.
 */
package com.dordalix.hbsdrone.cut.custom;

import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** A preset look of the photo editor: a 3x3 colour matrix applied to each pixel's RGB. */
public class InstaFilter extends GPUImageFilter {
    /**
     * Uses the attribute names GPUImageFilter binds (position, inputTextureCoordinate) and hands
     * the texture coordinate to the fragment shader unchanged.
     */
    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    /** matrix: 9 values, row by row (output R, G, B from input R, G, B). */
    public InstaFilter(float[] matrix) {
        super(VERTEX_SHADER, fragmentShader(matrix));
    }

    /**
     * For example, a row-wise {a,b,c,d,e,f,g,h,i} is written out as a,d,g,b,e,h,c,f,i, so the
     * shader's red output is a*r + b*g + c*b. m needs at least 9 values.
     */
    private static String fragmentShader(float[] m) {
        // GLSL's mat3 takes its values column by column
        String mat = String.format(Locale.US, "mat3(%f, %f, %f, %f, %f, %f, %f, %f, %f)",
                m[0], m[3], m[6], m[1], m[4], m[7], m[2], m[5], m[8]);
        // The clamp stops a channel going past 1 when a row sums above 1, such as a 1.15 gain on
        // red with an already bright red.
        return "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    gl_FragColor = vec4(clamp(" + mat + " * color.rgb, 0.0, 1.0), color.a);\n"
                + "}";
    }
}
