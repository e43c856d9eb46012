package com.xiaohu.tool.jni;

/**
 * Receives the messages that the native side sends to Java.
 */
public interface JniBack {

	void JniRevMessage(String mhash, int x_tag);
}
