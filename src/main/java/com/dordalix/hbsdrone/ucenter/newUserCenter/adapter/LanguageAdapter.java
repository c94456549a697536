/*
 * Builds the rows of a language picker, one row for each LanguageBean in the array. Each row is
 * styled by state. The row at chooseLang gets a filled highlight. A row whose code equals
 * currentLag gets a bordered drawable with side margins. Every other row is plain. The two setters
 * only store values and do not refresh the list.
 */
package com.dordalix.hbsdrone.ucenter.newUserCenter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.alretra501M.api.bean.LanguageBean;

public class LanguageAdapter extends BaseAdapter {

    Context mContext;
    LanguageBean[] languages;
    String currentLag = "";
    /**
     * Defaults to 0, so the first row is highlighted until setChoosePosition is called.
     */
    int chooseLang = 0;


    public LanguageAdapter(Context context, LanguageBean[] languages) {
        mContext = context;
        this.languages = languages;
    }


    public void setChoosePosition(int position){
        this.chooseLang= position;
    }

    public void setCurrent(String current){
        currentLag = current;
    }

    @Override
    public int getCount() {
        return languages.length;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no styling carries
        // over from a recycled row.
        View view = View.inflate(mContext, R.layout.change_langeuage_item, null);
        TextView itemT = view.findViewById(R.id.item_text);
        // The chosen position is checked first, so a row that is both chosen and current shows the
        // filled highlight.
        if (position == chooseLang){
            itemT.setBackgroundColor(ContextCompat.getColor(mContext,R.color.regist_bg));
            itemT.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            // The height is given in raw pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 130);
            layoutParams.setMargins(0,0,0,0);
            itemT.setLayoutParams(layoutParams);
        }else if (currentLag.equals(languages[position].getCode())){
            itemT.setBackground(ContextCompat.getDrawable(mContext,R.drawable.language_item_bg));
            itemT.setTextColor(ContextCompat.getColor(mContext,R.color.regist_bg));
            // A height of 110 plus top and bottom margins of 10 each gives 130, so the bordered
            // row takes the same vertical space as the others.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 110);
            layoutParams.setMargins(30,10,30,10);
            itemT.setLayoutParams(layoutParams);
        }else{
            itemT.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            itemT.setTextColor(ContextCompat.getColor(mContext,R.color.regist_bg));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 130);
            layoutParams.setMargins(0,0,0,0);
            itemT.setLayoutParams(layoutParams);
        }
          itemT.setText(languages[position].getName());
        return view;
    }

}
