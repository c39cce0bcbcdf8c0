/*
 * Picks the Play subclass from a four-letter type code, gives it a newly generated play ID, and
 * registers it with the VideoTracker for the given profile IDs before returning it. The provider
 * is cast to the interface the chosen subclass needs, so a mismatched provider throws
 * ClassCastException. The created play builds its own PlayLogic with the same type code.
 */
package com.alnonia.videotracker.play;

import android.content.Context;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.IInfoProvider;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.alnonia.videotracker.provider.IShiftInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;
import com.alnonia.videotracker.util.UniqueIDGenerator;

/**
 * Play Factory class, which is used to create different types Play. 用于创建不同类型Play的工厂类
 */
public class PlayFactory {
    /**
     * 创建一个Play实例，该对象可能为VodPlay，VideoAdPlay，LivePlay或ShiftPlay。用于创建不同类型Play的工厂类
     * 
     * @param type
     *            播放类型
     * @param vdProfileID
     *            内容档
     * @param sdProfileID
     *            SD扩展标准数据档
     * @param videoInfo
     *            内容信息
     * @param provider
     *            信息提供对象
     * @return 返回具体类型的Play
     */
    public static Play getPlayInstance(String type, String vdProfileID, String sdProfileID, VideoInfo videoInfo,
                    IInfoProvider provider, Context ctx) {
        Play play = null;
        // A null type throws NullPointerException. An unknown code leaves play null, and null is
        // returned without registering anything.
        if (type.equals("vopl")) {
            play = new VodPlay(UniqueIDGenerator.Generate(), vdProfileID, sdProfileID, videoInfo,
                            (IVodInfoProvider) provider, ctx);
        } else if (type.equals("lvpl")) {
            play = new LivePlay(UniqueIDGenerator.Generate(), vdProfileID, sdProfileID, videoInfo,
                            (ILiveInfoProvider) provider, ctx);
        } else if (type.equals("sfpl")) {
            play = new ShiftPlay(UniqueIDGenerator.Generate(), vdProfileID, sdProfileID, videoInfo,
                            (IShiftInfoProvider) provider, ctx);
        } else if (type.equals("adpl")) {
            // Ad plays read their parent ID from videoInfo.VideoParent, so a null videoInfo throws
            // here, while the other branches only pass videoInfo on.
            play = new VideoAdPlay(UniqueIDGenerator.Generate(), videoInfo.VideoParent, vdProfileID, sdProfileID,
                            videoInfo, (IVodInfoProvider) provider, ctx);
        }
        // Only a successfully created play is registered, under its own generated ID.
        if (play != null)
            VideoTracker.getInstance(vdProfileID, sdProfileID, ctx).addPlay(play.getPlayID(), play);
        return play;
    }
}
