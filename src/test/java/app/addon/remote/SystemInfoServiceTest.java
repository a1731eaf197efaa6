/*
 * Robolectric tests of the system-information binder, fetched with call code 6 before each test.
 * With the needed permissions granted and shadow values set for the serial, the line number and
 * the IMEI, they check each answer, including the switch to the phone number through a preference.
 * They also check that the serial comes back null without the inventory permission, or when it
 * consists only of zeros.
 */
package app.addon.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import com.galsario.streamer.addon.knox.KnoxClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoServiceTest {
    static final int SERIAL_NUMBER = 1, IMEI = 2, ACCOUNTS = 3, RUNNING_APPS = 4;

    final Application app = RuntimeEnvironment.getApplication();
    IBinder systemInfo;

    @Before
    public void bindSystemInfo() throws Exception {
        systemInfo = KnoxClient.call(KnoxClient.bind(), 6, data -> { }).readStrongBinder();
    }

    String serialNumber() throws Exception {
        // Each call sends an empty request and reads back one string, which may be null.
        return KnoxClient.call(systemInfo, SERIAL_NUMBER, data -> { }).readString();
    }

    @Test
    public void answersSerialOrPhoneNumberImeiAndRunningApps() throws Exception {
        KnoxClient.grant("com.samsung.android.knox.permission.KNOX_INVENTORY");
        KnoxClient.grant("com.samsung.android.knox.permission.KNOX_APP_MGMT");
        KnoxClient.grant("android.permission.READ_PHONE_STATE");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        ShadowBuild.setSerial("R58M40ABCDE");
        shadowOf(telephony).setLine1Number("+15550100");
        shadowOf(telephony).setImei("490154203237518");

        assertEquals("R58M40ABCDE", serialNumber());
        // commit writes synchronously, so the next call already sees the preference and answers
        // with the line number instead of the serial.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(StringResIds.KEY_USE_PHONE_NUMBER), true).commit();
        assertEquals("+15550100", serialNumber());
        assertEquals("490154203237518", KnoxClient.call(systemInfo, IMEI, data -> { }).readString());
        // The test environment adds no accounts, so the count expected is 0.
        assertEquals(0, KnoxClient.call(systemInfo, ACCOUNTS, data -> { }).readInt());
        // The list of running apps must include the test's own package.
        assertTrue(KnoxClient.call(systemInfo, RUNNING_APPS, data -> { }).createStringArrayList()
                .contains(app.getPackageName()));
    }

    @Test
    public void theEmptySerialAndARefusedInventoryGiveNoSerial() throws Exception {
        // Without the inventory permission, a serial that has been set is still not returned.
        ShadowBuild.setSerial("R58M40ABCDE");
        assertNull(serialNumber());

        KnoxClient.grant("com.samsung.android.knox.permission.KNOX_INVENTORY");
        // With the permission granted, a serial of only zeros also gives null.
        ShadowBuild.setSerial("00000000000");
        assertNull(serialNumber());
    }
}
