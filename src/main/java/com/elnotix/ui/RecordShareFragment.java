/*
 * Builds the share card over a replay screen. onCreateView inflates and binds the views, has
 * showRecord fill them, and sets up a share grid whose single entry calls share. Subclasses
 * override showRecord and feed showCard from other kinds of record. share and the save option both
 * render the card into a PNG through saveCard, and back goes to the host through OnShareTool,
 * which the host has to implement.
 */
package com.elnotix.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.dordalix.hbsdrone.R;
import com.elnotix.adapter.RecordAdapter;
import com.elnotix.bean.PathRecord;
import com.elnotix.bean.ShareItem;
import com.elnotix.util.RecordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * The share card of a database flight record, laid over RecordShowActivity: the record's date,
 * place, distance and flight time, the share targets, back, and save (the card as a picture).
 */
public class RecordShareFragment extends Fragment {

    /**
     * The host removes this fragment when back is pressed on the card.
     */
    public interface OnShareTool {
        void onShareBack();
    }

    MapView shareShowMap;
    com.google.android.gms.maps.MapView shareGoogleShowMap;
    TextView shareDate;
    TextView shareAddress;
    TextView shareTallDis;
    TextView shareTallTime;
    FrameLayout recordSharePicFly;
    FrameLayout recordShareOneFly;
    TextView shareBackTV;
    GridView shareGridView;
    ImageView shareShowAirPic;
    TextView shareSave;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_share_fragment, container, false);
        // Binding comes before showRecord because showCard writes to the bound views; the unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        showRecord();
        final List<ShareItem> items = new ArrayList<>();
        // A generated 36x36 square of one colour serves as the icon.
        Bitmap icon = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.rgb(0x33, 0x66, 0xCC));
        items.add(new ShareItem(getString(R.string.record_share), icon));
        shareGridView.setAdapter(new ShareGridViewAdapter(getActivity(), items));
        shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid holds one entry, so any position shares.
                share();
            }
        });
        return view;
    }

    /** Fills the card from the record that RecordShowActivity replays. */
    void showRecord() {
        // Casts the host to RecordShowActivity, so a subclass shown over another activity has to
        // override this.
        PathRecord record = ((RecordShowActivity) getActivity()).getRecord();
        showCard(record.getDate(), record.getmAddress(), record.getmFlyLineAllDis(),
                RecordUtil.formattime(Math.round(Double.valueOf(record.getDuration()) * 1000)));
    }

    void showCard(String date, String address, String distance, String time) {
        shareDate.setText(date);
        shareAddress.setText(address);
        shareTallDis.setText(RecordAdapter.format1dian(distance) + " m");
        shareTallTime.setText(time);
    }

    void optionClick(View v) {
        if (v.getId() == R.id.shareBackTV) {
            ((OnShareTool) getActivity()).onShareBack();
        } else if (v.getId() == R.id.shareSave) {
            File file = saveCard();
            Toast.makeText(getActivity(), file != null ? file.getAbsolutePath() : getString(R.string.record_share_save_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /** Draws the card into a PNG in the app's pictures folder; null when it cannot be written. */
    File saveCard() {
        // At least 1 pixel each way, since createBitmap rejects a zero size; a card not yet laid
        // out saves as a 1x1 image.
        int w = Math.max(recordSharePicFly.getWidth(), 1), h = Math.max(recordSharePicFly.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        recordSharePicFly.draw(new Canvas(bitmap));
        // A timestamped name keeps each save from overwriting the last.
        File file = new File(getActivity().getExternalFilesDir("record_share"), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    void share() {
        // Each share writes a fresh PNG of the card as it looks now.
        File card = saveCard();
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.record_title));
        // The optional "fallInfo" argument is added on its own line after the date and place.
        String fallInfo = getArguments() != null ? getArguments().getString("fallInfo") : null;
        oks.setText(shareDate.getText() + " " + shareAddress.getText() + (fallInfo != null ? "\n" + fallInfo : ""));
        // If the card could not be saved, the share goes out as text only.
        if (card != null) oks.setImagePath(card.getAbsolutePath());
        oks.show(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
