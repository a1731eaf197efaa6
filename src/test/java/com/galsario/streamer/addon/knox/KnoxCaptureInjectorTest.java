/*
 * Talks to the capture and injection provider through raw binder transactions, numbered by the
 * constants below. Before each test, a transaction on the bound service yields the provider's
 * binder, and its interface descriptor is checked. The tests inject mouse and key events into a
 * KnoxClient.Screen in front and watch what it receives. They also create a capture session and
 * count frames reaching a client surface, and ask for a reboot, the launch intent and the add-on
 * version. Parcelable arguments and results follow AIDL's layout: a leading 1 marks a present
 * object, followed by its fields.
 */
package com.galsario.streamer.addon.knox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.PowerManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.bean.CaptureSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class KnoxCaptureInjectorTest {
    static final int INJECT_MOTION = 1, INJECT_GENERIC_MOTION = 2, INJECT_KEY = 3, SET_CONFIG = 4,
            CREATE_CAPTURE_SESSION = 5, IS_READY = 9, GET_LAUNCH_INTENT = 10, GET_VERSION = 11;

    final Application app = RuntimeEnvironment.getApplication();
    IBinder provider;

    @Before
    public void bindProvider() throws Exception {
        // Transaction 5 on the service's own binder takes no arguments; its reply carries the
        // provider's binder.
        provider = KnoxClient.call(KnoxClient.bind(), 5, data -> { }).readStrongBinder();
        assertEquals("com.galsario.streamer.addon.knox.IKnoxProvider", provider.getInterfaceDescriptor());
    }

    /**
     * Writes the event behind a presence marker, plus one more int, and reads a non-zero reply as
     * accepted.
     */
    boolean inject(int code, android.os.Parcelable event) throws Exception {
        return KnoxClient.call(provider, code, data -> {
            data.writeInt(1);
            event.writeToParcel(data, 0);
            data.writeInt(1);
        }).readInt() != 0;
    }

    /**
     * Builds a single-pointer mouse event with the given action, button state and position; times,
     * meta state and device id are 0, and the source is the mouse.
     */
    static MotionEvent mouse(int action, int buttons, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, buttons, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0);
    }

    @Test
    public void mouseEventsBecomeTouchesAndKeysOfTheForegroundWindow() throws Exception {
        KnoxClient.grant("com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL");
        // The resumed Screen is the window in front, and it records every event it receives.
        KnoxClient.Screen screen = Robolectric.buildActivity(KnoxClient.Screen.class).setup().get();

        // Seven injections are accepted but six events arrive, because the buttonless hover move
        // produces none. Primary down, move and up become touchscreen events at the same positions
        // (y 20, then 40). A BUTTON_BACK press becomes KEYCODE_BACK. The Enter key and the scroll
        // pass through unchanged.
        assertTrue(inject(INJECT_MOTION, mouse(MotionEvent.ACTION_MOVE, 0, 5, 5)));
        assertTrue(inject(INJECT_MOTION, mouse(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_PRIMARY, 10, 20)));
        assertTrue(inject(INJECT_MOTION, mouse(MotionEvent.ACTION_MOVE, MotionEvent.BUTTON_PRIMARY, 30, 40)));
        assertTrue(inject(INJECT_MOTION, mouse(MotionEvent.ACTION_UP, 0, 30, 40)));
        assertTrue(inject(INJECT_MOTION, mouse(MotionEvent.ACTION_DOWN, MotionEvent.BUTTON_BACK, 0, 0)));
        assertTrue(inject(INJECT_KEY, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(inject(INJECT_GENERIC_MOTION, mouse(MotionEvent.ACTION_SCROLL, 0, 1, 1)));

        assertEquals(6, screen.events.size());
        MotionEvent down = (MotionEvent) screen.events.get(0);
        assertEquals(MotionEvent.ACTION_DOWN, down.getAction());
        assertEquals(InputDevice.SOURCE_TOUCHSCREEN, down.getSource());
        assertEquals(20f, down.getY(), 0f);
        assertEquals(40f, ((MotionEvent) screen.events.get(1)).getY(), 0f);
        assertEquals(MotionEvent.ACTION_UP, ((MotionEvent) screen.events.get(2)).getAction());
        assertEquals(KeyEvent.KEYCODE_BACK, ((KeyEvent) screen.events.get(3)).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_ENTER, ((KeyEvent) screen.events.get(4)).getKeyCode());
        assertEquals(MotionEvent.ACTION_SCROLL, ((MotionEvent) screen.events.get(5)).getAction());
    }

    @Test
    public void aCaptureSessionSendsItsFramesToTheClientSurface() throws Exception {
        // The rotation override is read when the session is created, so the session reports 90.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("KNOX_CAPTURE_ROTATION_OVERRIDE", 90).commit();
        Parcel reply = KnoxClient.call(provider, CREATE_CAPTURE_SESSION, data -> { data.writeInt(0); data.writeInt(0); });
        // The leading 1 marks a session present in the reply, and the session's fields follow it.
        assertEquals(1, reply.readInt());
        CaptureSession session = CaptureSession.CREATOR.createFromParcel(reply);
        assertEquals(320, session.width);
        assertEquals(470, session.height);
        assertEquals(90, session.rotation);
        // The provider reports ready once a session exists.
        assertEquals(1, KnoxClient.call(provider, IS_READY, data -> { }).readInt());

        AtomicInteger frames = new AtomicInteger();
        SurfaceTexture texture = new SurfaceTexture(0);
        texture.setOnFrameAvailableListener(surfaceTexture -> frames.incrementAndGet());
        // The binder lives in this process, so queryLocalInterface returns the provider object
        // itself, and its methods can be called directly.
        KnoxProvider client = (KnoxProvider) provider.queryLocalInterface("com.galsario.streamer.addon.knox.IKnoxProvider");
        client.setSurface(new Surface(texture));
        // Frames are delivered on the main looper; after idling, exactly one has reached the
        // client's texture.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frames.get());

        // reset ends the capture.
        client.reset();
        assertFalse(((KnoxCaptureInjector) client).isCapturing());
    }

    @Test
    public void setConfigRebootsTheDeviceAndTheProviderNamesItsEntryAndVersion() throws Exception {
        // The string argument becomes the reboot reason, which the shadow PowerManager records.
        KnoxClient.call(provider, SET_CONFIG, data -> data.writeString("remote reboot"));
        assertEquals("remote reboot", shadowOf(app.getSystemService(PowerManager.class)).getRebootReasons().get(0));

        Parcel launch = KnoxClient.call(provider, GET_LAUNCH_INTENT, data -> { });
        assertEquals(1, launch.readInt());
        // The launch intent carries the same action that ConfigActivity is resolved by.
        assertEquals("com.galsario.streamer.addon.knox.config", Intent.CREATOR.createFromParcel(launch).getAction());
        assertEquals("3.11.4", KnoxClient.call(provider, GET_VERSION, data -> { }).readString());
    }
}
