/*
 * Stand-in for libMusicHunterClient.so, the song-recognition client behind
 * com.brirebex.musicclient.nativemethod.NativeMusichunterClient. The real library streams the
 * recording to a third party's recognition server; this one answers locally and connects nowhere.
 * It takes the client's 8 kHz, 16-bit little-endian mono PCM, keeps the 40 ms frames that are
 * louder than silence, and once two seconds of sound are heard it "recognises" them: the answer is
 * one track whose id is a fingerprint of the frames, whose name is the pitch heard (from the
 * zero-crossing rate), whose rating is the share of frames that held sound, and with no mp3 md5
 * (it knows no recordings). Silence gives no result.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ASRCLIENT_OK 0
#define ASRCLIENT_NO_RESULT 1
#define ASRCLIENT_COMMUNICATION_ERROR (-2)

#define SAMPLE_RATE 8000
#define FRAME_SAMPLES 320               /* 40 ms */
#define SOUND_LEVEL 300                 /* mean |sample| above which a frame holds sound */
#define FRAMES_NEEDED 50                /* two seconds of sound */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int connected = 0;
static int running = 0;
static int16_t frame[FRAME_SAMPLES];
static int frame_fill = 0;
static int byte_pending = -1;           /* low byte of a sample split across two calls */
static long frames_total = 0;
static long frames_sound = 0;
static long sound_samples = 0;
static long sound_crossings = 0;
static int last_sound = 0;              /* the last frame held sound */
static int16_t last_sample = 0;
static uint64_t fingerprint = 0;
static char result[256] = "";

static void reset_session(void) {
	frame_fill = 0;
	byte_pending = -1;
	frames_total = 0;
	frames_sound = 0;
	sound_samples = 0;
	sound_crossings = 0;
	last_sound = 0;
	fingerprint = 1469598103934665603ULL; /* FNV-1a offset basis */
	result[0] = '\0';
}

static void fnv(uint32_t value) {
	for (int i = 0; i < 4; i++) {
		fingerprint ^= (value >> (8 * i)) & 0xFF;
		fingerprint *= 1099511628211ULL;
	}
}

static void end_frame(void) {
	long sum = 0;
	int crossings = 0;
	for (int i = 0; i < FRAME_SAMPLES; i++) {
		sum += abs(frame[i]);
		if (i > 0 && ((frame[i - 1] < 0) != (frame[i] < 0))) {
			crossings++;
		}
	}
	frames_total++;
	int sound = sum / FRAME_SAMPLES > SOUND_LEVEL;
	if (sound) {
		/* a sound that goes on from the last frame is measured across the frames' border too */
		int joined = last_sound && ((last_sample < 0) != (frame[0] < 0));
		frames_sound++;
		sound_samples += last_sound ? FRAME_SAMPLES : FRAME_SAMPLES - 1;
		sound_crossings += crossings + joined;
		/* coarse features, so that the same sound gives the same id */
		fnv((uint32_t) (crossings / 4));
		fnv((uint32_t) (sum / FRAME_SAMPLES / 1024));
	}
	last_sound = sound;
	last_sample = frame[FRAME_SAMPLES - 1];
	frame_fill = 0;
}

static void make_result(void) {
	long hz = (sound_crossings * SAMPLE_RATE + sound_samples) / (2 * sound_samples);
	snprintf(result, sizeof result,
			"[{\"id\":\"%016llx\",\"name\":\"%ld Hz\",\"artist_name\":\"\",\"album\":\"\","
			"\"image\":\"\",\"rating\":%.2f}]",
			(unsigned long long) fingerprint, hz, (double) frames_sound / frames_total);
}

JNIEXPORT jint JNICALL Java_com_brirebex_musicclient_nativemethod_NativeMusichunterClient_init(
		JNIEnv *env, jobject self, jstring addr, jshort port, jbyte mode, jstring appid) {
	pthread_mutex_lock(&lock);
	connected = addr != NULL && (*env)->GetStringUTFLength(env, addr) > 0 && port != 0;
	running = 0;
	pthread_mutex_unlock(&lock);
	return connected ? ASRCLIENT_OK : ASRCLIENT_COMMUNICATION_ERROR;
}

JNIEXPORT jint JNICALL Java_com_brirebex_musicclient_nativemethod_NativeMusichunterClient_start(
		JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	int ret = ASRCLIENT_COMMUNICATION_ERROR;
	if (connected) {
		reset_session();
		running = 1;
		ret = ASRCLIENT_OK;
	}
	pthread_mutex_unlock(&lock);
	return ret;
}

/* 0 once enough sound is heard to answer; 1 while more is needed. */
JNIEXPORT jint JNICALL Java_com_brirebex_musicclient_nativemethod_NativeMusichunterClient_recognize(
		JNIEnv *env, jobject self, jbyteArray data, jint length) {
	pthread_mutex_lock(&lock);
	int ret = ASRCLIENT_COMMUNICATION_ERROR;
	if (running) {
		jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
		for (jint i = 0; i < length; i++) {
			int b = (unsigned char) bytes[i];
			if (byte_pending < 0) {
				byte_pending = b;
			} else {
				frame[frame_fill++] = (int16_t) (byte_pending | (b << 8));
				byte_pending = -1;
				if (frame_fill == FRAME_SAMPLES) {
					end_frame();
				}
			}
		}
		(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
		ret = frames_sound >= FRAMES_NEEDED ? ASRCLIENT_OK : ASRCLIENT_NO_RESULT;
	}
	pthread_mutex_unlock(&lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_brirebex_musicclient_nativemethod_NativeMusichunterClient_stop(
		JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	int ret = ASRCLIENT_COMMUNICATION_ERROR;
	if (running) {
		running = 0;
		if (frames_sound >= FRAMES_NEEDED) {
			make_result();
			ret = ASRCLIENT_OK;
		} else {
			ret = ASRCLIENT_NO_RESULT;
		}
	}
	pthread_mutex_unlock(&lock);
	return ret;
}

JNIEXPORT jstring JNICALL Java_com_brirebex_musicclient_nativemethod_NativeMusichunterClient_getResult(
		JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	jstring ret = (*env)->NewStringUTF(env, result);
	pthread_mutex_unlock(&lock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_brirebex_musicclient_nativemethod_NativeMusichunterClient_cancel(
		JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	running = 0;
	result[0] = '\0';
	pthread_mutex_unlock(&lock);
	return ASRCLIENT_OK;
}

JNIEXPORT void JNICALL Java_com_brirebex_musicclient_nativemethod_NativeMusichunterClient_release(
		JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	running = 0;
	connected = 0;
	pthread_mutex_unlock(&lock);
}
