package com.alnonia.videotracker.play;

import android.content.Context;

import com.alnonia.videotracker.core.PlayLogic;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.provider.IVodInfoProvider;

/**
 * 点播播放对象
 * 
 */
public class VodPlay extends Play {
	/**
	 * 构造函数
	 * @param playID 播放任务ID
	 * @param vdProfileID 数据档
	 * @param sdProfileID SD扩展标准数据档
	 * @param videoInfo  播放视频信息对象
	 * @param provider   数据提供对象
	 */
	public VodPlay(String playID, String vdProfileID, String sdProfileID,
			VideoInfo videoInfo, IVodInfoProvider provider,Context ctx) {
		super(playID, null, vdProfileID, sdProfileID, videoInfo, new PlayLogic(
				playID, null, vdProfileID, sdProfileID, videoInfo, provider,
				"vopl", ctx),ctx);
	}

	public void endPerparing(Boolean isSuccess, VodMetaInfo metaInfo) {
		super.generalEndPerparing(isSuccess, metaInfo);
	}
    /** 
    * @Title: endPreparing 
    * @Description: 加载完成处理逻辑事件
    * @param @param isSuccess  是否加载视频内容成功，成功，返回true,否则返回false
    * @param @param metaInfo 视频信息对象
    * @return void    返回类型 
    * @throws 
    */
    public void endPreparing(Boolean isSuccess, VodMetaInfo metaInfo) {
        this.endPerparing(isSuccess, metaInfo);
    }
    
    /** 
    * @Title: onStateChanged 
    * @Description: 重写Play的状态改变事件
    * @param @param currentState 当前状态字符串
    * @return void    返回类型 
    * @throws 
    */
	@Override
	public void onStateChanged(String currentState) {
			super.onStateChanged(currentState);
	}

}
