/*
 * Lists SourceMusicBean tracks with name and mm:ss length, and lets the user expand one row to
 * trim and preview it. Tapping a row collapses every other row and toggles its own seek panel, so
 * at most one row is expanded. An expanded row draws a random bar image once per view and
 * publishes its bean to EditCutVideoActivity.editCutVideoActivity.music. The play button reads the
 * trim range from CutMusicLinearView, stores it on the bean and passes it to the listener;
 * click_posi records the row that shows the pause icon.
 */
package com.peltalin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordalix.hbsdrone.R;
import com.dordalix.hbsdrone.cut.bean.SourceMusicBean;
import com.dordalix.hbsdrone.newcut.ui.EditCutVideoActivity;
import com.dordalix.hbsdrone.newcut.widget.CutMusicLinearView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GrideMusicAdapter extends RecyclerView.Adapter<GrideMusicAdapter.ViewHolder> {

    private Context mContext;
    private List<SourceMusicBean> musicList;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Supplies the bar heights for drawMusicImage.
     */
    private Random random = new Random();
    public static boolean isPlay;
    /**
     * -1 means no row is in the playing state.
     */
    int click_posi = -1;
    public GrideMusicAdapter(Context context, List<SourceMusicBean> infos) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.musicList = infos;
    }


    public List<SourceMusicBean> getVideoPhotoList() {
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        return musicList;
    }

    /**
     * With isAdd the items are appended to the current list, which must be non-null and mutable;
     * otherwise the caller's list object replaces it.
     */
    public void notifiAdapter(List<SourceMusicBean> infos, boolean isAdd) {
        if (isAdd) {
            musicList.addAll(infos);
        } else {
            musicList = infos;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears in place, which also empties the caller's list if the adapter still holds it.
     */
    public void cancelAdapter() {
        if (musicList != null) {
            musicList.clear();
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView music_name;
        public TextView music_playtime;
        public RelativeLayout cut_music_rela;
        public ImageView fill_draw_image;
        public RelativeLayout music_show_click;
        public CutMusicLinearView music_cut_seek;
        public ImageView music_play;

        public ViewHolder(View itemView) {
            super(itemView);

            music_show_click = (RelativeLayout) itemView.findViewById(R.id.music_show_click);
            cut_music_rela = (RelativeLayout) itemView.findViewById(R.id.cut_music_rela);
            fill_draw_image = (ImageView) itemView.findViewById(R.id.fill_draw_image);
            music_name = (TextView) itemView.findViewById(R.id.music_name);
            music_playtime = (TextView) itemView.findViewById(R.id.music_playtime);
            music_play = (ImageView) itemView.findViewById(R.id.music_play);

            music_cut_seek = (CutMusicLinearView) itemView.findViewById(R.id.music_cut_seek);

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alretra_new_cut_music_item, parent, false);

        return new ViewHolder(v);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, SourceMusicBean sourceMusicBean, long startTime, long endTime,
                                 boolean firstClick);
    }

    /**
     * Sub-second parts are dropped. Example: 125000 ms gives second 125 and minute 2, then second
     * 5, so the result is "02:05"; minutes of 100 or more print all their digits.
     */
    private String caleTimeFormatStr(long time) {
        String timeStr = "";
        int second = (int) (time / 1000 - 0);
        int minute = second / 60;
        second = second - 60 * minute;
        String minuteStr = minute + "";
        if (minuteStr.length() == 1) {
            minuteStr = "0" + minuteStr;
        }
        String secondStr = second + "";
        if (secondStr.length() == 1) {
            secondStr = "0" + secondStr;
        }

        timeStr = minuteStr + ":" + secondStr;
        return timeStr;
    }

    /**
     * Draws a 1000x60 bitmap of 3-wide bars at x = 0, 3, …, 999, which makes 334 bars. Each top is
     * random in 0..44, so bar heights run from 16 to 60 pixels. The true tag marks the view as
     * drawn.
     */
    private void drawMusicImage(RelativeLayout view, ImageView imageView) {
        try {
            float screenW = 1000;
            float barW = 3;

            Bitmap bitmap = Bitmap.createBitmap(1000, 60, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            // random-height bars as a waveform placeholder
            for (int i = 0; i < screenW; i += barW) {
                int tempH = random.nextInt(45);
                canvas.drawRect(i, tempH, i + barW, 60, paint);
            }
            imageView.setTag(true);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reads the adapter position, while the play-state check below compares the bind-time
        // position.
        final SourceMusicBean m = musicList.get(holder.getAdapterPosition());
        if (m.isShowSeek()) {
            holder.cut_music_rela.setVisibility(View.VISIBLE);
            holder.music_show_click.setBackgroundResource(R.drawable.alretra_501_video_cut_music_background);
            // Draws only once per view, so a recycled view keeps the bars it already has.
            if (holder.fill_draw_image.getTag() == null) {
                drawMusicImage(holder.cut_music_rela, holder.fill_draw_image);
            }
            // The static activity reference must be non-null whenever a row binds expanded.
            EditCutVideoActivity.editCutVideoActivity.music = m;
        } else {
            holder.cut_music_rela.setVisibility(View.GONE);
            holder.music_show_click.setBackgroundResource(R.color.transparent);
        }
        // Only the row matching click_posi shows pause; the tag mirrors the icon for the click
        // handler.
        if (position == click_posi) {
            holder.music_play.setImageResource(R.drawable.alretra_cut_pause_);
            holder.music_play.setTag(true);
        } else {
            holder.music_play.setImageResource(R.drawable.alretra_cut_play);
            holder.music_play.setTag(null);
        }
        holder.music_name.setText(m.getName());
        holder.music_playtime.setText(caleTimeFormatStr(m.getDurring()));
        holder.music_show_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing the others first means tapping the open row closes it, while tapping
                // another row moves the panel there.
                setSeekView(holder.getAdapterPosition());
                m.setShowSeek(m.isShowSeek() ? false : true);
              GrideMusicAdapter.this.notifyDataSetChanged();
            }
        });


        holder.music_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m.setStartSecond(holder.music_cut_seek.getLeftStartTime(m.getDurring()));
                // The needed length is end minus start, for example 40000 − 10000 = 30000.
                m.setNeedDurring(holder.music_cut_seek.getRightEndTime(m
                        .getDurring()) - holder
                        .music_cut_seek.getLeftStartTime(m.getDurring()));
                // True when this row was not the playing one, which includes a second tap after a
                // pause, because the pause reset click_posi to -1.
                boolean firstClick = click_posi != position;
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), m,
                        holder.music_cut_seek.getLeftStartTime(m.getDurring()), holder.music_cut_seek.getRightEndTime
                                (m.getDurring()), firstClick);

                // A null tag means the play icon is showing. Switching to pause sets click_posi
                // and rebinds all rows so any other row reverts to play; pausing changes only this
                // row.
                if (holder.music_play.getTag() == null) {
                    holder.music_play.setImageResource(R.drawable.alretra_cut_pause_);
                    holder.music_play.setTag(true);
                    click_posi = position;
                  GrideMusicAdapter.this.notifyDataSetChanged();
                } else {
                    click_posi = -1;
                    holder.music_play.setImageResource(R.drawable.alretra_cut_play);
                    holder.music_play.setTag(null);

                }
            }
        });
    }

    /**
     * Clears the expanded flag on every row except isPosi.
     */
    private void setSeekView(int isPosi) {
        for (int i = 0; i < musicList.size(); i++) {
            if (i == isPosi) {
                continue;
            }
            musicList.get(i).setShowSeek(false);
        }
    }

    @Override
    public int getItemCount() {
        // musicList must be non-null here.
        return musicList.size();
    }

}
