/*
 * Holds one static registry that maps each ToCallShell type to the listener handling it.
 * registerAll creates a listener for every type that declares a listener class.
 * registerToCallShell can add or replace single entries. getCallShell never returns null: types
 * with no entry get a single lazily created EmptyHandlerListener. Lookups made before registerAll
 * runs, or after clearListener, all land on that empty handler.
 */
package com.ixbetro.shell.listener;

import android.util.Log;

import com.ixbetro.shell.listener.impl.EmptyHandlerListener;

import java.util.HashMap;
import java.util.Map;

public final class ToCallShellListenerRegister {

	/**
	 * Holds one listener per type, so registering the same type again replaces the earlier
	 * listener.
	 */
	private static final Map<ToCallShell, IToCallListener> callShellRegister = new HashMap<ToCallShell, IToCallListener>();
	private static IToCallListener _emptyListener = null;

	/**
	 * clear all listeners
	 */
	public static void clearListener() {
		// Does not reset _emptyListener, so the same empty handler instance is reused afterwards.
		callShellRegister.clear();
	}

	/**
	 * get IToCallListener
	 */
	public static IToCallListener getCallShell(ToCallShell _type) {
		// A null _type also finds no entry, so it falls through to the empty handler.
		IToCallListener val = callShellRegister.get(_type);
		if (val == null) {
			// Created on first use and then shared by every unregistered type.
			if (_emptyListener == null) {
				_emptyListener = new EmptyHandlerListener();
			}
			val = _emptyListener;
		}
		return val;
	}

	/**
	 * register all default listeners
	 */
	public static void registerAll() {

		for (ToCallShell toCallShell : ToCallShell.values()) {
			if (toCallShell.clazz != null) {
				try {
					// If instantiation fails, the error is logged, that type stays unregistered
					// and the loop goes on with the rest.
					registerToCallShell(toCallShell, toCallShell.clazz
							.newInstance());
				} catch (InstantiationException e) {
					e.printStackTrace();
					Log.e("ToCallShellListenerRegister",
							"InstantiationException", e);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					Log.e("ToCallShellListenerRegister",
							"IllegalAccessException", e);
				}

			}
		}
	}

	/**
	 * register listener for a call shell type
	 */
	public static void registerToCallShell(ToCallShell _callShell,
			IToCallListener _listener) {
		// Nulls are rejected so that getCallShell's fallback only covers types with no entry,
		// never a stored null listener.
		if (_callShell == null || _listener == null) {
			throw new IllegalArgumentException("callShell类型或处理的监听器为空！");
		}

		callShellRegister.put(_callShell, _listener);
	}

}
