/*
 * Shows StatisticsWaypoint entries as rows with a labelled date and maximum height, caching the
 * two TextViews in a ViewHolder kept in each row's tag so recycled rows skip the lookups.
 */
package com.elnotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.elnotix.bean.StatisticsWaypoint;

import java.util.List;

public class RecordNumberAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<StatisticsWaypoint> mRecordList;

	public RecordNumberAdapter(Context context, List<StatisticsWaypoint> recordList) {
		mContext = context;
		// The list is kept by reference; later changes to it show only after notifyDataSetChanged.
		mRecordList = recordList;
	}

	public static class ViewHolder {
		public TextView mDate;
		public TextView mAirMaxHeight;
	}

	@Override
	public int getCount() {
		return mRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry's toString rather than the StatisticsWaypoint itself; callers needing
		// the object must index the list.
		return mRecordList.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.alretra_record_number_history_list_item, null);
			holder = new ViewHolder();
			holder.mDate = (TextView) convertView
					.findViewById(R.id.recordDate);
			holder.mAirMaxHeight = (TextView) convertView
					.findViewById(R.id.recordAirMaxHeight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StatisticsWaypoint statisticsWaypoint = mRecordList.get(position);
		// Fixed Chinese labels are joined to the raw values; the height gets an "m" suffix and no
		// rounding.
		holder.mDate.setText("时间："+statisticsWaypoint.getRecordDate());
		holder.mAirMaxHeight.setText("最大高度："+statisticsWaypoint.getRecordAirHeight()+"m");
		return convertView;
	}
}
