// Stand-in for the outside video player IjkPlayerView (com.dl7.player.media), which no registry here serves.
// Not a player of its own: it hands the playing on to Android's VideoView, with a thumbnail and a title over it.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class IjkPlayerView extends FrameLayout {
    public ImageView mPlayerThumb;
    private final VideoView videoView;
    private final TextView titleView;
    private boolean playing;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mPlayerThumb = new ImageView(context);
        mPlayerThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPlayerThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 16, 24, 16);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public IjkPlayerView init() {
        return this;
    }

    /** the view turns with its activity, which Android already rotates with the device */
    public IjkPlayerView enableOrientation() {
        return this;
    }

    public IjkPlayerView setVideoPath(String path) {
        videoView.setVideoPath(path);
        return this;
    }

    /** danmaku (comments flying over the video) are not shown by this stand-in */
    public IjkPlayerView enableDanmaku(boolean enable) {
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public void setImageVisibility(boolean visible) {
        mPlayerThumb.setVisibility(visible ? VISIBLE : GONE);
    }

    public void start() {
        videoView.start();
    }

    public void onResume() {
        if (playing) {
            videoView.start();
        }
    }

    public void onPause() {
        playing = videoView.isPlaying();
        videoView.pause();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public boolean handleVolumeKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        return true;
    }

    /** full screen (no status bar) in landscape */
    public void configurationChanged(Configuration newConfig) {
        setSystemUiVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? SYSTEM_UI_FLAG_FULLSCREEN : 0);
    }
}
