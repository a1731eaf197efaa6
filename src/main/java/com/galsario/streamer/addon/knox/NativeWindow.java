/*
 * Wraps a native window created from a Surface, which accepts raw frames and a geometry setting.
 * The native handle lives in nativePtr from construction until close(), and finalize calls close()
 * for an instance that was never closed.
 */
package com.galsario.streamer.addon.knox;

import android.view.Surface;

import java.io.Closeable;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeWindow implements Closeable {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");
    /**
     * Native window handle; 0 means released.
     */
    private long   nativePtr;

    static {
        // If the library cannot load, class initialization fails and no NativeWindow can be
        // created.
        System.loadLibrary("nativewindow_jni");
    }

    public NativeWindow(Surface surface) {
        logger.trace("this:{} surface:{}", this.hashCode(), surface);
        this.nativePtr = nativeCreate(surface);
    }

    public int sendFrame(ByteBuffer data, int width, int height, int stride) {
        return nativeSendFrame(nativePtr, data, width, height, stride);
    }

    public int setGeometry(int width, int height, int format) {
        logger.trace("this:{} width:{} height:{} format:{}", this.hashCode(), width, height, format);
        // only format 1 is accepted
        if (format != 1) {
            // The check runs before the native call, so other formats never reach the native side.
            throw new RuntimeException("");
        }
        return nativeSetGeometry(nativePtr, width, height, format);
    }

    @Override
    public void close() {
        // Zeroing the handle after release makes a second close() a no-op.
        if (nativePtr != 0L) {
            logger.trace("this:{} nativePtr:{}", this.hashCode(), nativePtr);
            nativeRelease(nativePtr);
            nativePtr = 0L;
        }
    }

    @Override
    protected void finalize() {
        logger.trace("this:{}", this.hashCode());
        if (nativePtr != 0L) {
            close();
        }
    }

    private static native long nativeCreate(Surface surface);
    private static native void nativeRelease(long windowPtr);

    private static native int  nativeSendFrame(long windowPtr, ByteBuffer data, int width, int height, int stride);
    private static native int  nativeSetGeometry(long windowPtr, int width, int height, int format);
}
