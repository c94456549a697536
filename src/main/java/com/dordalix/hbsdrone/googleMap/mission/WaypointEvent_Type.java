/*
 * Lists five waypoint event kinds: upload, download, retry, continue, timed out.
 */
package com.dordalix.hbsdrone.googleMap.mission;

public enum WaypointEvent_Type {
	WP_UPLOAD,
	WP_DOWNLOAD,
	WP_RETRY,
	WP_CONTINUE,
	WP_TIMEDOUT
}
