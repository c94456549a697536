/*
 * Keeps the caller's list by reference, not as a copy, so changes the owner makes to it appear
 * after notifyDataSetChanged. getCount treats a null list as empty.
 */
package com.dordalix.hbsdrone.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the context and the list, and answers count, item and id from
 * the list. Subclasses draw the rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public CommonAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an item earlier in the list is removed.
        return position;
    }

    /** Takes one item off the list. */
    public void removeData(Object item) {
        // Unlike cancelData, this does not notify, so the caller must call notifyDataSetChanged
        // before the view changes; remove(Object) takes out only the first equal item.
        if (mList != null) {
            mList.remove(item);
        }
    }

    /** Empties the list. */
    public void cancelData() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }
}
