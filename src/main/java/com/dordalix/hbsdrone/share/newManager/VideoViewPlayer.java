/*
 * Shows a VideoView with the platform MediaController and a back button that finishes the
 * activity. The path extra is parsed as a URI, so both a local file path and an HTTP address play.
 * Playback starts in onCreate, pauses in onPause and stops in onDestroy.
 */
package com.dordalix.hbsdrone.share.newManager;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dordalix.hbsdrone.R;

/**
 * Plays one video of the album full screen: a phone file or the drone's HTTP address, given as
 * the extra "path" ("tag" 0 = phone, 1 = drone; "position" is the item's place in the album).
 */
public class VideoViewPlayer extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alretra_video_view_player);
        videoView = (VideoView) findViewById(R.id.alretraVideoViewPlayer);
        ImageView back = (ImageView) findViewById(R.id.alretraVideoViewBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra("path");
        // videoView is assigned before this early finish, so onPause and onDestroy still have a
        // view to call.
        if (path == null) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // stopPlayback releases the player before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
