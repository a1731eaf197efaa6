/*
 * Checks that DeviceUtils.showAlert launches ErrorDialogActivity with the given title and message,
 * and what each of the dialog's three buttons does. The alert helper takes the intent showAlert
 * started from the application and builds the activity from it, so the activity gets the same
 * extras a real launch gives. Every click is followed by idling the main looper, so the click's
 * work, finishing the activity included, has run before the checks.
 */
package com.allarex.pksafety.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogActivityTest {

    /**
     * getNextStartedActivity consumes the started intent, so each call here picks up the intent of
     * its own showAlert.
     */
    private static ErrorDialogActivity alert(String title, String message) {
        Application application = RuntimeEnvironment.getApplication();
        DeviceUtils.showAlert(application, title, message);
        Intent started = shadowOf(application).getNextStartedActivity();
        return Robolectric.buildActivity(ErrorDialogActivity.class, started).setup().get();
    }

    private static void click(int button) {
        // Acts on the latest dialog, which is the one of the most recently built activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showAlertOpensTheDialogWhoseEmailSendsTheErrorReport() {
        ErrorDialogActivity activity = alert("Engine not activated", "Please start PDP Engine first");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Engine not activated", shadowOf(dialog).getTitle());
        assertEquals("Please start PDP Engine first", shadowOf(dialog).getMessage());

        // The neutral button sends the error report by email.
        click(AlertDialog.BUTTON_NEUTRAL);

        // The started intent wraps the email intent in its EXTRA_INTENT extra.
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The report holds the app version and the title as the error message, and ends with the
        // licence line, "No" because nothing stored a licence in this test.
        String report = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("App Version: 1.0"));
        assertTrue(report, report.contains("Error Message : Engine not activated"));
        assertTrue(report, report.endsWith("Device License Activated : No"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryClosesTheDialogAndMoreInfoOpensTheFaq() {
        ErrorDialogActivity retried = alert("Login failed, check network", "Not Ok");
        // Retry only finishes the activity; the negative button below first starts a view intent
        // and then finishes.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(retried.isFinishing());

        ErrorDialogActivity informed = alert("Login failed, check network", "Not Ok");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(informed).getNextStartedActivity().getAction());
        assertTrue(informed.isFinishing());
    }
}
