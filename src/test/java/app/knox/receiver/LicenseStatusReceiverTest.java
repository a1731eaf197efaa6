/*
 * Drives the add-on's licence receiver with one broadcast per error code and compares what a
 * registered client is told against the expected string resources. messagesFor binds the add-on,
 * registers a callback and then sends each code in CODES in order. After each broadcast it idles
 * the main looper, so the receiver runs before the next code goes out. The callback collects one
 * text per reported failure. Both tests send the same codes and differ only in the broadcast kind,
 * and so in which codes have a message of their own.
 */
package app.knox.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.galsario.streamer.addon.knox.KnoxClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.addon.remote.StringResIds;

@RunWith(RobolectricTestRunner.class)
public class LicenseStatusReceiverTest {
    /**
     * The order matters, because the expected lists pair with these codes by position. Eighteen
     * codes go out but seventeen messages are expected, so one broadcast adds none. The lists line
     * up when that broadcast is code 0, the only one sent with the success status.
     */
    static final int[] CODES = {0, 101, 102, 201, 203, 204, 205, 301, 401, 501, 502, 601, 208, 700, 701, 702, 703, 704};

    final Application app = RuntimeEnvironment.getApplication();

    /** Sends each error code in the broadcast of the given kind and returns what the client hears. */
    List<String> messagesFor(String kind) throws Exception {
        IBinder addon = KnoxClient.bind();
        KnoxClient.Callback callback = new KnoxClient.Callback();
        // The callback's binder is written into the call's data, and that is how the later
        // broadcasts reach it.
        KnoxClient.call(addon, 3, data -> data.writeStrongBinder(callback));
        for (int code : CODES) {
            app.sendBroadcast(new Intent("com.samsung.android.knox.intent.action." + kind + "_STATUS")
                    .putExtra("com.samsung.android.knox.intent.extra." + kind + "_STATUS", code == 0 ? "success" : "fail")
                    .putExtra("com.samsung.android.knox.intent.extra." + kind + "_ERROR_CODE", code));
            shadowOf(Looper.getMainLooper()).idle();
            // The second element of the last report carries the code just sent, so each step is
            // checked on its own before messages is read at the end.
            assertEquals(code, callback.last()[1]);
        }
        return callback.messages;
    }

    List<String> strings(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(app.getString(id));
        }
        return texts;
    }

    @Test
    public void everyKnoxLicenceErrorCodeBecomesItsMessage() throws Exception {
        List<String> expected = strings(StringResIds.LICENSE_ERROR_NULL_PARAMS, StringResIds.LICENSE_ERROR_UNKNOWN, StringResIds.LICENSE_ERROR_INVALID_LICENSE,
                StringResIds.LICENSE_ERROR_INVALID_PACKAGE, StringResIds.LICENSE_ERROR_TERMINATED, StringResIds.LICENSE_ERROR_DATE, StringResIds.LICENSE_ERROR_INTERNAL,
                StringResIds.LICENSE_ERROR_INTERNAL_SERVER, StringResIds.LICENSE_ERROR_NETWORK_DISCONNECTED, StringResIds.LICENSE_ERROR_NETWORK_GENERAL, StringResIds.LICENSE_ERROR_USER_DISAGREES,
                StringResIds.LICENSE_ERROR_REFUSED, StringResIds.LICENSE_ERROR_DEACTIVATED, StringResIds.LICENSE_ERROR_EXPIRED, StringResIds.LICENSE_ERROR_QUANTITY_EXHAUSTED,
                StringResIds.LICENSE_ERROR_ACTIVATION_NOT_FOUND, StringResIds.LICENSE_ERROR_QUANTITY_EXHAUSTED_AUTO_RELEASE);
        assertEquals(expected, messagesFor("KNOX_LICENSE"));
    }

    @Test
    public void theOlderLicenceKnowsFewerCodes() throws Exception {
        List<String> expected = strings(StringResIds.LICENSE_ERROR_NULL_PARAMS, StringResIds.LICENSE_ERROR_UNKNOWN, StringResIds.LICENSE_ERROR_INVALID_LICENSE,
                StringResIds.LICENSE_ERROR_INVALID_PACKAGE, StringResIds.LICENSE_ERROR_TERMINATED, StringResIds.LICENSE_ERROR_DATE, StringResIds.LICENSE_ERROR_INTERNAL,
                StringResIds.LICENSE_ERROR_INTERNAL_SERVER, StringResIds.LICENSE_ERROR_NETWORK_DISCONNECTED, StringResIds.LICENSE_ERROR_NETWORK_GENERAL, StringResIds.LICENSE_ERROR_USER_DISAGREES);
        // The older kind has messages only for the first eleven failure codes, 101 through 601.
        // For 208 and 700 to 704 the text falls back to the code itself, for example "License
        // error 208".
        for (int code : new int[] {208, 700, 701, 702, 703, 704}) {
            expected.add("License error " + code);
        }
        assertEquals(expected, messagesFor("LICENSE"));
    }
}
