/*
 * A plain holder that CutUtils.getSelectVideoList fills, one per chosen clip, and keeps in
 * CutConstants.makeMovieBeans.
 */
package com.dordalix.hbsdrone.cut.bean;

import android.graphics.Bitmap;

import java.util.List;

/** One clip of a movie being made: its place, file, length (ms) and thumbnails. */
public class MakeMovieBean {
    /**
     * The clip's position in CutConstants.selectListMake, so ids run 0, 1, 2 in the chosen order.
     */
    private int movieId;
    private String moviePath;
    private long movieTimes;
    /**
     * Thumbnails from CutUtils.getVideoPic, one for every 6 s of the clip.
     */
    private List<Bitmap> bitmaps;

    public int getMovieId() { return movieId; }
    public void setMovieId(int movieId) { this.movieId = movieId; }
    public String getMoviePath() { return moviePath; }
    public void setMoviePath(String moviePath) { this.moviePath = moviePath; }
    public long getMovieTimes() { return movieTimes; }
    public void setMovieTimes(long movieTimes) { this.movieTimes = movieTimes; }
    public List<Bitmap> getBitmaps() { return bitmaps; }
    public void setBitmaps(List<Bitmap> bitmaps) { this.bitmaps = bitmaps; }
}
