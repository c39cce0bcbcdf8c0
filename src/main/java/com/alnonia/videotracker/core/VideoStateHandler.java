package com.alnonia.videotracker.core;

import com.alnonia.videotracker.debug.TrackerLog;

// <summary>
// VideoStateHandler, handle something under the corresponding state 
// </summary>
class VideoStateHandler {
    // <summary>
    // record PlayLogic
    // </summary>
    protected PlayLogic playLogic;

    // <summary>
    // mark if this state is handled
    // </summary>
    protected Boolean beginHandled = false;

    // <summary>
    // mark if this state has end 
    // </summary>
    protected Boolean endHandled = false;

    // <summary>
    // initialize VideoStateHandler from PlayLogic
    // </summary>
    // <param name="originalPlayLogic">original playLogic</param>
	public VideoStateHandler(PlayLogic originalPlayLogic) {
		playLogic = originalPlayLogic;
	}

    // <summary>
    // BeginHandle will do something when begin a state
    // </summary>
    // <param name="stateName">State Name</param>
	public void beginHandle(String stateName) {
        if (beginHandled) {
            TrackerLog.e("Error", "BeginHandle can only be called once.");
        }

        beginHandled = true;
    }

    // <summary>
    // endHandle will do something when end a state
    // </summary>
    // <param name="stateName">State Name</param>
	public void endHandle(String stateName) {
        if (!beginHandled) {
        	 TrackerLog.e("Error", "EndHandle can only be called after BeginHandle is called.");
        }

        if (endHandled) {
        	TrackerLog.e("Error", "EndHandle can only be called once.");
        }

        endHandled = true;
    }

    // <summary>
    // get VideoStateHandler according to state name
    // </summary>
    // <param name="playLogic">playLogic</param>
    // <param name="stateName">state name</param>
    // <returns>VideoStateHandler</returns>
    public static VideoStateHandler getInstance(PlayLogic playLogic, String stateName)
    {
		VideoStateHandler videoStateHandler;

		if ("buffering".equals(stateName)) {
			videoStateHandler = new BufferingVideoStateHandler(playLogic);
		} else if ("error_end".equals(stateName)) {
			videoStateHandler = new PausedVideoStateHandler(playLogic);
		} else if ("preparing".equals(stateName)) {
			videoStateHandler = new PreparingVideoStateHandler(playLogic);
		} else if ("paused".equals(stateName)) {
			videoStateHandler = new PausedVideoStateHandler(playLogic);
		} else if ("playing".equals(stateName)) {
			videoStateHandler = new PlayingVideoStateHandler(playLogic);
		} else if ("seeking".equals(stateName)) {
			videoStateHandler = new SeekingVideoStateHandler(playLogic);
		} else if ("stopped".equals(stateName)) {
			videoStateHandler = new StoppedVideoStateHandler(playLogic);
		} else {
			videoStateHandler = new InitialVideoStateHandler(playLogic);
		}
		return videoStateHandler;
    }
}
