// Stand-in for NiceDialog's com.shehuan.nicedialog.BaseNiceDialog (NiceDialog is not served): a
// support DialogFragment that inflates the subclass's layout and lets it fill the views.
package com.shehuan.nicedialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseNiceDialog extends DialogFragment {
    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(ViewHolder.create(view), this);
        return view;
    }
}
