/*
 * Walks the warning dialog activity through its buttons. More info opens a view intent, and the
 * other button starts the remote manager and finishes the activity. The skip box stores a flag
 * that makes every later start finish at once.
 */
package com.allarex.pksafety.activity;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.allarex.pksafety.managers.RemoteManagerActivity;
import com.galsario.streamer.addon.knox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogSamsungSupportActivityTest {

    @Test
    public void buttonsWorkAndTheSkipBoxStopsTheWarningFromShowingAgain() {
        DialogSamsungSupportActivity activity = Robolectric.buildActivity(DialogSamsungSupportActivity.class).setup().get();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.samsung_warning_more_info).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.samsung_warning_trypdpengine).performClick();
        assertEquals(RemoteManagerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second instance is needed because the first has already finished.
        DialogSamsungSupportActivity second = Robolectric.buildActivity(DialogSamsungSupportActivity.class).setup().get();
        second.findViewById(R.id.samsung_warning_skip_message).performClick();
        // The skip box alone stores the flag; ok then only closes the dialog.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(second).getBoolean("dont_show_samsung_warning", false));
        second.findViewById(R.id.samsung_warning_ok).performClick();
        assertTrue(second.isFinishing());

        // With the skip flag stored, a third instance finishes during setup, so the warning does
        // not show again.
        assertTrue(Robolectric.buildActivity(DialogSamsungSupportActivity.class).setup().get().isFinishing());
    }
}
