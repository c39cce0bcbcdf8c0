package com.alnonia.videotracker.core;

class PausedVideoStateHandler extends VideoStateHandler {

	public PausedVideoStateHandler(PlayLogic playLogic) {
		super(playLogic);
	}

}
