package com.dordalix.hbsdrone.cut.bean;

/** One clip of a movie being made: its place, file and length (ms). */
public class MakeMovieBean {
    private int movieId;
    private String moviePath;
    private long movieTimes;

    public int getMovieId() { return movieId; }
    public void setMovieId(int movieId) { this.movieId = movieId; }
    public String getMoviePath() { return moviePath; }
    public void setMoviePath(String moviePath) { this.moviePath = moviePath; }
    public long getMovieTimes() { return movieTimes; }
    public void setMovieTimes(long movieTimes) { this.movieTimes = movieTimes; }
}
