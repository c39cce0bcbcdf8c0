package com.alnonia.videotracker.core;

class SeekingVideoStateHandler extends VideoStateHandler {

	public SeekingVideoStateHandler(PlayLogic playLogic) {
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
