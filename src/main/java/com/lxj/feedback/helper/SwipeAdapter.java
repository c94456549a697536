/*
 * Shows each WXMessage title as a bare TextView, reusing a recycled row only when it is a
 * TextView. The list is held by reference, not copied, so changes to it need notifyDataSetChanged
 * to appear.
 */
package com.lxj.feedback.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list of feedback rows, each showing its title. */
public class SwipeAdapter extends BaseAdapter {
    private final List<WXMessage> rows;

    public SwipeAdapter(List<WXMessage> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() { return rows.size(); }

    @Override
    public Object getItem(int position) { return rows.get(position); }

    /**
     * Ids are positions, so they are not stable across list changes.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setText(rows.get(position).getTitle());
        return view;
    }
}
