/*
 * newInstance stores the item in a field. The attached activity becomes the type-change listener
 * only if it implements the interface; otherwise mListener stays null.
 */
package com.dordalix.hbsdrone.fragments.mission;

import android.app.Activity;
import android.app.DialogFragment;

import com.dordalix.hbsdrone.drone.variables.mission.MissionItem;

/**
 * The editor of one mission item, shown beside the map (or as a dialog) while the item is
 * selected; a change of the item's type goes to the host's OnWayPointTypeChangeListener.
 */
public class MissionDetailFragment extends DialogFragment {

	/** Told when the item shown is replaced by one of another type. */
	public interface OnWayPointTypeChangeListener {
		/**
		 * The new item comes first, the reverse of the order in Mission.replace.
		 */
		void onWaypointTypeChanged(MissionItem newItem, MissionItem oldItem);
	}

	protected MissionItem item;
	protected OnWayPointTypeChangeListener mListener;

	public static MissionDetailFragment newInstance(MissionItem item) {
		MissionDetailFragment fragment = new MissionDetailFragment();
		// The fragment holds the same item object the mission holds.
		fragment.item = item;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnWayPointTypeChangeListener) {
			mListener = (OnWayPointTypeChangeListener) activity;
		}
	}

	public MissionItem getItem() {
		return item;
	}
}
