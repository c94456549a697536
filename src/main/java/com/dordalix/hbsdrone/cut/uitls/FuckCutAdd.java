/*
 * Edits MP4 files with mp4parser by working on samples, so nothing is re-encoded. Each public
 * method builds a Movie from one or more files, keeps or crops some of its tracks, and hands it to
 * write, which builds the MP4 boxes and streams them to the output path. Crops are given as sample
 * index ranges: sampleAt turns a time in seconds into an index by adding up sample durations, and
 * syncTime moves trim points onto key frames. startTrim, getMusicFile and addMusicMovie print
 * errors and swallow them, while appendVideo throws IOException to its caller.
 */
package com.dordalix.hbsdrone.cut.uitls;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video editor's MP4 work, without re-encoding (mp4parser): cut a span out of a video, join
 * clips, fit a music track to a video's length and lay it under the video.
 */
public class FuckCutAdd {

    /** Writes [startMs, endMs] of src to dst; the ends move out to the video's nearest key frames. */
    public static void startTrim(Context context, String src, String dst, long startMs, long endMs) {
        try {
            Movie movie = MovieCreator.build(src);
            // Milliseconds become seconds as doubles (for example, 2500 ms gives 2.5 s), because
            // sampleAt and syncTime measure time in seconds from each track's timescale.
            double start = startMs / 1000.0, end = endMs / 1000.0;
            for (Track track : movie.getTracks()) {
                // Only the first track that has a sync sample table decides the snapped times. The
                // same start and end are then used for every track, so pictures and sound stay
                // aligned.
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    // The start moves back and the end moves forward, so the kept span only grows.
                    // With key frames at 0, 2 and 4 s, a request for 1.5 to 3 s keeps 0 to 4 s.
                    start = syncTime(track, start, false);
                    end = syncTime(track, end, true);
                    break;
                }
            }
            List<Track> cut = new ArrayList<>();
            for (Track track : movie.getTracks()) {
                // Each track gets its own sample indices for the same times, because picture and
                // sound samples have different durations.
                cut.add(new CroppedTrack(track, sampleAt(track, start), sampleAt(track, end)));
            }
            movie.setTracks(cut);
            write(movie, dst);
            // Passing the file to the media scanner adds it to the device's media store, so it
            // shows up in the gallery.
            MediaScannerConnection.scanFile(context, new String[]{dst}, null, null);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Joins the videos, in order, into out (pictures after pictures, sound after sound). */
    public static void appendVideo(String[] paths, String out) throws IOException {
        List<Track> video = new ArrayList<>();
        List<Track> audio = new ArrayList<>();
        for (String path : paths) {
            for (Track track : MovieCreator.build(path).getTracks()) {
                // "vide" and "soun" are the MP4 handler types of picture and sound tracks. Tracks
                // of any other type are dropped.
                if ("vide".equals(track.getHandler())) {
                    video.add(track);
                } else if ("soun".equals(track.getHandler())) {
                    audio.add(track);
                }
            }
        }
        Movie movie = new Movie();
        // AppendTrack plays its tracks back to back in array order, which is the order of paths. A
        // list left empty adds no track, so clips without sound give a movie with pictures only.
        if (!video.isEmpty()) {
            movie.addTrack(new AppendTrack(video.toArray(new Track[0])));
        }
        if (!audio.isEmpty()) {
            movie.addTrack(new AppendTrack(audio.toArray(new Track[0])));
        }
        write(movie, out);
    }

    /**
     * Writes the music at musicPath, repeated and cut to videoMs, to out. False when the music
     * cannot be read.
     */
    public static boolean getMusicFile(Context context, long videoMs, long musicMs, String musicPath, String out) {
        try {
            Track music = soundOf(MovieCreator.build(musicPath));
            // musicMs comes from the caller and is used as a divisor below, so zero or a negative
            // value is refused first.
            if (music == null || musicMs <= 0) {
                return false;
            }
            List<Track> parts = new ArrayList<>();
            // Whole repeats come first, and the same track object is listed once per repeat. For
            // example, a 65 000 ms video with 20 000 ms of music gives three full copies and 5 000
            // ms left over.
            for (long i = 0; i < videoMs / musicMs; i++) {
                parts.add(music);
            }
            long rest = videoMs % musicMs;
            if (rest > 0) {
                // The remainder is the opening of the music, cut at the first sample at or after
                // rest seconds, so the result can run slightly past videoMs.
                parts.add(new CroppedTrack(music, 0, sampleAt(music, rest / 1000.0)));
            }
            // This is reached only when videoMs is zero or negative, because then neither the loop
            // nor the remainder adds a part.
            if (parts.isEmpty()) {
                return false;
            }
            Movie movie = new Movie();
            // A single part is written as it is, without going through AppendTrack.
            movie.addTrack(parts.size() == 1 ? parts.get(0) : new AppendTrack(parts.toArray(new Track[0])));
            write(movie, out);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the pictures of videoPath with the music at musicPath (cut to the video's length) as
     * their sound to out. False when either cannot be read.
     */
    public static boolean addMusicMovie(Context context, String musicPath, String videoPath, String out) {
        try {
            Movie movie = new Movie();
            double videoSeconds = 0;
            // Every picture track is copied. The length used for the music comes from the last
            // one, as duration over timescale; for example, 900 000 units at 90 000 per second
            // gives 10 s.
            for (Track track : MovieCreator.build(videoPath).getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    movie.addTrack(track);
                    videoSeconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
                }
            }
            // Only the first sound track of the music file is used. The video's own sound is never
            // added, so the music replaces it.
            Track music = soundOf(MovieCreator.build(musicPath));
            if (movie.getTracks().isEmpty() || music == null) {
                return false;
            }
            // The music is cut from its start to the first sample at or after the video's end. If
            // the music is shorter, sampleAt returns the sample count and all of it is kept.
            movie.addTrack(new CroppedTrack(music, 0, sampleAt(music, videoSeconds)));
            write(movie, out);
            MediaScannerConnection.scanFile(context, new String[]{out}, null, null);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the first track with the sound handler type, or null when the movie has none.
     */
    private static Track soundOf(Movie movie) {
        for (Track track : movie.getTracks()) {
            if ("soun".equals(track.getHandler())) {
                return track;
            }
        }
        return null;
    }

    /** The index of the first sample that starts at or after seconds (the sample count past the end). */
    static long sampleAt(Track track, double seconds) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0;
        int sample = 0;
        // Durations are added until the running time reaches seconds. With samples of 1024 units
        // at timescale 44100 (about 23.2 ms each), 0.05 s stops after three samples and returns 3,
        // whose start is about 69.7 ms. Zero or negative seconds return 0.
        while (sample < durations.length && time < seconds) {
            time += durations[sample] / timescale;
            sample++;
        }
        return sample;
    }

    /**
     * The start time of the key frame at or before seconds, or (next) the first one after it; past
     * the last key frame, next gives the track's end.
     */
    private static double syncTime(Track track, double seconds, boolean next) {
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        double time = 0, previous = 0;
        for (int i = 0; i < durations.length; i++) {
            // sync sample numbers start at 1
            if (Arrays.binarySearch(syncSamples, i + 1) >= 0) {
                // The test is strictly greater. A key frame exactly at seconds stays as the start,
                // while the end moves on to the key frame after it.
                if (time > seconds) {
                    return next ? time : previous;
                }
                previous = time;
            }
            time += durations[i] / timescale;
        }
        // Past the last key frame, the start gets the last key frame and the end gets the sum of
        // all durations, which is the track's length.
        return next ? time : previous;
    }

    /**
     * Builds the MP4 boxes for movie and writes them to path, replacing any file already there.
     * The channel is closed even when writing throws.
     */
    private static void write(Movie movie, String path) throws IOException {
        Container container = new DefaultMp4Builder().build(movie);
        FileChannel channel = new FileOutputStream(path).getChannel();
        try {
            container.writeContainer(channel);
        } finally {
            channel.close();
        }
    }
}
