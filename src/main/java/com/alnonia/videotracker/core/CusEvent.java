package com.alnonia.videotracker.core;

import java.util.EventObject;

public class CusEvent extends EventObject {

	private String _eventKey;

	public CusEvent(Object source, String eventKey) {
		super(source);
		_eventKey = eventKey;
	}

	public String getEventKey() {
		return _eventKey;
	}
}
