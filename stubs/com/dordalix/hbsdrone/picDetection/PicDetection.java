// Stand-in for the app's native gesture/object detector (a vision library that runs on the
// phone's video frames). The detector is not rebuilt: it sets up at once and finds nothing, so the
// flight screens' detection modes run and report no target.
package com.dordalix.hbsdrone.picDetection;

public class PicDetection {

    public DetectionType initGZ(byte[] picture, int width, int height, int x1, int y1, int x2, int y2,
                                float threshold, int processors, String modelPath) {
        DetectionType type = new DetectionType();
        type.setHas_initialized(true);
        return type;
    }

    public TargetPosition[] GZDetectionStart(byte[] picture) {
        return new TargetPosition[]{new TargetPosition(), new TargetPosition()};
    }

    public TargetPosition[] GZDetectionStart(byte[] picture, long framePointer) {
        return GZDetectionStart(picture);
    }

    public void GZDetectionEnd() {
    }
}
