/*
 * Bridges a remote-control host to the Knox remote-injection and screen-capture APIs: incoming
 * input events are rescaled and passed to RemoteInjection, while frames flow from a RemoteDesktop
 * session into a NativeWindow. createCaptureSession opens the desktop session and reports its size
 * and rotation, setSurface attaches the output window and pushes a first frame, and later frames
 * are pushed whenever the desktop listener reports a change. The instance lock guards the desktop,
 * window and format fields that these paths share. Scale factors are recomputed from the capture
 * format, the current window size and stored preferences when readiness is checked or the screen
 * size changes.
 */
package com.galsario.streamer.addon.knox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.devicesecurity.PasswordPolicy;
import com.samsung.android.knox.remotecontrol.RemoteInjection;
import com.galsario.streamer.addon.knox.bean.CaptureSession;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KnoxCaptureInjector extends KnoxProvider.KnoxProviderStub {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");
    private final Context context;
    private final RemoteInjection injection;
    /**
     * The live capture session, or null when not capturing; isCapturing and the scale selection
     * both test it.
     */
    private RemoteDesktop desktop;
    /**
     * Format from the latest session start, probe included, holding capture size, default size and
     * linesize; reset leaves it set, so scale computation still reads it afterwards.
     */
    private RemoteDesktop.ScreenFormat screenFormat;
    private NativeWindow window;
    /**
     * Passed to setGeometry on each attach; createCaptureSession sets it to 1, and before that it
     * is 0.
     */
    private int windowFlags;
    /**
     * Row length sent with every frame, copied from the format's linesize.
     */
    private int stride;
    /**
     * Starts at 1x1 so that the first real measurement always counts as a change.
     */
    private Point realSize = new Point(1, 1);
    /**
     * Multipliers applied to incoming coordinates; 1.0 passes them through unchanged.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    /**
     * Single-pointer arrays shared by all instances and reused for every synthesized touch event;
     * the coordinates are rewritten just before each obtain call.
     */
    static final MotionEvent.PointerProperties[] pointerProperties = new MotionEvent.PointerProperties[1];
    static final MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[1];

    static {
        // Pointer id 0 with a finger tool type, so each synthesized event describes one finger.
        pointerProperties[0] = new MotionEvent.PointerProperties();
        pointerProperties[0].id = 0;
        pointerProperties[0].toolType = MotionEvent.TOOL_TYPE_FINGER;

        pointerCoords[0] = new MotionEvent.PointerCoords();
    }

    public KnoxCaptureInjector(Context context) {
        logger.trace("this:{}", hashCode());
        this.context = context;
        // Fetched once; every inject method goes through this object.
        injection = EnterpriseDeviceManager.getInstance(context).getRemoteInjection();
        logger.info("Build number <{}>", Build.DISPLAY);
        logger.info("Security patch <{}>", Build.VERSION.SECURITY_PATCH);
        logger.info("Knox API level <{}>", EnterpriseDeviceManager.getAPILevel());
        // Replaces the 1x1 placeholder with the measured window size.
        updateRealSize();
    }

    /**
     * Each screen change pushes one frame; after the first frame sent by setSurface, this is the
     * path that later frames take.
     */
    private final RemoteDesktop.RemoteDesktopListener desktopListener = new RemoteDesktop.RemoteDesktopListener() {
        @Override
        public void onScreenChanged(RemoteDesktop remoteDesktop) {
            sendFrame();
        }
    };

    // 1 while the primary mouse button is held, -1 otherwise
    private int touchState = -1;

    @Override
    public boolean injectMotionEvent(MotionEvent event, boolean sync) {
        // Mouse events are translated into touch or key events; events from any other source skip
        // this block and reach the scaled pass-through at the end.
        if (((event.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE)) {

            int action = event.getAction();
            // Button transitions are computed only on down and up. Example: lastButtonState 0 and
            // a down with PRIMARY gives pressed = PRIMARY; the following up with state 0 gives
            // released = PRIMARY.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                int buttonState = event.getButtonState();
                pressedButtons = buttonState & ~lastButtonState;
                releasedButtons = lastButtonState & ~buttonState;
                lastButtonState = buttonState;
            }
            // Scaled into the shared coords; with scaleX 0.5, a mouse x of 500 becomes 250.
            pointerCoords[0].x = event.getX(0)*scaleX;
            pointerCoords[0].y = event.getY(0)*scaleY;
            if (action == MotionEvent.ACTION_DOWN) {
                // Only the first matching button is handled, checked as primary, then back, then
                // tertiary; the primary button becomes a touch down, back maps to KEYCODE_BACK and
                // tertiary maps to KEYCODE_HOME.
                if ((pressedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
                    touchState = 1;
                    // The source is rewritten to touchscreen so the click is injected as a finger
                    // touch at the scaled point.
                    MotionEvent injectEvent = MotionEvent.obtain(
                            event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_DOWN,
                            event.getPointerCount(), pointerProperties, pointerCoords,
                            event.getMetaState(), event.getButtonState(), event.getXPrecision(), event.getYPrecision(),
                            event.getDeviceId(), event.getEdgeFlags(), InputDevice.SOURCE_TOUCHSCREEN,
                            event.getFlags());
                    return injection.injectPointerEvent(injectEvent, sync);
                } else if ((pressedButtons & MotionEvent.BUTTON_BACK) != 0) {
                    return injectKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), sync);
                } else if ((pressedButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
                    return injectKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME), sync);
                }
                // A down with no mapped button is swallowed and still reported as success.
                return true;
            } else if (action == MotionEvent.ACTION_UP) {
                if ((releasedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
                    // Clearing touchState stops later moves from being injected as drags.
                    touchState = -1;
                    MotionEvent injectEvent = MotionEvent.obtain(
                            event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP,
                            event.getPointerCount(), pointerProperties, pointerCoords,
                            event.getMetaState(), event.getButtonState(), event.getXPrecision(), event.getYPrecision(),
                            event.getDeviceId(), event.getEdgeFlags(), InputDevice.SOURCE_TOUCHSCREEN,
                            event.getFlags());
                    return injection.injectPointerEvent(injectEvent, sync);
                } else if ((releasedButtons & MotionEvent.BUTTON_BACK) != 0) {
                    return injectKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), sync);
                } else if ((releasedButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
                    return injectKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME), sync);
                }
                return true;
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves while the primary button is up are dropped, so only drags reach the
                // device.
                if (touchState != 1) {
                    return true;
                }
                MotionEvent injectEvent = MotionEvent.obtain(
                        event.getDownTime(), event.getEventTime(), event.getAction(),
                        event.getPointerCount(), pointerProperties, pointerCoords,
                        event.getMetaState(), event.getButtonState(), event.getXPrecision(), event.getYPrecision(),
                        event.getDeviceId(), event.getEdgeFlags(), InputDevice.SOURCE_TOUCHSCREEN,
                        event.getFlags());
                return injection.injectPointerEvent(injectEvent, sync);
            } else if (action == MotionEvent.ACTION_BUTTON_PRESS ||
                    action == MotionEvent.ACTION_BUTTON_RELEASE) {
                return true;
            }
        }
        // The scale factors can change at runtime, so they are applied per event.
        event.setLocation(event.getX(0) * scaleX, event.getY(0) * scaleY);
        // The caller's own event is modified in place before it is injected.
        return injection.injectPointerEvent(event, sync);
    }

    /**
     * Button mask seen at the previous down or up; it starts at 0.
     */
    private int lastButtonState;
    private int pressedButtons, releasedButtons;

    @Override
    public boolean injectGenericMotionEvent(MotionEvent event, boolean sync) {
       // Generic motion events go to trackball injection without any scaling.
       return injection.injectTrackballEvent(event, sync);
    }

    @Override
    public boolean injectKeyEvent(KeyEvent event, boolean sync) {
        return injection.injectKeyEvent(event, sync);
    }

    @Override
    public Intent getLaunchIntent() {
        // An intent carrying only this action string, with no component or extras.
        Intent intent = new Intent();
        intent.setAction("com.galsario.streamer.addon.knox.config");
        return intent;
    }

    private void sendFrame() {
        // Holding the lock keeps the window and session from being swapped mid-frame; each guard
        // below logs and skips the frame.
        synchronized (this) {
            if (this.desktop == null) {
                logger.warn("Capture not started");
                return;
            }
            if (this.window == null) {
                logger.warn("Surface not available");
                return;
            }
            if (!this.desktop.isStarted()) {
                logger.info("Session not started, skip capture");
                return;
            }
            ByteBuffer buffer = this.desktop.captureScreen();
            if (buffer == null) {
                logger.warn("Failed to capture screen");
                return;
            }
            int ret = this.window.sendFrame(buffer, screenFormat.width, screenFormat.height, stride);
            // A nonzero result closes and drops the window and stops the session; the session
            // stays assigned, so isCapturing stays true until reset.
            if (ret != 0) {
                logger.warn("Failed to send frame {}", ret);
                this.window.close();
                this.window = null;
                this.desktop.stop();
            }
        }
    }

    /**
     * Opens a listener-less session only to read the screen format, then tears it down. It does
     * nothing while a live session exists, so that session is never replaced. It holds the
     * instance lock, as session creation does.
     */
    private synchronized void probeScreenFormat() {
        if (desktop == null) {
            // The probe session has no listener, so it never pushes frames.
            desktop = new RemoteDesktop(null);
            screenFormat = desktop.start();
            if (screenFormat == null) {
                logger.error("Failed to start capture");
            }
            desktop.captureScreen();
            desktop.stop();
            desktop.close();
            desktop = null;
        }
    }
    /**
     * Acts only when the window size has changed. While capturing, it rebuilds the session at the
     * new size, pushes a frame to the window that is still attached, and rescales; otherwise it
     * only probes the format and rescales.
     */
    private void recapture() {
        if (!updateRealSize()) {
            return;
        }
        if (desktop != null) {
            try {
                reset();
                // Both size arguments are used only for logging; the session size comes from the
                // new format.
                createCaptureSession(0, 0);
                sendFrame();
                updateInjectionScale();
            } catch (RemoteException ex) {
                logger.warn("Failed to recapture ({})", ex.toString());
            }
        } else {
            probeScreenFormat();
            updateInjectionScale();
        }
    }
    /**
     * On R and later it uses the current window bounds, and on older builds the real display size.
     * It returns true only on a change; rotating 1080x2340 to 2340x1080 returns true and stores
     * the new size.
     */
    private boolean updateRealSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = wm.getCurrentWindowMetrics().getBounds();
            size.x = bounds.width();
            size.y = bounds.height();
        } else {
            wm.getDefaultDisplay().getRealSize(size);
        }
        boolean sizeChanged = !size.equals(realSize);
        if (sizeChanged) {
            realSize = size;
        }
        return sizeChanged;
    }
    /**
     * Does nothing until a format is known. Each factor is a target size over realSize; for a
     * capture of 720x1560 on a 1080x2340 window both factors are about 0.667, so a click at x 540
     * maps to 360.
     */
    public void updateInjectionScale() {
        if (screenFormat == null) {
            return;
        }
        if (desktop == null) {
            logger.info("In system capture mode or not in capture mode");
        } else {
            logger.info("In Knox capture mode");
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no override, so the factors are chosen from the format, the API level and the
        // capture state.
        int mode = preferences.getInt("KNOX_INJECTION_MODE_OVERRIDE", -1);
        if (mode == -1) {
            logger.info("Injection mode <Auto detected>");
            // A square capture uses swapped default sizes when not capturing; default 1080x2340 on
            // a 1080x2340 window gives scaleX 2340/1080 ≈ 2.167 and scaleY 1080/2340 ≈ 0.462.
            if (screenFormat.width == screenFormat.height) {
                if (desktop == null) {
                    scaleX = screenFormat.defaultHeight * 1.0f / realSize.x;
                    scaleY = screenFormat.defaultWidth * 1.0f / realSize.y;
                } else {
                    scaleX = screenFormat.width * 1.0f / realSize.x;
                    scaleY = screenFormat.height * 1.0f / realSize.y;
                }
            } else if (EnterpriseDeviceManager.getAPILevel() >= 33) {
                 // From Knox API level 33, coordinates pass through unchanged for non-square
                 // formats.
                 scaleX = 1.0f;
                 scaleY = 1.0f;
            } else if (EnterpriseDeviceManager.getAPILevel() >= 30) {
                // Levels 30 to 32: when the capture matches the default size, scaling is applied
                // only outside a session.
                if (screenFormat.defaultWidth == screenFormat.width &&
                        screenFormat.defaultHeight == screenFormat.height) {
                    if (desktop == null) {
                        scaleX = screenFormat.width * 1.0f / realSize.x;
                        scaleY = screenFormat.height * 1.0f / realSize.y;
                    } else {
                        scaleX = 1.0f;
                        scaleY = 1.0f;
                    }
                } else {
                    // Outside a session, two ratios multiply; default 1440x3120 and capture
                    // 720x1560 on a 1440x3120 window give 1.0 × 0.5 = 0.5.
                    scaleX = screenFormat.defaultWidth * 1.0f / realSize.x;
                    scaleY = screenFormat.defaultHeight * 1.0f / realSize.y;
                    if (desktop == null) {
                        scaleX *= screenFormat.width * 1.0f / realSize.x;
                        scaleY *= screenFormat.height * 1.0f / realSize.y;
                    }
                }
            } else if (EnterpriseDeviceManager.getAPILevel() >= 28) {
                // Levels 28 and 29: outside a session the capture size is used, inside a session
                // the default size is used, apart from the listed model.
                if (desktop == null) {
                    scaleX = screenFormat.width * 1.0f / realSize.x;
                    scaleY = screenFormat.height * 1.0f / realSize.y;
                } else {
                    // SM-T390 scales by the capture size instead of the default size.
                    String model = Build.MODEL;
                    if (model != null && model.equals("SM-T390")) {
                        scaleX = screenFormat.width * 1.0f / realSize.x;
                        scaleY = screenFormat.height * 1.0f / realSize.y;
                    } else {
                        scaleX = screenFormat.defaultWidth * 1.0f / realSize.x;
                        scaleY = screenFormat.defaultHeight * 1.0f / realSize.y;
                    }
                }
            } else {
                // Below level 28, only the non-capturing case is scaled, using the capture size.
                if (desktop == null) {
                    scaleX = screenFormat.width * 1.0f / realSize.x;
                    scaleY = screenFormat.height * 1.0f / realSize.y;
                } else {
                    scaleX = 1.0f;
                    scaleY = 1.0f;
                }
            } 
        } else if (mode == 0) {
            // Override values 0, 1 and 2 force one rule each; any other value leaves the previous
            // factors unchanged.
            logger.info("Injection mode <Screen orientation>");
            scaleX = 1.0f;
            scaleY = 1.0f;
        } else if (mode == 1) {
            logger.info("Injection mode <Capture orientation>");
            scaleX = screenFormat.width * 1.0f / realSize.x;
            scaleY = screenFormat.height * 1.0f / realSize.y;
        } else if (mode == 2) {
            logger.info("Injection mode <Knox default orientation>");
            if (screenFormat.width == screenFormat.height) {
                scaleX = screenFormat.defaultHeight * 1.0f / realSize.x;
                scaleY = screenFormat.defaultWidth * 1.0f / realSize.y;
            } else {
                scaleX = screenFormat.defaultWidth * 1.0f / realSize.x;
                scaleY = screenFormat.defaultHeight * 1.0f / realSize.y;
            }
        }
        logger.info("RealSize:{}x{} CaptureSize:{}x{} DefaultSize:{}x{} Factor:{}x{}",
                realSize.x, realSize.y,
                screenFormat.width, screenFormat.height,
                screenFormat.defaultWidth, screenFormat.defaultHeight,
                scaleX, scaleY);
    }

    public boolean isCapturing() {
        return desktop != null;
    }

    public void scheduleRecapture() {
        // Posts to the calling thread's looper, so recapture runs on that thread 500 ms later.
        new Handler(Looper.myLooper())
                .postDelayed(this::recapture, 500);
    }
    /**
     * Tears down a live session and ignores a RemoteException; the attached window is left open.
     */
    public void releaseCapture() {
        if (desktop != null) {
            logger.trace("this:{}", hashCode());
            try {
                reset();
            } catch (RemoteException ex) {
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        logger.trace("this:{}", hashCode());
        // Releases any session that is still live when the object is finalized.
        releaseCapture();
    }

    @Override
    public synchronized void setSurface(Surface surface) {
        // Closes any previous window, sizes the new one from the current format, then pushes a
        // frame right away, so the surface shows content before the next screen change.
        logger.debug("+ this:{} attach surface:{}", hashCode(), surface);
        if (this.window != null) {
            this.window.close();
        }
        this.window = new NativeWindow(surface);
        this.window.setGeometry(screenFormat.width, screenFormat.height, windowFlags);
        sendFrame();
        logger.debug("-");
    }

    @Override
    public void setPreviewSurface(Surface surface) {
        logger.debug("+ this:{} detach surface:{}", hashCode(), surface);
        // The surface argument is only logged; the call just detaches the current window.
        synchronized (this) {
            if (this.window != null) {
                this.window.close();
                this.window = null;
            }
        }
        logger.debug("-");
    }

    @Override
    public boolean isReady() {
        // Logs both stored modes, probes the format, recomputes the scale, and always returns
        // true.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int mode = preferences.getInt("KNOX_INJECTION_MODE", 0);
        logger.info("Inject mode {}", mode);
        mode = preferences.getInt("KNOX_INJECTION_MODE_OVERRIDE", -1);
        if (mode != -1) {
            logger.info("Inject mode override {}", mode);
        }
        // The probe does nothing while a session is live, so an active capture is kept.
        probeScreenFormat();
        updateInjectionScale();
        return true;
    }

    @Override
    public void setConfig(String config) {
        logger.trace("this:{} reason:{}", hashCode(), config);
        // The config string is passed as the reboot reason; a SecurityException is logged and
        // swallowed.
        PasswordPolicy policy = EnterpriseDeviceManager.getInstance(context).getPasswordPolicy();
        try {
            policy.reboot(config);
        } catch (SecurityException ex) {
            logger.warn("SecurityException:", ex);
        }
    }

    @Override
    public String getVersion() {
        return "3.11.4";
    }

    @Override
    public void reset() throws RemoteException {
        logger.trace("+ this:{}", hashCode());
        // The size is refreshed before teardown so the next scale computation sees it, though the
        // change flag is discarded.
        updateRealSize();
        synchronized (this) {
            if (desktop != null) {
                logger.debug("Stop capture session");
                desktop.stop();
                desktop.close();
                desktop = null;
            }
        }
        logger.trace("-");
    }

    @Override
    public CaptureSession createCaptureSession(int width, int height) throws RemoteException {
        logger.trace("+ this:{} width:{} height:{}", hashCode(), width, height);
        if (desktop != null) {
            logger.warn("Re-start capture while previous capture not quit properly");
            // An earlier session is torn down first, outside the lock, which is taken again below.
            reset();
        }
        synchronized (this) {
            desktop = new RemoteDesktop(desktopListener);

            screenFormat = desktop.start();
            // On failure the unstarted session is closed and dropped, and null is returned.
            if (screenFormat == null) {
                logger.error("Failed to start capture");
                desktop.stop();
                desktop.close();
                desktop = null;
                return null;
            }
            // Applied by the next setSurface call when it sets the window geometry.
            windowFlags = 1;
            stride = screenFormat.linesize;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            int degree = preferences.getInt("KNOX_CAPTURE_ROTATION", 0);
            logger.info("Rotation degree {} width:{} height:{}",
                    degree, screenFormat.width, screenFormat.height);
            // KNOX_CAPTURE_ROTATION_OVERRIDE, when set, replaces the stored rotation.
            int degreeOver = preferences.getInt("KNOX_CAPTURE_ROTATION_OVERRIDE", -1);
            if (degreeOver != -1) {
                logger.info("Rotation degree override {}", degreeOver);
                degree = degreeOver;
            }
            // Refreshes realSize so scale factors computed for this session use the current window
            // size.
            updateRealSize();

            CaptureSession session = new CaptureSession();

            session.width = screenFormat.width;
            session.height = screenFormat.height;
            // Rotation in degrees, taken from preferences with the override applied.
            session.rotation = degree;

            logger.trace("- session:{}", session);

            return session;
        }
    }
}
