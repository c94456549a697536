// Stand-in for TakePhoto's com.jph.takephoto.model.TImage (TakePhoto is not served): a picked or
// taken picture; nothing is compressed, so the compressed path is the picture itself.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressPath() {
        return originalPath;
    }
}
