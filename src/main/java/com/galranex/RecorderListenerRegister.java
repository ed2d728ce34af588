/*
 * Keeps one static map from event names to lists of recorder listeners, and passes an event to
 * each listener registered under its name. registerListener appends, so a listener added twice is
 * called twice, and execListener calls listeners in registration order. An unknown name does
 * nothing. The map is a plain HashMap with no locking, shared by every caller.
 */
package com.galranex;

import com.galranex.listener.IRecorderListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecorderListenerRegister {
	private static final Map<String, List<IRecorderListener>> recoderListeners = new HashMap<String, List<IRecorderListener>>();

	public static void execListener(String eventName, String fileName, Object obj) {
		if (RecorderListenerRegister.recoderListeners.containsKey(eventName)) {
			List<IRecorderListener> listeners = RecorderListenerRegister.recoderListeners
					.get(eventName);
			if (listeners != null) {
				for (IRecorderListener listener : listeners) {
					listener.recorder(eventName, fileName, obj);
				}
			}
		}
	}

	public static void registerListener(String eventName, IRecorderListener listener) {
		if (!RecorderListenerRegister.recoderListeners.containsKey(eventName)) {
			// The null placeholder is replaced by a new list just below, so after registration an
			// entry always holds a list.
			RecorderListenerRegister.recoderListeners.put(eventName, null);
		}
		List<IRecorderListener> listeners = RecorderListenerRegister.recoderListeners
				.get(eventName);
		if (listeners == null) {
			listeners = new ArrayList<IRecorderListener>();
			RecorderListenerRegister.recoderListeners.put(eventName, listeners);
		}
		listeners.add(listener);
	}

	/**
	 * Drops every listener for that event at once; there is no way to remove a single listener.
	 */
	public static void unregisterListener(String eventName) {
		RecorderListenerRegister.recoderListeners.remove(eventName);
	}
	
	public static void unregisterListenerAll() {
		RecorderListenerRegister.recoderListeners.clear();	
	}
}
