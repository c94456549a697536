/*
 * Shows a checklist in an expandable list and keeps item values in step with the drone. When the
 * view is created, items and groups are loaded from an XML checklist, bucketed per group into a
 * map and handed to an adapter, and then every group's expanded state is flipped. Between onStart
 * and onStop the fragment listens to the drone, and every drone event pushes each item's stored
 * value through the controller and redraws the list. User edits arrive through the item listener
 * callbacks, which set or reset values through the same controller, and that controller is only
 * created in onStart.
 */
package com.dordalix.hbsdrone.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.helpers.SuperActivity;
import com.dordalix.hbsdrone.drone.DroneInterfaces.DroneEventsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import unnamed.ChecklistAdapter;
import unnamed.ChecklistController;
import unnamed.ChecklistItem;
import unnamed.ChecklistItemListener;
import unnamed.ChecklistLoader;
import unnamed.ChecklistXmlListener;
import unnamed.Drone;
import unnamed.DroneListener;

public class ChecklistFragment extends Fragment implements ChecklistItemListener, ChecklistXmlListener, DroneListener{
	private Drone drone;
	private Context context;
	private ExpandableListView listView;
	private ChecklistController checklistController;
	/**
	 * Flat item list from the loader; each item names its group by an index into groups.
	 */
	private List items;
	private List groups;
	/**
	 * Maps each group object to the list of its items; built by groupItems and read by the
	 * adapter.
	 */
	private HashMap itemsByGroup;
	private ChecklistAdapter adapter;

	/**
	 * Walks every group index. A collapsed group is expanded when force is true, and an expanded
	 * group is collapsed when exactlyfalse is true; the else keeps a group from changing twice in
	 * one pass. With (true, true) every group flips state; with (false, true) only collapses
	 * happen.
	 */
	private void expandGroups(boolean force, boolean exactlyfalse) {
		int i = 0;
		while (i<this.groups.size()){
			boolean expanded = this.adapter.isExpanded(i);
			if (!expanded && force){
				this.listView.expandGroup(i);
			}
			else if (expanded && exactlyfalse){
				this.listView.collapseGroup(i);
			}
			i++;
		}
	}

    private void loadChecklist(){
		ChecklistLoader loader = new ChecklistLoader("checklist_ext.xml", this.context, R.raw.checklist_sample1);
		// The listener is set before groups and items are requested from the loader.
		loader.setXmlListener(this);
		this.groups = loader.getGroups();
		this.items = loader.getItems();
	}

    /**
     * Scans every item once per group, so the cost is groups times items. An item whose group
     * index matches no group is left out, and groups that are equal as map keys end up with the
     * later list.
     */
    private void groupItems(){
		this.itemsByGroup = new HashMap();
    	int i = 0;
    	while (i < this.groups.size()){
    		List groupItems = new ArrayList();
    		int j = 0;
    		while (j < this.items.size()){
    			ChecklistItem item = (ChecklistItem)this.items.get(j);
    			if (item.getGroupIndex() == i){
    				groupItems.add(item);
    			}
    			++j;
    		}
    		this.itemsByGroup.put(this.groups.get(i), groupItems);
    		++i;
    	}
	}

    private void createAdapter(){
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Needs groups and itemsByGroup already built; the fragment registers itself as item
		// listener so edits come back to onValueChanged.
		this.adapter = new ChecklistAdapter(inflater, this.groups, this.itemsByGroup);
		this.adapter.setItemLayout(R.layout.list_item_number);
		this.adapter.setItemListener(this);
	}

	/**
	 * Re-sends each item's current value through the controller, skipping items whose value is
	 * null. It uses checklistController, which exists only after onStart; the adapter check covers
	 * times when onDetach has cleared it.
	 */
	public void refreshItems(){
		Iterator iterator = this.items.iterator();
		while (iterator.hasNext()){
			ChecklistItem item = (ChecklistItem)iterator.next();
			if (item.getValue() == null){
				continue;
			}
			this.checklistController.setValue(item, item.getValue());
		}
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

    public void onValueChanged(ChecklistItem item, String value){
		this.checklistController.setValue(item, value);
	}

    /**
     * When cancel is true the item is reset instead of taking the new value. Afterwards the list
     * is redrawn and every group the adapter reports as expanded is collapsed.
     */
    public void onValueChanged(ChecklistItem item, String value, boolean cancel){
		if (cancel){
			this.checklistController.reset(item);
		}
		else {
			this.checklistController.setValue(item, value);
		}
		this.adapter.notifyDataSetChanged();
		this.expandGroups(false, true);
	}

    /**
     * XML element callbacks from the loader are ignored.
     */
    public void onXmlElement(XmlPullParser parser){
    }

	// Fragment methods
    public void onAttach(Context context){
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Drops references to the loaded data and helpers; the drone listener itself is removed
	 * earlier, in onStop.
	 */
	public void onDetach() {
		this.checklistController = null;
		this.adapter = null;
		this.groups = null;
		this.itemsByGroup = null;
		this.items = null;
		super.onDetach();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_checklist, container, false);
		this.listView = (ExpandableListView)root.findViewById(R.id.listItems);
		// Order matters: groupItems needs the loaded groups and items, and createAdapter needs the
		// grouped map before the adapter is attached and groups are flipped.
		this.loadChecklist();
		this.groupItems();
		this.createAdapter();
		this.listView.setAdapter(this.adapter);
		this.expandGroups(true, true);
		return root;
	}

	public void onStart(){
		super.onStart();
		// The hosting context must be a SuperActivity; any other host makes this cast throw
		// ClassCastException.
		SuperActivity activity = (SuperActivity)this.context;
		this.drone = activity.droneApi;
		// A fresh controller is built on every start, bound to the drone current at that time.
		this.checklistController = new ChecklistController(this.drone);
		this.drone.events.addListener(this);
	}

    public void onStop(){
		super.onStop();
		this.drone.events.removeListener(this);
	}

	@Override
	public void onDroneEvent(DroneEventsType event, Drone drone) {
		// Every event type triggers a full refresh.
		refreshItems();
	}
}
