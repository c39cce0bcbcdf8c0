package com.alnonia.videotracker.core;

import java.util.EventListener;

public interface CusEventListener extends EventListener {
	void fireCusEvent(CusEvent event);
}
