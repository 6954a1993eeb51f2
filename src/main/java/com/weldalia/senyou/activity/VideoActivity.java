/*
 * Plays a live stream full screen. It makes a VideoView with playback controls the whole content,
 * points it at the live path for the id extra under GlobalConstant.IP, and starts playback at
 * once. For example, id 7 gives live/7.m3u8.
 */
package com.weldalia.senyou.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.weldalia.senyou.common.ActivityStack;
import com.weldalia.senyou.common.GlobalConstant;

/**
 * 视频直播，播放服务器上 live/<id>.m3u8 的直播流
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(GlobalConstant.IP + "live/" + getIntent().getStringExtra("id") + ".m3u8"));
        videoView.start();
    }
}
