package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Cocos2d-x Lua bridge (the engine and the game's Lua are not here): each call
 * that would reach the game's Lua function is logged and kept in {@link #sent}, in order, so a
 * run can read what the game was sent.
 */
public final class Cocos2dxLuaJavaBridge {
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The id only reaches the log, unlike Cocos2d-x, which calls the Lua function it names.
	 */
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d("Cocos2dxLuaJavaBridge", "lua function " + luaFunctionId + " <- " + value);
		sent.add(value);
		return 0;
	}
}
