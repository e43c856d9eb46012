package com.xiaohu.tool.jni;

/**
 * The bridge between Java and the native library: messages go out through sendJniMessage and come
 * in through JniRevMessage, which hands them to the registered listener.
 */
public class ToolJni {

	private static JniBack listen;

	public static void setListen(JniBack back) {
		listen = back;
	}

	/**
	 * Called by the native side.
	 */
	public static void JniRevMessage(String mhash, int x_tag) {
		listen.JniRevMessage(mhash, x_tag);
	}

	public static native void sendJniMessage(String mhash, int x_tag);
}
