/*
 * Drives a native screen-capture session and reports screen changes to a listener. The native
 * library is chosen by API level when the class loads, and the constructor creates the native
 * handle. start() returns the screen format, captureScreen() returns frame data while the handle
 * lives, stop() ends capture and detaches the listener, and close() releases the handle.
 */
package com.galsario.streamer.addon.knox;

import android.os.Build;

import androidx.annotation.Keep;

import java.io.Closeable;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteDesktop implements Closeable {

    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");
    private long nativePtr;
    private boolean started = false;
    private RemoteDesktopListener listener;

    /**
     * Stays false when the load failed. Callers should check isLoaded() before construction, since
     * the constructor calls a native method that would then throw UnsatisfiedLinkError.
     */
    private static boolean libraryLoaded = false;
    static {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                System.loadLibrary("knox_jni");
            else
                System.loadLibrary("knox_legacy_jni");
            libraryLoaded = true;
        } catch (Throwable e) {
            // Any Throwable from loading is caught and logged, so the class still initializes and
            // isLoaded() reports false.
            logger.warn("Failed to load native libraries for Knox support\n", e);
        }
    }

    public RemoteDesktop(RemoteDesktopListener listener) {
        this.listener = listener;
        // The flag is true on API 35 or later.
        this.nativePtr = this.nativeCreate(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM);
        logger.trace("this:{} listener:{} nativePtr:{}", hashCode(), listener, nativePtr);
    }

    public static boolean isLoaded() {
        return libraryLoaded;
    }

    // Filled in by native code
    @Keep
    public static class ScreenFormat {
        public int defaultWidth, defaultHeight, linesize;
        public int width, height;
        public int format;
    }

    // Called from native code
    @Keep
    private void onScreenChanged() {
        // Once stop() has cleared the listener, native screen-change calls are ignored.
        if (listener != null) {
            listener.onScreenChanged(this);
        }
    }

    public ByteBuffer captureScreen() {
        return this.nativePtr != 0L ? nativeCaptureScreen(this.nativePtr) : null;
    }

    public boolean isStarted() {
        return this.started;
    }

    @Override
    public void close() {
        if (nativePtr != 0L) {
            logger.trace("this:{} nativePtr:{}", this.hashCode(), nativePtr);
            nativeRelease(nativePtr);
            nativePtr = 0L;
        }
    }

    public ScreenFormat start() {
        logger.debug("+ this:{}", this.hashCode());
        final ScreenFormat screenFormat = nativePtr != 0L ? nativeStart(nativePtr) : null;
        // started reflects only whether a format came back; a released handle gives null and
        // false.
        started = (screenFormat != null);
        logger.debug("- mIsStarted:{}", started);
        return screenFormat;
    }

    public boolean stop() {
        logger.debug("+ this:{}", this.hashCode());
        // The listener is dropped before stopping, and start() does not restore it, so a restarted
        // instance reports no screen changes.
        this.listener = null;
        final boolean result = this.nativePtr != 0L && this.nativeStop(this.nativePtr);
        // started becomes false even when the native stop fails or the handle is 0.
        started = false;
        logger.debug("- result:{}", result);
        return result;
    }

    @Override
    protected void finalize() {
        logger.trace("this:{}", this.hashCode());
        // Stop comes before release so the native stop still receives a live handle.
        if (isStarted()) {
            stop();
        }
        if (nativePtr != 0L) {
            close();
        }
    }

    private native long  nativeCreate(boolean isApi35OrLater);
    private native void  nativeRelease(long pref);

    private native ScreenFormat nativeStart(long ptr);
    private native boolean      nativeStop(long pref);
    private native ByteBuffer   nativeCaptureScreen(long ptr);

    /**
     * Notified when the native side reports a screen change.
     */
    public interface RemoteDesktopListener {
        void onScreenChanged(RemoteDesktop remoteDesktop);
    }
}
