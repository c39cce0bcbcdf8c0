// Stand-in for the outside share SDK com.umeng.socialize, which no registry here serves.
// It hands the page to Android's own share sheet; the listener hears of the first platform of the display list.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA[] platforms = {};
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = platforms.length > 0 ? platforms[0] : null;
        String text = web.getDescription() == null ? web.getUrl() : web.getDescription() + "\n" + web.getUrl();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        listener.onStart(platform);
        activity.startActivity(Intent.createChooser(send, web.getTitle()));
        if (send.resolveActivity(activity.getPackageManager()) != null) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new ActivityNotFoundException("没有可分享的应用"));
        }
    }
}
