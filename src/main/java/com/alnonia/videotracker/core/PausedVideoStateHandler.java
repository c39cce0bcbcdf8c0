package com.alnonia.videotracker.core;

class PausedVideoStateHandler extends VideoStateHandler {

	public PausedVideoStateHandler(PlayLogic playLogic) {
		super(playLogic);
	}

	@Override
	public void beginHandle(String oldState) {
		super.beginHandle(oldState);
	}

	@Override
	public void endHandle(String oldState) {
		super.endHandle(oldState);
	}

}
