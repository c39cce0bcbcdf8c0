package com.alnonia.videotracker.core;

class InitialVideoStateHandler extends VideoStateHandler {

	public InitialVideoStateHandler(PlayLogic playLogic) {
		super(playLogic);
	}

}
