package garlarel.xianjujiao.com.utils;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoUtils {

    public static void loadImageWithHolder(String url, int placeholder, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
