/*
 * Stand-in for the native library tiny3d, the 3D engine that Tiny3DCore drives (outside code, a
 * renderer that is not rebuilt here). It draws nothing and runs no script: it keeps what the calls
 * set up (the window and its size, the scene) and reports each call as one line on stdout and in
 * the Android log under the tag "engine", so that a run shows what the Java side handed over.
 * Frames are counted; of each window only the first frame is reported.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#include "engine_report.h"

static int window_open;
static int window_width, window_height;
static long frames;
static char scene[512];

static void report(JNIEnv *env, const char *format, ...)
{
	char line[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	engine_report(env, line);
}

/* Copies a Java string into buffer ("null" for none). */
static const char *chars(JNIEnv *env, jstring s, char *buffer, size_t size)
{
	if (s == NULL) {
		snprintf(buffer, size, "null");
	} else {
		const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
		snprintf(buffer, size, "%s", utf);
		(*env)->ReleaseStringUTFChars(env, s, utf);
	}
	return buffer;
}

JNIEXPORT jboolean JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_init(JNIEnv *env, jclass cls, jobject surface, jstring config,
		jint width, jint height, jobject assets)
{
	char path[512];
	if (surface == NULL || width <= 0 || height <= 0) {
		report(env, "[engine] 3d init refused: surface=%s %dx%d", surface != NULL ? "set" : "null",
				(int) width, (int) height);
		return JNI_FALSE;
	}
	window_open = 1;
	window_width = width;
	window_height = height;
	frames = 0;
	report(env, "[engine] 3d window %dx%d config=%s", (int) width, (int) height,
			chars(env, config, path, sizeof path));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_render(JNIEnv *env, jclass cls, jboolean updateShader)
{
	if (!window_open)
		return JNI_FALSE;
	if (++frames == 1)
		report(env, "[engine] 3d first frame %dx%d scene=%s", window_width, window_height,
				scene[0] ? scene : "none");
	return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_cleanup(JNIEnv *env, jclass cls)
{
	scene[0] = 0;
	report(env, "[engine] 3d cleanup");
}

JNIEXPORT void JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_termWindow(JNIEnv *env, jclass cls)
{
	if (window_open)
		report(env, "[engine] 3d %ld frames drawn, window closed", frames);
	window_open = 0;
}

JNIEXPORT jboolean JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_inputEvent(JNIEnv *env, jclass cls, jint type, jint pointer,
		jfloat x, jfloat y)
{
	report(env, "[engine] 3d touch type=%d pointer=%d x=%.0f y=%.0f", (int) type, (int) pointer, x, y);
	return window_open && scene[0];
}

JNIEXPORT jboolean JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_keyEvent(JNIEnv *env, jclass cls, jint keyDown, jint keyCode,
		jint keyChars, jobject event)
{
	report(env, "[engine] 3d key %s code=%d", keyDown ? "down" : "up", (int) keyCode);
	return scene[0] != 0;
}

JNIEXPORT jboolean JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_sensorEvent(JNIEnv *env, jclass cls, jint type, jfloat x, jfloat y,
		jfloat z)
{
	report(env, "[engine] 3d sensor type=%d x=%.2f y=%.2f z=%.2f", (int) type, x, y, z);
	return scene[0] != 0;
}

JNIEXPORT void JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_startScriptScene(JNIEnv *env, jclass cls, jstring folder,
		jstring name)
{
	char id[128], script[384];
	chars(env, folder, id, sizeof id);
	chars(env, name, script, sizeof script);
	snprintf(scene, sizeof scene, "%s", id);
	report(env, "[engine] 3d scene id=%s script=%s", id, script);
}

JNIEXPORT void JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_onPauseEvent(JNIEnv *env, jclass cls)
{
	report(env, "[engine] 3d paused");
}

JNIEXPORT void JNICALL
Java_com_selrorix_tiny3d_Tiny3DCore_onResumeEvent(JNIEnv *env, jclass cls, jobject surface)
{
	report(env, "[engine] 3d resumed surface=%s", surface != NULL ? "set" : "null");
}
