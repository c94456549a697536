/*
 * The host passes the item through setItem. onAttach takes the host as listener when it implements
 * the interface. onCreateView inflates the subclass's layout and runs setupViews. A subclass that
 * overrides setupViews must call this one for typeSpinner and commandAdapter to be set.
 */
package com.dordalix.hbsdrone.alretra501M.view.waypoint;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.variables.mission.H501MMissionItem;

/**
 * The panel beside the map that edits the selected 501M mission item: its type chooser and the
 * item's own settings, which each kind of item lays out (getResource, setupViews). A change of
 * type goes to the host screen. Where the host has no panel frame it shows as a dialog.
 */
public abstract class MissionDetailFragment extends DialogFragment {

    /** Told when the item shown is replaced by one of another type. */
    public interface OnWayPointTypeChangeListener {
        void onWaypointTypeChanged(H501MMissionItem newItem, H501MMissionItem oldItem);
    }

    /**
     * Held only in this field, set through setItem.
     */
    protected H501MMissionItem item;
    protected OnWayPointTypeChangeListener mListener;
    protected Spinner typeSpinner;
    protected ArrayAdapter<MissionItemTypes> commandAdapter;

    /** The layout of this kind of item's panel. */
    protected abstract int getResource();

    public void setItem(H501MMissionItem item) {
        this.item = item;
    }

    public H501MMissionItem getItem() {
        return item;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null.
        if (context instanceof OnWayPointTypeChangeListener) {
            mListener = (OnWayPointTypeChangeListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getResource is read here, so its layout must hold spinnerWaypointType for setupViews to
        // find.
        View view = inflater.inflate(getResource(), container, false);
        setupViews(view);
        return view;
    }

    /** Fills the type chooser; each kind of item then sets up its own settings. */
    protected void setupViews(View view) {
        typeSpinner = (Spinner) view.findViewById(R.id.spinnerWaypointType);
        // The spinner shows each type through MissionItemTypes.toString, which is its label.
        commandAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                MissionItemTypes.values());
        typeSpinner.setAdapter(commandAdapter);
    }
}
