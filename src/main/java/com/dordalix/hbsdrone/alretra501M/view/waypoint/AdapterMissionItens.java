/*
 * Lists MissionItemTypes by getName rather than toString, and gives drop-down rows the same view
 * as the closed row.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class AdapterMissionItens extends ArrayAdapter<MissionItemTypes> {

	public AdapterMissionItens(Context context, int textViewResourceId,
			MissionItemTypes[] fileTypes) {
		super(context, textViewResourceId, fileTypes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = super.getView(position, convertView, parent);
		// The cast requires the row layout passed as textViewResourceId to be a bare TextView.
		TextView textView = (TextView) mView;
		textView.setText(getItem(position).getName());
		return mView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

}
