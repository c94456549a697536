/*
 * List adapter that binds WXMessage items to rows with a title, a time, a selection check mark and
 * a delete action. Tapping a row toggles its item's select flag. A long press is reported by
 * position to a SystemActivity host, and a delete tap goes to the registered OnDeleteListioner.
 * The constructor keeps a typed reference to the host when it is a SystemActivity or an
 * ErrorListActivity. The list is held by reference, so changes the caller makes to it appear on
 * the next refresh.
 */
package com.lxj.feedback.helper;

import com.dordalix.hbsdrone.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.feedback.ErrorListActivity;
import com.lxj.feedback.SystemActivity;
import com.lxj.feedback.utils.Configure;
import com.dordalix.hbsdrone.widgets.swipe.OnDeleteListioner;

import java.util.List;

/**
 * 消息的适配器
 */
public class MyAdapter extends BaseAdapter {
	private Context mContext;
	private List<WXMessage> mlist = null;
	private SystemActivity systemActivity;
	private Configure mconfigure;
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isDelete() {
		return delete;
	}

	private boolean delete = false;
	private ErrorListActivity mContext3;

	/**
	 * A host of any other type leaves both typed references null, so long presses then do nothing.
	 */
	public MyAdapter(Context context, List<WXMessage> lists) {
		if (context instanceof SystemActivity ) {
			this.systemActivity = (SystemActivity) context;
		} else if (context instanceof ErrorListActivity) {
			this.mContext3 = (ErrorListActivity) context;
		}
		this.mContext = context;
		mlist = lists;
		mconfigure = new Configure();
	}

	public static class ViewHolder {
		public TextView name;
		public TextView time;
		public LinearLayout lin_paren;
		public ImageView check_is_select;
		public TextView delete_action;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call instead of reusing convertView, so no view state
		// carries over from a previously shown item.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item,null);

		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = convertView.findViewById(R.id.item_text);
		viewHolder.time = convertView.findViewById(R.id.item_time);
		viewHolder.lin_paren = convertView.findViewById(R.id.lin_paren);
		viewHolder.check_is_select = convertView.findViewById(R.id.check_is_select);
		viewHolder.delete_action = convertView.findViewById(R.id.delete_action);

		convertView.setTag(viewHolder);
		// The check mark starts from the item's select flag, which keeps selection correct when
		// rows are redrawn after scrolling or a refresh.
		viewHolder.check_is_select.setVisibility(mlist.get(pos).isSelect() ? View.VISIBLE : View.GONE);

		// Captures pos, so the delete listener receives the row's position at bind time. With no
		// listener set, the tap is ignored.
		final View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(pos);
				}
			}
		};

		viewHolder.lin_paren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each bind shows the check mark from the item's select flag, so the tap toggles
				// the item's own state.
				if (viewHolder.check_is_select.getVisibility() == View.VISIBLE) {
					viewHolder.check_is_select.setVisibility(View.GONE);
					mlist.get(pos).setSelect(false);
				} else {
					viewHolder.check_is_select.setVisibility(View.VISIBLE);
					mlist.get(pos).setSelect(true);
				}
			}
		});
		// Returning false marks the long press as not consumed.
		viewHolder.lin_paren.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (systemActivity != null) {
					// Only a SystemActivity host gets this callback; an ErrorListActivity host
					// ignores long presses.
					systemActivity.setLongCallBack(pos);
				}
				return false;
			}
		});

		viewHolder.delete_action.setOnClickListener(onclick);

		viewHolder.name.setText(mlist.get(pos).getTitle()); // 文件名称
		viewHolder.time.setText(mlist.get(pos).getTime()); // 创建时间
		return convertView;
	}

	private OnDeleteListioner mOnDeleteListioner;

	public void setOnDeleteListioner(OnDeleteListioner onDeleteListioner) {
		mOnDeleteListioner = onDeleteListioner;
	}
}
