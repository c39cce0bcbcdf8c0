package com.alnonia.videotracker.core;

class SeekingVideoStateHandler extends VideoStateHandler {

	public SeekingVideoStateHandler(PlayLogic playLogic) {
		super(playLogic);
	}

}
