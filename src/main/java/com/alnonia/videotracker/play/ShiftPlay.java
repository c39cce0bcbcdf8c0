package com.alnonia.videotracker.play;

import android.content.Context;

import com.alnonia.videotracker.core.PlayLogic;
import com.alnonia.videotracker.entity.ShiftMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.IShiftInfoProvider;

/**
 * 
 * @ClassName: ShiftPlay 
 * @Description: 回看对象
 */
public class ShiftPlay extends Play {

    public ShiftPlay(String playID, String vdProfileID, String sdProfileID, VideoInfo videoInfo, IShiftInfoProvider provider,
                    Context ctx) {
        super(playID, null, vdProfileID, sdProfileID, videoInfo, new PlayLogic(playID, null, vdProfileID, sdProfileID,
                        videoInfo, provider, "sfpl", ctx), ctx);
    }

    public void endPerparing(Boolean isSuccess, ShiftMetaInfo metaInfo) {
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
    public void endPreparing(Boolean isSuccess, ShiftMetaInfo metaInfo) {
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
