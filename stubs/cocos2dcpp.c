/* Stand-in for the game's native library cocos2dcpp: it only logs what Java sends it. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_xiaohu_tool_jni_ToolJni_sendJniMessage(JNIEnv *env, jclass clazz,
		jstring mhash, jint x_tag) {
	char line[32];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID concat = (*env)->GetMethodID(env, string, "concat",
			"(Ljava/lang/String;)Ljava/lang/String;");
	sprintf(line, "tag:%d ", (int) x_tag);
	jstring text = (*env)->CallObjectMethod(env, (*env)->NewStringUTF(env, line), concat, mhash);
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "cocos2dcpp"), text);
}
