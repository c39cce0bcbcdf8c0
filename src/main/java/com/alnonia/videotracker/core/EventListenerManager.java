/*
 * Keeps a set of custom event listeners and passes each event to every registered one; the HashSet
 * ignores a listener added twice and gives no fixed call order.
 */
package com.alnonia.videotracker.core;

import java.util.HashSet;
import java.util.Set;

public class EventListenerManager {

	private Set<CusEventListener> listeners = new HashSet<CusEventListener>();

	public void addCusListener(CusEventListener listener) {
		listeners.add(listener);
	}

	protected void notifyListeners(CusEvent event) {
		for (CusEventListener curListener : listeners) {
			curListener.fireCusEvent(event);
		}
	}

}
