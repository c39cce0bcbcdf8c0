package com.alnonia.videotracker.core;

class PreparingVideoStateHandler extends VideoStateHandler {

	public PreparingVideoStateHandler(PlayLogic playLogic) {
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
