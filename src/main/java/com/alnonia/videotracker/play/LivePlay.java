package com.alnonia.videotracker.play;

import android.content.Context;

import com.alnonia.videotracker.core.PlayLogic;
import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.ILiveInfoProvider;

/**
 * 
 * @ClassName: LivePlay 
 * @Description: 直播播放对象
 */
public class LivePlay extends Play {

    public LivePlay(String playID, String vdProfileID, String sdProfileID, VideoInfo videoInfo, ILiveInfoProvider provider,
                    Context ctx) {
        super(playID, null, vdProfileID, sdProfileID, videoInfo, new PlayLogic(playID, null, vdProfileID, sdProfileID,
                        videoInfo, provider, "lvpl", ctx), ctx);
    }

    public void endPerparing(Boolean isSuccess, LiveMetaInfo metaInfo) {
        super.generalEndPerparing(isSuccess, metaInfo);
    }
    
    /**
     * 
     * @Title: endPreparing
     * @Description: 加载完成处理逻辑事件
     * @param @param isSuccess 是否加载视频内容成功，成功，返回true,否则返回false
     * @param @param metaInfo 视频信息对象
     * @return void 返回类型
     * @throws
     */
    public void endPreparing(Boolean isSuccess, LiveMetaInfo metaInfo) {
        this.endPerparing(isSuccess, metaInfo);
    }

    /**
     * 
     * @Title: onStateChanged
     * @Description: 状态改变事件
     * @param @param currentState 当前状态字符串
     * @return void 返回类型
     * @throws
     */
    @Override
    public void onStateChanged(String currentState) {
        super.onStateChanged(currentState);
    }

}
