// Stand-in for the outside share SDK com.umeng.socialize, which no registry here serves: a share's thumbnail.
// Android's share sheet takes the page as text, so the thumbnail goes no further.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
