/*
 * Stand-in for the native window library libnativewindow_jni.so (a renderer's window, which no
 * host has). It serves the JNI functions that com.galsario.streamer.addon.knox.NativeWindow
 * declares and draws each frame, RGBA_8888 pixels in a direct ByteBuffer, onto the client's
 * Surface through the Surface's own Canvas (lockCanvas, drawBitmap, unlockCanvasAndPost).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jobject surface;
    int width, height, format;
} Window;

JNIEXPORT jlong JNICALL
Java_com_galsario_streamer_addon_knox_NativeWindow_nativeCreate(JNIEnv *env, jclass clazz, jobject surface) {
    Window *window = calloc(1, sizeof(Window));
    window->surface = (*env)->NewGlobalRef(env, surface);
    return (jlong) (intptr_t) window;
}

JNIEXPORT void JNICALL
Java_com_galsario_streamer_addon_knox_NativeWindow_nativeRelease(JNIEnv *env, jclass clazz, jlong ptr) {
    Window *window = (Window *) (intptr_t) ptr;
    (*env)->DeleteGlobalRef(env, window->surface);
    free(window);
}

JNIEXPORT jint JNICALL
Java_com_galsario_streamer_addon_knox_NativeWindow_nativeSetGeometry(JNIEnv *env, jclass clazz, jlong ptr,
        jint width, jint height, jint format) {
    Window *window = (Window *) (intptr_t) ptr;
    window->width = width;
    window->height = height;
    window->format = format;
    return 0;
}

/* Called as sendFrame(buffer, width, height, stride); returns 0 once the frame is posted. */
JNIEXPORT jint JNICALL
Java_com_galsario_streamer_addon_knox_NativeWindow_nativeSendFrame(JNIEnv *env, jclass clazz, jlong ptr,
        jobject data, jint width, jint height, jint stride) {
    Window *window = (Window *) (intptr_t) ptr;
    if (window->surface == NULL || stride != width * 4
            || (*env)->GetDirectBufferCapacity(env, data) < (jlong) stride * height) {
        return -1;
    }
    jclass bufferClass = (*env)->FindClass(env, "java/nio/Buffer");
    (*env)->CallObjectMethod(env, data, (*env)->GetMethodID(env, bufferClass, "rewind", "()Ljava/nio/Buffer;"));

    jclass bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, configClass,
            (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jobject bitmap = (*env)->CallStaticObjectMethod(env, bitmapClass, (*env)->GetStaticMethodID(env, bitmapClass,
            "createBitmap", "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), width, height, argb);
    if ((*env)->ExceptionCheck(env)) goto failed;
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "copyPixelsFromBuffer",
            "(Ljava/nio/Buffer;)V"), data);
    if ((*env)->ExceptionCheck(env)) goto failed;

    jclass surfaceClass = (*env)->GetObjectClass(env, window->surface);
    jobject canvas = (*env)->CallObjectMethod(env, window->surface, (*env)->GetMethodID(env, surfaceClass,
            "lockCanvas", "(Landroid/graphics/Rect;)Landroid/graphics/Canvas;"), NULL);
    if ((*env)->ExceptionCheck(env)) goto failed;
    jclass canvasClass = (*env)->FindClass(env, "android/graphics/Canvas");
    (*env)->CallVoidMethod(env, canvas, (*env)->GetMethodID(env, canvasClass, "drawBitmap",
            "(Landroid/graphics/Bitmap;FFLandroid/graphics/Paint;)V"), bitmap, 0.0f, 0.0f, NULL);
    (*env)->CallVoidMethod(env, window->surface, (*env)->GetMethodID(env, surfaceClass,
            "unlockCanvasAndPost", "(Landroid/graphics/Canvas;)V"), canvas);
    if ((*env)->ExceptionCheck(env)) goto failed;
    return 0;

failed:
    (*env)->ExceptionClear(env);
    return -1;
}
