/*
 * Static helpers that turn stall records into counts, totals and a 0 to 100 fluency score.
 * Duration lists feed the counts, totals and both scores. Start-time lists, expected oldest first,
 * feed the two recent-count methods. getRecentStickTimes prunes its list in place, so callers see
 * old entries removed.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.debug.TrackerLog;

import java.util.ArrayList;
import java.util.Date;

class FluencyInfoProvider {

	//用于计算流畅度的乘积
	private static final int STICK_WEIGHT=2;

	public FluencyInfoProvider()
	{
	}

	//流畅度值
	public static int getFluency(ArrayList<Double> stickList,double playingTime)
	{
		if(playingTime<1)
			playingTime=1;

		// Playing time below 1 is raised to 1, which keeps the divisor positive. Example: 3 stalls
		// totalling 4.5 over 60 give 100*60/(2*(6+4.5)+60) = 74, and no stalls give 100.
		return (int)Math.round(100*playingTime/(STICK_WEIGHT*(2*getStickTimes(stickList)+1*getTotalStickDuration(stickList))+playingTime));
	}
	
	//卡顿次数
	public static int getStickTimes(ArrayList<Double> stickList)
	{
		return stickList==null?0:stickList.size();
	}
	//总的卡顿长度
	public static double getTotalStickDuration(ArrayList<Double> stickList)
	{
		double ret=0;
		
		if(stickList==null)
			return ret;

		for(int i=0;i<stickList.size();++i)
		{
			ret+=stickList.get(i);
		}
		return ret;
	}

	public static int getRecentStickTimes(ArrayList<Date> stickStartTimeList,int minuteRange)
	{
		if(minuteRange<=0)
			return 0;
		
		double milSecondRange=60*1000*minuteRange;

		if(stickStartTimeList==null)
		{
			return 0;
		}
		Date now=new Date();

		// 移除超出时间范围的卡顿记录
		while(stickStartTimeList.size()>0  && (now.getTime()-stickStartTimeList.get(0).getTime())>milSecondRange)
		{
			stickStartTimeList.remove(0);
		}
		
		return stickStartTimeList.size();
	}

	public static int getRecentMinuteStickTimes(ArrayList<Date> stickStartTimeList,int minuteRange)
	{
		if(minuteRange<=0)
			return 0;
			
		double milSecondRange=60*1000*minuteRange;

		if(stickStartTimeList==null)
		{
			return 0;
		}
		Date now=new Date();
		
		// Finds the first entry inside the window and counts it with all later ones, leaving the
		// list unchanged.
		for(int i=0;i<stickStartTimeList.size();++i)
		{
			double timeSpan=now.getTime()-stickStartTimeList.get(i).getTime();
			if(timeSpan<=milSecondRange)
				return stickStartTimeList.size()-i;
		}
		return 0;
	}

	public static int getRecentFluency(ArrayList<Double> stickList,int recentStickTimes,double playingTime)
	{
		if(playingTime < 1)
			playingTime=1;

		double doubleStickWeight=2;
		
		double totalStickDuration=getRecentTotalStickDuration(stickList, recentStickTimes);
		TrackerLog.i("Info", "最近卡的时长为 "+totalStickDuration);
		double stickScore=1*totalStickDuration+recentStickTimes*doubleStickWeight;

		
		TrackerLog.i("Info", "stickScore = "+ stickScore);
		// Recent score is the recent duration plus 2 per stall, then doubled, e.g. 2 stalls
		// totalling 3 over 30 give 100*30/(2*7+30) = 68.
		return (int)Math.round(100*playingTime/(doubleStickWeight*stickScore+playingTime));

	}

public static double getRecentTotalStickDuration(ArrayList<Double> stickList,int recentStickTimes)
	{
		if(stickList==null)
			return 0;

		// Sums the last recentStickTimes durations, capped at the list size, because the newest
		// stalls sit at the end.
		int count=stickList.size()<recentStickTimes?stickList.size():recentStickTimes;
		double totalSecond=0;
		for(int i=0;i<count;++i)
		{
			totalSecond+= stickList.get(stickList.size()-1-i);//Calculate from the end of list
		}
		return totalSecond;
	}


}
