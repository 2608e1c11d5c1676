/*
 * Stand-in for the native library selrorix_render, the 2D engine (outside code, a renderer that is
 * not rebuilt here). It draws nothing and runs no Lua: it reports what reaches the engine (search
 * paths, debug flag, renderer surface set-up and the Lua callbacks with their actions), each as one
 * line on stdout and in the Android log under the tag "engine", so that a run shows what the Java
 * side handed over.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "engine_report.h"

/* The line being reported; printf below appends to it and report() sends it out. */
static char *line;
static size_t line_len, line_cap;

static int line_printf(const char *format, ...)
{
	va_list args;
	va_start(args, format);
	int n = vsnprintf(NULL, 0, format, args);
	va_end(args);
	if (line_len + n + 1 > line_cap) {
		line_cap = (line_len + n + 1) * 2;
		line = realloc(line, line_cap);
	}
	va_start(args, format);
	vsnprintf(line + line_len, n + 1, format, args);
	va_end(args);
	line_len += n;
	return n;
}

static void report(JNIEnv *env)
{
	if (line_len > 0 && line[line_len - 1] == '\n')
		line[--line_len] = 0;
	engine_report(env, line);
	line_len = 0;
}

#define printf line_printf

#define ACTION_PKG "com/fenrovel/xml/protocol/action/"

static void print_jstring(JNIEnv *env, jstring s)
{
	if (s == NULL) {
		printf("null");
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	printf("%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
}

static void print_action(JNIEnv *env, jobject action, int top);

/* The entries of an ActionMap in key order as key=value, nested maps in braces. */
static void print_map(JNIEnv *env, jobject map, jclass mapClass, int top)
{
	jmethodID getKeys = (*env)->GetMethodID(env, mapClass, "getKeys", "()[Ljava/lang/String;");
	jmethodID getValue = (*env)->GetMethodID(env, mapClass, "getValueByKey", "(Ljava/lang/String;)L" ACTION_PKG "DDAction;");
	jobjectArray keys = (jobjectArray) (*env)->CallObjectMethod(env, map, getKeys);
	jsize n = keys != NULL ? (*env)->GetArrayLength(env, keys) : 0;
	if (!top)
		printf("{");
	for (jsize i = 0; i < n; i++) {
		jstring key = (jstring) (*env)->GetObjectArrayElement(env, keys, i);
		jobject value = (*env)->CallObjectMethod(env, map, getValue, key);
		if (i > 0)
			printf(" ");
		print_jstring(env, key);
		printf("=");
		print_action(env, value, 0);
		(*env)->DeleteLocalRef(env, value);
		(*env)->DeleteLocalRef(env, key);
	}
	if (!top)
		printf("}");
	(*env)->DeleteLocalRef(env, keys);
}

static void print_array(JNIEnv *env, jobject array, jclass arrayClass)
{
	jmethodID getValues = (*env)->GetMethodID(env, arrayClass, "getValues", "()[L" ACTION_PKG "ParcelDDAction;");
	jobjectArray values = (jobjectArray) (*env)->CallObjectMethod(env, array, getValues);
	jsize n = values != NULL ? (*env)->GetArrayLength(env, values) : 0;
	printf("[");
	for (jsize i = 0; i < n; i++) {
		jobject value = (*env)->GetObjectArrayElement(env, values, i);
		if (i > 0)
			printf(", ");
		print_action(env, value, 0);
		(*env)->DeleteLocalRef(env, value);
	}
	printf("]");
	(*env)->DeleteLocalRef(env, values);
}

static void print_action(JNIEnv *env, jobject action, int top)
{
	if (action == NULL) {
		printf("null");
		return;
	}
	jclass mapClass = (*env)->FindClass(env, ACTION_PKG "ActionMap");
	jclass arrayClass = (*env)->FindClass(env, ACTION_PKG "ActionArray");
	if ((*env)->IsInstanceOf(env, action, mapClass)) {
		print_map(env, action, mapClass, top);
	} else if ((*env)->IsInstanceOf(env, action, arrayClass)) {
		print_array(env, action, arrayClass);
	} else {
		jclass iAction = (*env)->FindClass(env, ACTION_PKG "IAction");
		jmethodID getStringValue = (*env)->GetMethodID(env, iAction, "getStringValue", "()Ljava/lang/String;");
		jstring s = (jstring) (*env)->CallObjectMethod(env, action, getStringValue);
		print_jstring(env, s);
		(*env)->DeleteLocalRef(env, s);
		(*env)->DeleteLocalRef(env, iAction);
	}
	(*env)->DeleteLocalRef(env, arrayClass);
	(*env)->DeleteLocalRef(env, mapClass);
}

JNIEXPORT void JNICALL
Java_com_selrorix_wallpaper_render_jni_Java2CFacade_setSearchPaths(JNIEnv *env, jclass cls, jobjectArray paths)
{
	jsize n = paths != NULL ? (*env)->GetArrayLength(env, paths) : 0;
	printf("[engine] setSearchPaths");
	for (jsize i = 0; i < n; i++) {
		jstring path = (jstring) (*env)->GetObjectArrayElement(env, paths, i);
		printf(" ");
		print_jstring(env, path);
		(*env)->DeleteLocalRef(env, path);
	}
	report(env);
}

JNIEXPORT void JNICALL
Java_com_selrorix_wallpaper_render_jni_Java2CFacade_setIsDebug(JNIEnv *env, jclass cls, jboolean isDebug)
{
	printf("[engine] setIsDebug %s", isDebug ? "true" : "false");
	report(env);
}

JNIEXPORT void JNICALL
Java_com_selrorix_wallpaper_render_jni_Java2CFacade_luaCallback(JNIEnv *env, jclass cls, jstring luaFile,
		jstring function, jobjectArray actions)
{
	jsize n = actions != NULL ? (*env)->GetArrayLength(env, actions) : 0;
	printf("[engine] luaCallback file=");
	print_jstring(env, luaFile);
	printf(" function=");
	print_jstring(env, function);
	printf(" actions=%d", (int) n);
	report(env);
	for (jsize i = 0; i < n; i++) {
		jobject action = (*env)->GetObjectArrayElement(env, actions, i);
		printf("[engine]   action[%d] ", (int) i);
		print_action(env, action, 1);
		report(env);
		(*env)->DeleteLocalRef(env, action);
	}
}

JNIEXPORT void JNICALL
Java_com_selrorix_render_lib_SelrorixRenderRenderer_nativeSurfaceCreated(JNIEnv *env, jclass cls, jint width, jint height)
{
	printf("[engine] scene set up for a new surface %dx%d", (int) width, (int) height);
	report(env);
}

JNIEXPORT void JNICALL
Java_com_selrorix_render_lib_SelrorixRenderRenderer_nativeSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height)
{
	printf("[engine] surface resized to %dx%d", (int) width, (int) height);
	report(env);
}

JNIEXPORT void JNICALL
Java_com_selrorix_render_lib_SelrorixRenderRenderer_nativeDrawFrame(JNIEnv *env, jclass cls)
{
	/* nothing is drawn */
}
