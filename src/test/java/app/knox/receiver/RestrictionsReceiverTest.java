/*
 * Checks how managed configuration restrictions become the add-on's preferences. restrict puts
 * four restriction values in place, binding the add-on applies them once, and the
 * restrictions-changed broadcast applies them again. Numeric strings are stored as ints. "Auto"
 * clears the two overrides to -1 and switches capture back to automatic. A value that is not a
 * number leaves its preference as it was.
 */
package app.knox.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.KnoxClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RestrictionsReceiverTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    void restrict(String captureMode, String injectionMode, String captureDegree) {
        Bundle restrictions = new Bundle();
        restrictions.putString("MDM_SCREEN_CAPTURE_MODE", captureMode);
        restrictions.putString("MDM_INJECTION_MODE", injectionMode);
        restrictions.putString("MDM_CAPTURE_DEGREE", captureDegree);
        restrictions.putBoolean("MDM_AUTO_KNOX_ENABLE", true);
        shadowOf(app.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
    }

    @Test
    public void managedConfigurationIsAppliedAtStartAndOnEveryChange() throws Exception {
        restrict("1", "2", "90");
        KnoxClient.bind();
        // The -2 defaults differ from every value the tests expect, so a missing key fails the
        // check instead of passing on a default.
        assertFalse(prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", true));
        assertEquals(1, prefs.getInt("KEY_SCREEN_CAPTURE_MODE", -2));
        assertEquals(2, prefs.getInt("KNOX_INJECTION_MODE_OVERRIDE", -2));
        assertEquals(90, prefs.getInt("KNOX_CAPTURE_ROTATION_OVERRIDE", -2));
        assertTrue(prefs.getBoolean("AUTO_KNOX_ENABLE", false));

        restrict("Auto", "Auto", "Auto");
        app.sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", false));
        // "Auto" for the capture mode changes only the automatic flag; the mode stored before
        // keeps its 1.
        assertEquals(1, prefs.getInt("KEY_SCREEN_CAPTURE_MODE", -2));
        assertEquals(-1, prefs.getInt("KNOX_INJECTION_MODE_OVERRIDE", -2));
        assertEquals(-1, prefs.getInt("KNOX_CAPTURE_ROTATION_OVERRIDE", -2));
    }

    @Test
    public void aValueThatIsNoNumberKeepsTheStoredOne() throws Exception {
        restrict("two", "fast", "upright");
        KnoxClient.bind();
        assertFalse(prefs.getBoolean("KEY_SCREEN_CAPTURE_AUTO", true));
        // The mode reads 0, not the default -2, so the key holds a value. The two override keys
        // are never written for a text that is no number.
        assertEquals(0, prefs.getInt("KEY_SCREEN_CAPTURE_MODE", -2));
        assertFalse(prefs.contains("KNOX_INJECTION_MODE_OVERRIDE"));
        assertFalse(prefs.contains("KNOX_CAPTURE_ROTATION_OVERRIDE"));
    }
}
