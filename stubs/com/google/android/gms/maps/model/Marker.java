// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Marker: a marker kept in the map
// stand-in's list and drawn by it.
package com.google.android.gms.maps.model;

public final class Marker {
    /** Told when a marker changes, is brought forward, shows its info window or goes away. */
    public interface Owner {
        void changed(Marker marker);

        void showInfoWindow(Marker marker, boolean show);

        void removed(Marker marker);
    }

    private final Owner owner;
    private final MarkerOptions options;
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

    public float getRotation() {
        return options.rotation;
    }

    public void setRotation(float angle) {
        options.rotation = angle;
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

    public void showInfoWindow() {
        owner.showInfoWindow(this, true);
    }

    public Object getTag() {
        return object;
    }

    public void setTag(Object tag) {
        this.object = tag;
    }

    public void remove() {
        owner.removed(this);
    }
}
