/*
 * Reduces a list of screen points with the Douglas-Peucker method. The method finds the interior
 * point farthest from the line joining the two ends. If that point lies beyond the tolerance, it
 * is kept and both halves are simplified recursively; otherwise only the two ends remain.
 */
package com.dordalix.hbsdrone.googleMap.geoTools;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class Simplify {

    // Recursive Douglas-Peucker simplification, working on squared distances

    public static List<Point> simplify(List<Point> points, double tolerance)
    {
        double sqTolerance = tolerance * tolerance;
        int last = points.size() - 1;
        double maxSqDist = 0;
        int index = 0;
        // Only interior points are measured. With two points the loop does not run, maxSqDist
        // stays 0, and both ends are returned.
        for (int i = 1; i < (points.size() - 1); i++) {
            double sqDist = pointToLineDistance(points.get(0), points.get(last), points.get(i));
            if (sqDist > maxSqDist) {
                index = i;
                maxSqDist = sqDist;
            }
        }
        List<Point> results = new ArrayList<>();
        if (maxSqDist > sqTolerance) {
            List<Point> subList1 = simplify(points.subList(0, index + 1), tolerance);
            List<Point> subList2 = simplify(points.subList(index, last + 1), tolerance);
            // The split point is the last point of the first half and the first point of the
            // second, so it is dropped once here to avoid a duplicate.
            subList1.remove(subList1.size() - 1);
            results.addAll(subList1);
            results.addAll(subList2);
        } else {
            results.add(points.get(0));
            results.add(points.get(last));
        }
        return results;
    }

    /**
     * Square distance from a point to a segment
     * @param p1 segment start point
     * @param p2 segment end point
     * @param p3 point
     * @return calculated distance
     */
    public static  double pointToLineDistance(Point p1, Point p2, Point p3) {
        double x = p1.x;
        double y = p1.y;
        double x2 = p2.x;
        double y2 = p2.y;
        double px = p3.x;
        double py = p3.y;
        double dx = x2 - x;
        double dy = y2 - y;

        // For a zero-length segment the projection is skipped, so the distance is measured to p1.
        if (dx != 0 || dy != 0) {
            // This is the position of the projection along the segment: 0 at p1 and 1 at p2, with
            // values outside that range clamped to the nearer end. For example, p1=(0,0),
            // p2=(10,0) and p3=(5,3) give 0.5, a nearest point of (5,0) and a squared distance of
            // 9.
            double relativePos = ((px - x) * dx + (py - y) * dy) / (dx * dx + dy * dy);

            if (relativePos > 1) {
                y = y2;
                x = x2;
            } else if (relativePos > 0) {
                x += dx * relativePos;
                y += dy * relativePos;
            }
        }

        dx = px - x;
        dy = py - y;

        return dx * dx + dy * dy;
    }
}
