/*
 * Builds small MP4 files in a temporary folder from a made-up video track and runs FuckCutAdd's
 * trim, join and music operations on them, checking results by reading the output back with
 * mp4parser's MovieCreator. The Frames track has one-second samples and chosen sync samples, so a
 * trim that snaps to key frames shows up as a whole number of seconds. The music test copies audio
 * from the app's assets, fits one track to the video's length, muxes it under the video and checks
 * that both tracks last about ten seconds.
 */
package com.dordalix.hbsdrone.cut.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video editor's cuts and joins: spans end on key frames, clips follow each other. */
@RunWith(RobolectricTestRunner.class)
public class FuckCutAddTest {
    /**
     * A new folder per test, removed afterwards, keeps each test's source, clip and movie files
     * apart.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A video track of one-second frames, key frames where given (numbered from 1). */
    private static class Frames extends AbstractTrack {
        private final int seconds;
        private final long[] keyFrames;
        private final TrackMetaData metaData = new TrackMetaData();
        private final SampleDescriptionBox description = new SampleDescriptionBox();

        Frames(int seconds, long... keyFrames) {
            super("frames");
            this.seconds = seconds;
            this.keyFrames = keyFrames;
            // At 1000 units per second, each 1000-unit sample duration is one second.
            metaData.setTimescale(1000);
            // A visual sample entry with a size goes into the description so the written file
            // carries a video sample description; the sample bytes themselves are never decoded.
            VisualSampleEntry entry = new VisualSampleEntry("avc1");
            entry.setWidth(16);
            entry.setHeight(16);
            description.addBox(entry);
        }

        @Override public SampleDescriptionBox getSampleDescriptionBox() { return description; }
        /**
         * A new array on each call with one 1000-unit entry per sample, so a track of n samples
         * lasts n seconds.
         */
        @Override public long[] getSampleDurations() { long[] d = new long[seconds]; Arrays.fill(d, 1000); return d; }
        /**
         * Sync sample numbers count from 1, so key frame k starts at k - 1 seconds.
         */
        @Override public long[] getSyncSamples() { return keyFrames; }
        @Override public TrackMetaData getTrackMetaData() { return metaData; }
        @Override public String getHandler() { return "vide"; }
        @Override public void close() { }

        @Override public List<Sample> getSamples() {
            List<Sample> samples = new ArrayList<>();
            for (int i = 0; i < seconds; i++) {
                // Each sample is four bytes that differ in the first; the content is only counted
                // and timed, never decoded.
                samples.add(new SampleImpl(ByteBuffer.wrap(new byte[]{(byte) i, 1, 2, 3})));
            }
            return samples;
        }
    }

    /**
     * Wraps the track in a one-track movie and writes it as an MP4 under the given name, returning
     * the path for the code under test.
     */
    private String video(String name, Track track) throws Exception {
        File file = new File(folder.getRoot(), name);
        Movie movie = new Movie();
        movie.addTrack(track);
        // The try closes the channel, and with it the stream it came from, before the file is read
        // back.
        try (FileChannel channel = new FileOutputStream(file).getChannel()) {
            new DefaultMp4Builder().build(movie).writeContainer(channel);
        }
        return file.getPath();
    }

    /**
     * Integer division rounds down, so a track of 3.9 seconds reads as 3.
     */
    private static long seconds(String path) throws Exception {
        Track track = MovieCreator.build(path).getTracks().get(0);
        return track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    /**
     * Keeps the fraction, for checks that need a tolerance.
     */
    private static double seconds(Track track) {
        return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
    }

    @Test
    public void aCutStartsOnTheKeyFrameBeforeItAndEndsOnTheOneAfterIt() throws Exception {
        String source = video("source.mp4", new Frames(10, 1, 4, 7));   // key frames at 0, 3 and 6 s
        String clip = new File(folder.getRoot(), "clip.mp4").getPath();

        // Times are in milliseconds: 3.5 s comes after the key frame at 3 s and 5.5 s comes before
        // the one at 6 s.
        FuckCutAdd.startTrim(RuntimeEnvironment.getApplication(), source, clip, 3500, 5500);

        // Snapping outward gives 6 - 3 = 3 seconds, where an exact cut would read as 2.
        assertEquals(3, seconds(clip));   // 3 s to 6 s
    }

    @Test
    public void joinedClipsFollowEachOther() throws Exception {
        String a = video("a.mp4", new Frames(3, 1));
        String b = video("b.mp4", new Frames(2, 1));
        String movie = new File(folder.getRoot(), "movie.mp4").getPath();

        // Both files start on a key frame; the output must last 3 + 2 = 5 seconds.
        FuckCutAdd.appendVideo(new String[]{a, b}, movie);

        assertEquals(5, seconds(movie));
    }

    @Test
    public void theMusicIsRepeatedToTheMoviesLengthAndLaidUnderIt() throws Exception {
        String dir = folder.getRoot() + "/music/";
        // Copies the make_music asset folder into dir; the trailing slash on dir matters because
        // file names are appended to it directly below.
        CutUtils.copyFilesFassets(RuntimeEnvironment.getApplication(), "make_music", dir);   // 4 s tracks
        String video = video("video.mp4", new Frames(10, 1));
        String fitted = folder.getRoot() + "/fitted.m4a";
        String movie = folder.getRoot() + "/movie.mp4";

        // Asks for 10000 ms of music from a 4000 ms track, so the track has to repeat 2.5 times;
        // true means the fitted file was written.
        assertTrue(FuckCutAdd.getMusicFile(RuntimeEnvironment.getApplication(), 10000, 4000, dir + "BIKE.m4a", fitted));
        // Muxes the fitted audio with the video into the movie file.
        assertTrue(FuckCutAdd.addMusicMovie(RuntimeEnvironment.getApplication(), fitted, video, movie));

        List<Track> tracks = MovieCreator.build(movie).getTracks();
        assertEquals(2, tracks.size());
        for (Track track : tracks) {
            // Each track, named by its handler in the failure message, must last 10 s within 0.2
            // s, which allows for audio frame boundaries.
            assertEquals(track.getHandler(), 10, seconds(track), 0.2);
        }
    }
}
