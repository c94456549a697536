/*
 * Builds the rows of a zone list from an ArrayList of ZoneBean. A check image is shown only on the
 * row whose code equals cCode, which is set through setCurrent. The label is the Chinese or
 * English name, picked by Utils.isZh on each call.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.ZoneBean;
import com.dordalix.hbsdrone.utils.Utils;

import java.util.ArrayList;

public class ZoneListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<ZoneBean> zones ;
    String cCode = "";

    public ZoneListAdapter(Context context, ArrayList<ZoneBean> zones) {
        this.mContext = context;
        this.zones = zones;
    }

    public void setCurrent(String code) {
        cCode = code;
    }


    @Override
    public int getCount() {
        return zones.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row view is inflated for each position and the passed-in view is not reused.
        View inflate = View.inflate(mContext,R.layout.zone_list_item,null);
        TextView item_text = inflate.findViewById(R.id.item_text);
        ImageView chooseImg = inflate.findViewById(R.id.chooseImg);
        // cCode is the receiver of equals, so a bean with a null code simply hides the check
        // image.
        if (cCode.equals(zones.get(i).getCode())){
            chooseImg.setVisibility(View.VISIBLE);
        }else{
            chooseImg.setVisibility(View.GONE);
        }
        // The language test runs per row, so a locale change shows up the next time rows are
        // redrawn.
        if (Utils.isZh(mContext)) {
            item_text.setText(zones.get(i).getName());
        } else {
            item_text.setText(zones.get(i).getEnName());
        }
        return inflate;
    }
}
