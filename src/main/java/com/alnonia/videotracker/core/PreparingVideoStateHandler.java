package com.alnonia.videotracker.core;

class PreparingVideoStateHandler extends VideoStateHandler {

	public PreparingVideoStateHandler(PlayLogic playLogic) {
		super(playLogic);
	}

}
