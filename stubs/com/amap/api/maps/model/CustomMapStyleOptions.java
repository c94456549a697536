// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.CustomMapStyleOptions: a custom map
// style; the stand-in map keeps it and draws in its plain colours.
package com.amap.api.maps.model;

public final class CustomMapStyleOptions {
    private boolean enable;
    private byte[] styleData;

    public boolean isEnable() {
        return enable;
    }

    public CustomMapStyleOptions setStyleData(byte[] styleData) {
        this.styleData = styleData;
        return this;
    }
}
