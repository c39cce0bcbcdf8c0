/*
 * Plays one video in a player that fills the whole screen: imageUrl, videoUrl and title come from
 * the Intent extras, and playback starts as soon as the activity is created, with lifecycle calls
 * and volume keys passed to the player.
 */
package garlarel.xianjujiao.com.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.dl7.player.media.IjkPlayerView;

import java.util.regex.Pattern;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.utils.PicassoUtils;

public class LiveVideoActivity extends AppCompatActivity{
    IjkPlayerView playerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new IjkPlayerView(this);
        setContentView(playerView);
        Bundle bundle = this.getIntent().getExtras();
        String imageUrl = bundle.getString("imageUrl");
        String videoUrl = bundle.getString("videoUrl");
        String title = bundle.getString("title");
        String pattern = ".*stream3.*";
        // The whole URL is matched, so this is true only when "stream3" appears somewhere in it;
        // the result controls the thumbnail's visibility.
        boolean match = Pattern.matches(pattern, videoUrl);
        PicassoUtils.loadImageWithHolder(imageUrl,R.drawable.default_image,playerView.mPlayerThumb);
        Log.e("debug",videoUrl );
        playerView.setImageVisibility(match);
        // Unlike the detail screen, init and start are chained here, so the video begins without a
        // tap.
        playerView.init()
                .enableOrientation()
                .setVideoPath(videoUrl)
                .enableDanmaku(false)
                .setTitle(title)
                .start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (playerView.handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
