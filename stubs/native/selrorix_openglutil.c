/*
 * Stand-in for the native library selrorix_openglutil of the 2D engine (outside code, not rebuilt
 * here). LibraryUtil calls Java2CFacade.initEngine right after loading this library, before the
 * other engine libraries, so the engine's init entry point lives here. There is no GL: init
 * only reports that it was reached.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL
Java_com_selrorix_wallpaper_render_jni_Java2CFacade_initEngine(JNIEnv *env, jclass cls, jobject context)
{
	printf("[engine] initEngine context=%s\n", context != NULL ? "set" : "null");
	fflush(stdout);
	return 0;
}
