// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Marker: a marker kept in the map
// stand-in's list and drawn by it.
package com.amap.api.maps.model;

public final class Marker {
    /** Told when a marker changes, is brought forward, shows its info window or goes away. */
    public interface Owner {
        void changed(Marker marker);

        void toTop(Marker marker);

        void showInfoWindow(Marker marker, boolean show);

        void removed(Marker marker);
    }

    private final Owner owner;
    private final MarkerOptions options;
    private boolean infoWindowEnable = true;
    private Object object;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
        owner.changed(this);
    }

    public float getRotateAngle() {
        return options.rotateAngle;
    }

    public void setRotateAngle(float angle) {
        options.rotateAngle = angle;
        owner.changed(this);
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon = icon;
        owner.changed(this);
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
        owner.changed(this);
    }

    public float getAnchorU() {
        return options.anchorU;
    }

    public float getAnchorV() {
        return options.anchorV;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        owner.changed(this);
    }

    public boolean isDraggable() {
        return options.draggable;
    }

    public void setDraggable(boolean draggable) {
        options.draggable = draggable;
    }

    public String getTitle() {
        return options.title;
    }

    public void setTitle(String title) {
        options.title = title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setSnippet(String snippet) {
        options.snippet = snippet;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
        if (!enable) owner.showInfoWindow(this, false);
    }

    public void showInfoWindow() {
        if (infoWindowEnable) owner.showInfoWindow(this, true);
    }

    public void setToTop() {
        owner.toTop(this);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        owner.removed(this);
    }

    public void destroy() {
        owner.removed(this);
    }
}
