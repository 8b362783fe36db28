/*
 * Stand-in for the native game engine, libaist-jni.so. It plays no game: it keeps what it is
 * given (data path, screen size, last touch, net state, language), draws a plain 800x480 RGB_565
 * frame with a mark at the last touch, and appends every other call, with its arguments, to
 * engine.log in the data directory that initJni names (and to stderr).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define FRAME_W 800
#define FRAME_H 480
#define MARK 8
#define BACKGROUND 0x2104 /* dark grey */
#define MARK_COLOUR 0xFFE0 /* yellow */

static char log_path[1024];
static int width, height, touched, touch_x, touch_y, net_idx, net_state, language;

static void note(const char *fmt, ...)
{
	char line[512];
	va_list args;
	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);
	fprintf(stderr, "engine: %s\n", line);
	FILE *f = log_path[0] ? fopen(log_path, "a") : NULL;
	if (f) {
		fprintf(f, "%s\n", line);
		fclose(f);
	}
}

JNIEXPORT void JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_initJni(JNIEnv *env, jobject self,
		jbyteArray path, jint telecom, jint demo)
{
	jsize n = (*env)->GetArrayLength(env, path);
	char dir[900];
	if (n > (jsize)sizeof dir - 1)
		n = sizeof dir - 1;
	(*env)->GetByteArrayRegion(env, path, 0, n, (jbyte *)dir);
	dir[n] = 0;
	snprintf(log_path, sizeof log_path, "%sengine.log", dir);
	note("initJni %s %d %d", dir, telecom, demo);
}

JNIEXPORT jint JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_runC(JNIEnv *env, jobject self,
		jshortArray key)
{
	static jshort frame[FRAME_W * FRAME_H];
	for (int y = 0; y < FRAME_H; y++)
		for (int x = 0; x < FRAME_W; x++) {
			int mark = touched && x >= touch_x - MARK && x <= touch_x + MARK
					&& y >= touch_y - MARK && y <= touch_y + MARK;
			frame[y * FRAME_W + x] = (jshort)(mark ? MARK_COLOUR : BACKGROUND);
		}
	(*env)->SetShortArrayRegion(env, key, 0, FRAME_W * FRAME_H, frame);
	return 50;
}

JNIEXPORT void JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_netRecv(JNIEnv *env, jobject self,
		jbyteArray data)
{
	char text[65];
	jsize n = (*env)->GetArrayLength(env, data);
	if (n > 64)
		n = 64;
	(*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)text);
	text[n] = 0;
	note("netRecv %s", text);
}

JNIEXPORT void JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_startC(JNIEnv *env, jobject self,
		jint w, jint h)
{
	width = w;
	height = h;
	note("startC %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_netTmpSet(JNIEnv *env, jobject self,
		jint id)
{
	note("netTmpSet %d", id);
}

JNIEXPORT void JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_netState(JNIEnv *env, jobject self,
		jint idx, jint sta)
{
	net_idx = idx;
	net_state = sta;
	note("netState %d %d", idx, sta);
}

JNIEXPORT void JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_resumeC(JNIEnv *env, jobject self)
{
	note("resumeC");
}

JNIEXPORT void JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_eventC(JNIEnv *env, jobject self,
		jint idx, jint x, jint y)
{
	touched = 1;
	touch_x = x;
	touch_y = y;
	note("eventC %d %d %d", idx, x, y);
}

JNIEXPORT jbyte JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_resultlanguage(JNIEnv *env, jobject self)
{
	note("resultlanguage %d", language);
	return (jbyte)language;
}

JNIEXPORT void JNICALL Java_com_rentevo_ast_global_SkeletonLauncher_select_1language(JNIEnv *env, jobject self,
		jint kind)
{
	language = kind;
	note("select_language %d", kind);
}

static void note_product(JNIEnv *env, const char *name, jstring pid, jint a, jint b, int with_b)
{
	const char *id = pid ? (*env)->GetStringUTFChars(env, pid, NULL) : NULL;
	if (with_b)
		note("%s %s %d %d", name, id ? id : "null", a, b);
	else
		note("%s %s %d", name, id ? id : "null", a);
	if (id)
		(*env)->ReleaseStringUTFChars(env, pid, id);
}

JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeResponseIAP(JNIEnv *env, jclass cls,
		jstring pid, jint idx)
{
	note_product(env, "NativeResponseIAP", pid, idx, 0, 0);
}

JNIEXPORT void JNICALL Java_com_rentevo_nexus2_Natives_NativeHandleInAppBiiling(JNIEnv *env, jclass cls,
		jstring pid, jint res, jint idx)
{
	note_product(env, "NativeHandleInAppBiiling", pid, res, idx, 1);
}
