/*
 * Drives the command-result receiver and the licence-status receiver with broadcasts, then reads
 * back what they stored through AppController. Both helpers send the broadcast and then idle the
 * main looper, because Robolectric delivers broadcasts on that looper and the receivers' writes
 * appear only after it runs. The tests expect loadString to give an empty string for a key that
 * was never written, and use that to show a receiver stored nothing.
 */
package com.allarex.pksafety.receivers;

import android.content.Context;
import android.content.Intent;

import com.allarex.pksafety.app.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiversTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void command(String command, String result) {
        // The receiver is chosen by class, so the intent needs no action.
        Intent intent = new Intent().setClass(context, CommandResultReceiver.class);
        context.sendBroadcast(intent.putExtra("Command", command).putExtra("Result", result));
        shadowOf(getMainLooper()).idle();
    }

    private void licence(String action, String status) {
        // The licence receiver is reached by action alone, and the tests expect both actions to
        // write the same key.
        context.sendBroadcast(new Intent(action).putExtra("License_Status", status));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void engineResultsAreStored() {
        // "OK" on a disable command stores "FALSE" and on an enable or hide stores "TRUE"; the
        // failed package disable must leave the licence flag false and show the latest toast.
        command("SVOICE_DISABLE", "OK");
        command("FACTORY_RESET_ENABLE", "OK");
        command("STATUS_BAR_HIDE", "OK");
        command("PACKAGE_DISABLE", "Failed");

        assertEquals("FALSE", AppController.loadString(context, "SVOICE_STATUS"));
        assertEquals("TRUE", AppController.loadString(context, "FACTORY_RESET_STATUS"));
        assertEquals("TRUE", AppController.loadString(context, "STATUS_BAR_HIDE"));
        assertFalse(AppController.loadBoolean(context, "License_activated"));
        assertEquals("Package not disabled restart PDP Engine", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceAnswerIsStoredForBothActions() {
        licence("com.pdp.split.result", "OK");
        assertEquals("OK", AppController.loadString(context, "oem_license_activated"));

        // Any status other than "OK" is stored as "Failed", so "Denied" becomes "Failed".
        licence("com.pdp.lgmdm.result", "Denied");
        assertEquals("Failed", AppController.loadString(context, "oem_license_activated"));
    }

    @Test
    public void missingExtrasDoNotCrashTheReceivers() {
        // A null command or a null result must be ignored without a crash and without writing
        // SVOICE_STATUS.
        command(null, "OK");
        command("SVOICE_ENABLE", null);
        licence("com.pdp.lgmdm.result", null);
        // Called directly with an intent that has no action, so this checks the receiver's own
        // handling rather than delivery.
        new LicenseStatusReceiver().onReceive(context, new Intent());

        assertEquals("", AppController.loadString(context, "SVOICE_STATUS"));
        assertEquals("", AppController.loadString(context, "oem_license_activated"));
        // With a null status the split action still writes "Failed", while the lgmdm action above
        // left the key empty.
        licence("com.pdp.split.result", null);
        assertEquals("Failed", AppController.loadString(context, "oem_license_activated"));
    }
}
