/*
 * Stand-in for the native screen-capture libraries libknox_jni.so and libknox_legacy_jni.so (a
 * Samsung device's Knox remote-desktop capture, which no host has). It serves the JNI functions
 * that com.galsario.streamer.addon.knox.RemoteDesktop declares: a session captures plain frames
 * of the display size that the host reports (Resources.getSystem()), one RGBA_8888 buffer filled
 * with grey, and logs through com.galsario.logger.JNI.log. The screen never changes here, so
 * onScreenChanged is never called.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FORMAT_RGBA_8888 1

typedef struct {
    int started;
    int width, height;
    unsigned char *pixels;
    jobject buffer;
} Desktop;

static void log_info(JNIEnv *env, const char *text) {
    jclass jni = (*env)->FindClass(env, "com/galsario/logger/JNI");
    jmethodID log = (*env)->GetStaticMethodID(env, jni, "log", "(ILjava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, jni, log, 4, (*env)->NewStringUTF(env, text));
}

static void release_frame(JNIEnv *env, Desktop *desktop) {
    if (desktop->buffer) (*env)->DeleteGlobalRef(env, desktop->buffer);
    free(desktop->pixels);
    desktop->buffer = NULL;
    desktop->pixels = NULL;
}

/* The display size: Resources.getSystem().getDisplayMetrics().widthPixels / heightPixels. */
static void display_size(JNIEnv *env, int *width, int *height) {
    jclass resources = (*env)->FindClass(env, "android/content/res/Resources");
    jobject system = (*env)->CallStaticObjectMethod(env, resources,
            (*env)->GetStaticMethodID(env, resources, "getSystem", "()Landroid/content/res/Resources;"));
    jobject metrics = (*env)->CallObjectMethod(env, system, (*env)->GetMethodID(env, resources,
            "getDisplayMetrics", "()Landroid/util/DisplayMetrics;"));
    jclass metricsClass = (*env)->GetObjectClass(env, metrics);
    *width = (*env)->GetIntField(env, metrics, (*env)->GetFieldID(env, metricsClass, "widthPixels", "I"));
    *height = (*env)->GetIntField(env, metrics, (*env)->GetFieldID(env, metricsClass, "heightPixels", "I"));
}

JNIEXPORT jlong JNICALL
Java_com_galsario_streamer_addon_knox_RemoteDesktop_nativeCreate(JNIEnv *env, jobject self, jboolean isApi35OrLater) {
    return (jlong) (intptr_t) calloc(1, sizeof(Desktop));
}

JNIEXPORT void JNICALL
Java_com_galsario_streamer_addon_knox_RemoteDesktop_nativeRelease(JNIEnv *env, jobject self, jlong ptr) {
    Desktop *desktop = (Desktop *) (intptr_t) ptr;
    release_frame(env, desktop);
    free(desktop);
}

JNIEXPORT jobject JNICALL
Java_com_galsario_streamer_addon_knox_RemoteDesktop_nativeStart(JNIEnv *env, jobject self, jlong ptr) {
    Desktop *desktop = (Desktop *) (intptr_t) ptr;
    int width, height;
    display_size(env, &width, &height);
    if ((*env)->ExceptionCheck(env) || width <= 0 || height <= 0) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    release_frame(env, desktop);
    size_t size = (size_t) width * height * 4;
    desktop->pixels = malloc(size);
    for (size_t i = 0; i < size; i += 4) {
        desktop->pixels[i] = desktop->pixels[i + 1] = desktop->pixels[i + 2] = 0x80;
        desktop->pixels[i + 3] = 0xff;
    }
    desktop->buffer = (*env)->NewGlobalRef(env, (*env)->NewDirectByteBuffer(env, desktop->pixels, size));
    desktop->width = width;
    desktop->height = height;
    desktop->started = 1;

    jclass formatClass = (*env)->FindClass(env, "com/galsario/streamer/addon/knox/RemoteDesktop$ScreenFormat");
    jobject format = (*env)->NewObject(env, formatClass, (*env)->GetMethodID(env, formatClass, "<init>", "()V"));
    (*env)->SetIntField(env, format, (*env)->GetFieldID(env, formatClass, "width", "I"), width);
    (*env)->SetIntField(env, format, (*env)->GetFieldID(env, formatClass, "height", "I"), height);
    (*env)->SetIntField(env, format, (*env)->GetFieldID(env, formatClass, "defaultWidth", "I"), width);
    (*env)->SetIntField(env, format, (*env)->GetFieldID(env, formatClass, "defaultHeight", "I"), height);
    (*env)->SetIntField(env, format, (*env)->GetFieldID(env, formatClass, "linesize", "I"), width * 4);
    (*env)->SetIntField(env, format, (*env)->GetFieldID(env, formatClass, "format", "I"), FORMAT_RGBA_8888);

    char text[64];
    snprintf(text, sizeof text, "capture started %dx%d", width, height);
    log_info(env, text);
    return format;
}

JNIEXPORT jboolean JNICALL
Java_com_galsario_streamer_addon_knox_RemoteDesktop_nativeStop(JNIEnv *env, jobject self, jlong ptr) {
    Desktop *desktop = (Desktop *) (intptr_t) ptr;
    jboolean wasStarted = desktop->started ? JNI_TRUE : JNI_FALSE;
    desktop->started = 0;
    return wasStarted;
}

JNIEXPORT jobject JNICALL
Java_com_galsario_streamer_addon_knox_RemoteDesktop_nativeCaptureScreen(JNIEnv *env, jobject self, jlong ptr) {
    Desktop *desktop = (Desktop *) (intptr_t) ptr;
    return desktop->started ? (*env)->NewLocalRef(env, desktop->buffer) : NULL;
}
