/*
 * Carries the descriptive fields of one played video as public mutable fields. Most default to
 * "-", while the ID, focus, parent and extension properties default to null. The tag and
 * web-channel setters reduce their input to at most five "~"-separated segments: existing "~"
 * characters are removed, "/" becomes the separator, and any segment after the fifth is dropped.
 */
package com.alnonia.videotracker.entity;

/**
 * @ClassName: VideoInfo
 * @Description: 视频播放信息
 */
public class VideoInfo {
    /**
     * 独立播放单元ID，用于区分大广告多系列节目。
     */
    public String VideoID = null;
    /**
     * 目标URL
     * 缺省：-
     */
    public String VideoUrl = "-";
    /**
     * 视频节目名称
     * 缺省：-
     */
    public String VideoName = "-";
    /**
     * 原始视频节目名称
     * 缺省：-
     */
    public String VideoOriginalName = "-";
    /**
     * 视频标签。
     * 缺省：-
     */
    public String VideoTag = "-";
    /**
     * 视频所属电视频道。
     * 缺省：-
     */
    public String VideoTVChannel = "-";
    /**
     * 视频所属网站频道。
     * 缺省：-
     */
    public String VideoWebChannel = "-";

    public String VideoFocus = null;
    public String VideoParent = null;
    public String extendProperty1 = null;
    public String extendProperty2 = null;
    public String extendProperty3 = null;
    public String extendProperty4 = null;
    public String extendProperty5 = null;
    public String extendProperty6 = null;
    public String extendProperty7 = null;
    public String extendProperty8 = null;
    public String extendProperty9 = null;
    public String extendProperty10 = null;
    /**
     * CDN运营商代码。
     * 缺省：-
     */
    public String Cdn = "-";

    public VideoInfo(String videoID) {
        this.VideoID = videoID;
    }

    public void setVideoTag(String tag) {
        // Example: "a/b~c/d/e/f/g" becomes "a~bc~d~e~f~g", which has six segments and is cut to
        // "a~bc~d~e~f". A null tag throws NullPointerException here.
        String tempValue = tag.replace("~", "").replace("/", "~");
        String[] tsplitArr = tempValue.split("~");
        if (tsplitArr.length > 5) {
            tempValue = tsplitArr[0];
            for (int i = 1; i < 5; i++)
                tempValue += "~" + tsplitArr[i];
        }
        this.VideoTag = tempValue;
    }

    public void setVideoWebChannel(String webChannel) {
        // Edge slashes are trimmed before splitting, so "/news/sports/" yields "news~sports"
        // instead of a value with empty outer segments.
        String tempValue = formatVideoWebChannel(webChannel).replace("~", "").replace("/", "~");
        String[] tsplitArr = tempValue.split("~");
        if (tsplitArr.length > 5) {
            tempValue = tsplitArr[0];
            for (int i = 1; i < 5; i++)
                tempValue += "~" + tsplitArr[i];
        }

        this.VideoWebChannel = tempValue;
    }

    /**
     * Removes at most one leading and one trailing "/", so "//x" keeps one leading slash. A null
     * argument throws NullPointerException.
     */
    public static String formatVideoWebChannel(String webChannel) {
        String formattedWebChannel = webChannel;

        if (formattedWebChannel.startsWith("/"))
            formattedWebChannel = formattedWebChannel.substring(1);
        if (formattedWebChannel.endsWith("/"))
            formattedWebChannel = formattedWebChannel.substring(0, formattedWebChannel.length() - 1);

        return formattedWebChannel;
    }
}
