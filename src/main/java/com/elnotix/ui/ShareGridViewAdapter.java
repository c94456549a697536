/*
 * Adapts a list of ShareItem entries for a grid, showing each item's name and icon in an inflated
 * cell. Recycled cells are reused through a ViewHolder stored as the view's tag.
 */
package com.elnotix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.adapters.CommonAdapter;
import com.elnotix.bean.ShareItem;

import java.util.List;

public class ShareGridViewAdapter extends CommonAdapter {

	private int clickTemp = -1;

	public ShareGridViewAdapter(Context mContext, List<ShareItem> mList) {
		super(mContext, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if(convertView == null){
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater does not apply the item layout's root
			// layout parameters.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.alretra_record_share_grideview_item, null);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.shareItemIcon);
			holder.itemName = (TextView) convertView.findViewById(R.id.shareItemName);


			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Fetches the item by position twice; a null share name throws at toString.
		holder.itemName.setText(((ShareItem)mList.get(position)).getShareName().toString());
		holder.itemIcon.setImageBitmap(((ShareItem)mList.get(position)).getShareIcon());
		

		return convertView;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}


	public static class ViewHolder {
		public TextView itemName;
		public ImageView itemIcon;

	}

}
