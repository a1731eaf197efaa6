package com.galsario.streamer.addon.knox;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.samsung.android.knox.remotecontrol.RemoteInjection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KnoxProbe {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    private RemoteDesktop desktop;
    private RemoteInjection injection;

    private RemoteDesktop.ScreenFormat screenFormat;
    private final Point displaySize = new Point();
    private boolean injectSucceeded;
    private int captureRotation;
    private Throwable error;

    public KnoxProbe(RemoteDesktop desktop, RemoteInjection injection) {
        logger.trace("this:{}", hashCode());

        this.desktop = desktop;
        this.injection = injection;
    }

    private void readScreenFormat(RemoteDesktop desktop) {
        // Returns null when capture cannot start. stop is still called so the desktop isn't left
        // running.
        screenFormat = desktop.start();
        if (screenFormat == null) {
            desktop.stop();
            return;
        }

        // Left at (0, 0) when no format was read.
        displaySize.x = screenFormat.width;
        displaySize.y = screenFormat.height;
        desktop.captureScreen();
        desktop.stop();
    }

    private boolean injectTap(RemoteInjection injection, Point displaySize) {
        logger.debug("injectPointerEvent displaySize:{}", displaySize);
        final int SCREEN_X = displaySize.x;
        final int SCREEN_Y = displaySize.y;

        long eventTime = SystemClock.uptimeMillis();
        // Taps the bottom-right pixel, for example (1079, 2339) on a 1080x2340 display.
        MotionEvent event = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, SCREEN_X - 1, SCREEN_Y - 1, 0);
        boolean succDown = injection.injectPointerEvent(event, true);

        logger.debug("injectPointerEvent succ:{}", succDown);

        if (succDown) {
            // A CANCEL is sent instead of UP, so the gesture is aborted and no click is delivered.
            event = MotionEvent.obtain(eventTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, SCREEN_X - 1, SCREEN_Y - 1, 0);
            injection.injectPointerEvent(event, true);
        }

        return succDown;
    }

    public void execute() {
        try {
            // test capture
            readScreenFormat(desktop);
            // test injection
            try {
                // A SecurityException from injection is recorded without aborting, so the capture
                // result is kept and close still runs.
                injectSucceeded = injectTap(injection, displaySize);
            } catch (SecurityException e) {
                logger.error("execute error\n", e);
                error = e;
            }
            // Always reported as 0.
            captureRotation = 0;

            desktop.close();
        } catch (Throwable e) {
            logger.error("execute error\n", e);
            error = e;
            // Any other failure may skip the stop and close above, so they run here.
            desktop.stop();
            desktop.close();
        }
    }

    public int getCaptureRotation() {
        return captureRotation;
    }

    public Throwable getError() {
        return error;
    }

    public boolean hasScreenFormat() {
        return screenFormat != null;
    }

    public boolean isInjectSucceeded() {
        return injectSucceeded;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        logger.trace("this:{}", hashCode());
    }
}
