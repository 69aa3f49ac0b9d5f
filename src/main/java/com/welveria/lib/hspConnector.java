/*
 * Holds the game activity and a Handler for Java code, and declares the native call that takes
 * each answer.
 */
package com.welveria.lib;

import android.os.Handler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class hspConnector {
	public static Cocos2dxActivity sContext;
	public static Handler handler;

	// implemented by the game's native library
	public static native void SendResult(int key, String result);
}
