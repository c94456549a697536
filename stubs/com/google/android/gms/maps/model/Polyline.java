// Stand-in for Google Play services maps' com.google.android.gms.maps.model.Polyline: a line kept in the map
// stand-in's list and drawn by it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    /** Told when a line changes or goes away. */
    public interface Owner {
        void changed(Polyline line);

        void removed(Polyline line);
    }

    private final Owner owner;
    private final PolylineOptions options;

    public Polyline(Owner owner, PolylineOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(options.points);
    }

    public void setPoints(List<LatLng> points) {
        options.points.clear();
        options.points.addAll(points);
        owner.changed(this);
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        owner.changed(this);
    }

    public int getColor() {
        return options.color;
    }

    public void setColor(int color) {
        options.color = color;
        owner.changed(this);
    }

    public float getWidth() {
        return options.width;
    }

    public void setWidth(float width) {
        options.width = width;
        owner.changed(this);
    }

    /**
     * Not part of the Maps SDK's Polyline: it hands back the live options object, so changing that
     * object does not reach Owner.changed, unlike the setters above.
     */
    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        owner.removed(this);
    }
}
