/*
 * Part of the engine stand-ins (selrorix_render.c, tiny3d.c): reports one line of what reached
 * the engine on stdout and in the Android log under the tag "engine".
 */
#include <jni.h>
#include <stdio.h>

static void engine_report(JNIEnv *env, const char *line)
{
	printf("%s\n", line);
	fflush(stdout);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "engine");
	jstring msg = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, i, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}
