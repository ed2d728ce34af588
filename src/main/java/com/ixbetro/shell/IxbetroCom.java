/*
 * Passes messages between the Java shell and the Lua game. Lua registers a callback id through
 * callShellFunction with an int, which also sends ToGame_StartUp once. callGameFunction then posts
 * "name@BR@params" to that callback on the GL thread. callShellFunction with a string routes Lua's
 * requests to the matching shell listener and returns its result.
 */
package com.ixbetro.shell;

import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.listener.ToCallShell;
import com.ixbetro.shell.listener.ToCallShellListenerRegister;
import com.ixbetro.shell.utils.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public final class IxbetroCom {

    /*************
     * For lua
     ***************/

    private static int _luaFunction = 0;

    private static AtomicBoolean _gameStartUp = new AtomicBoolean(false);

    public static void callGameFunction(ToCallGame func, String jsonParams) {
        callGameFunction(func.getValue(), jsonParams);
    }

    /**
     * For example, func X with params " {a} " sends "X@BR@{a}", and null or blank params send
     * "X@BR@".
     */
    public static void callGameFunction(final String func, final String jsonParams) {

        if (_luaFunction == 0) {
            return;
        }

        final String t_jsonParams;
        if (jsonParams == null || jsonParams.trim().equals("")) {
            t_jsonParams = "";
        } else {
            t_jsonParams = jsonParams.trim();
        }

        // Start-up goes through callGameStartUp, so it reaches Lua at most once however often it
        // is requested.
        if ("ToGame_StartUp".equals(func)) {
            if (!_gameStartUp.get()) {
                callGameStartUp();
            }
            return;
        }

        runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                Log.d("IxbetroCom", "callGameFunction ########## > thread.id=" + Thread.currentThread().getId()
                        + " type=" + func + " jsonParams=" + t_jsonParams);

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(IxbetroCom._luaFunction, func
                        + "@BR@" + t_jsonParams);
            }
        });
    }

    private static void callGameStartUp() {
        _gameStartUp.set(true);
        runOnLuaThread(new Runnable() {
            @Override
            public void run() {
                Log.d(
                        "IxbetroCom",
                        "callGameFunction type=" + "ToGame_StartUp"
                                + " ########## thread.id=" + Thread.currentThread().getId());

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(IxbetroCom._luaFunction,
                        "ToGame_StartUp" + "@BR@");
            }
        });
    }

    /**
     * Only the registration call is handled; any other name is ignored and "" is returned.
     */
    public static String callShellFunction(String func, int luaFunction) {
        Log.d("IxbetroCom", "callShellFunction type=" + func + " jsonParams=" + luaFunction);
        if ("ToShell_Register_callGameFunction".equals(func)) {
            regesiterCallGameFunction(luaFunction);
        }
        return "";
    }

    public static String callShellFunction(String func, String jsonParams) {
        Log.d("IxbetroCom", "callShellFunction type=" + func + " jsonParams=" + jsonParams);
        return ToCallShellListenerRegister.getCallShell(ToCallShell.getCallType(func)).toCall(
                jsonParams);
    }

    /**
     * Replacing the id later does not send start-up again.
     */
    private static void regesiterCallGameFunction(int luaFunction) {
        _luaFunction = luaFunction;
        if (!_gameStartUp.get()) {
            callGameStartUp();
        }
    }

    /**
     * Hops to the UI thread and then queues the runnable with runOnGLThread, so Lua is always
     * called on the GL thread whatever thread called in.
     */
    private static void runOnLuaThread(final Runnable runnable) {
        IxbetroHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxbetroHelper.getActivity().runOnGLThread(runnable);
            }
        });
    }

}
