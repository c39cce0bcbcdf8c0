/*
 * A stopped-state handler that adds no behaviour; both hooks defer directly to VideoStateHandler.
 */
package com.alnonia.videotracker.core;

class StoppedVideoStateHandler extends VideoStateHandler {

	public StoppedVideoStateHandler(PlayLogic playLogic) {
		super(playLogic);
	}

	@Override
	public void beginHandle(String oldState) {
		super.beginHandle(oldState);
	}

	@Override
	public void endHandle(String newState) {
		super.endHandle(newState);
	}

}
