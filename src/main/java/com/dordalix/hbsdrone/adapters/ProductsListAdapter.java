/*
 * Turns each ProductBean into a product_select_item row that shows its display name.
 */
package com.dordalix.hbsdrone.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.activities.bean.ProductBean;

import java.util.List;

/**
 * Rows of the model list: the model's display name.
 */
public class ProductsListAdapter extends CommonAdapter<ProductBean> {

    public ProductsListAdapter(Context context, List<ProductBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is passed in, and the text is set
        // every time so a reused row never keeps an earlier name.
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it, because the list attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_select_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.productName)).setText(getItem(position).getProductName());
        return convertView;
    }
}
