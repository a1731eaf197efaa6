/*
 * Checks the cloud services against a local CloudServer that records each HTTP request line as
 * text in its requests list. Without a sign-in, each service must stop itself and may start an
 * alert activity whose "title" extra carries the message; with a token, the app-list upload is
 * split into batches. setUp starts a fresh server for each test and tearDown closes it, so
 * requests never carry over between tests. MainLooperWait.until is used wherever the result comes
 * from background work.
 */
package com.allarex.pksafety.service;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.allarex.pksafety.license.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.core.concurrent.MainLooperWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudServicesTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void assertStopsAtTheSignIn(android.app.Service service, String alert) throws Exception {
        // The service must stop by itself; the next started activity, if any, is the alert, and a
        // null expected alert means no activity may have been started.
        MainLooperWait.until(() -> shadowOf(service).isStoppedBySelf());
        Intent shown = shadowOf(application).getNextStartedActivity();
        assertEquals(alert, shown == null ? null : shown.getStringExtra("title"));
    }

    @Test
    public void withoutASignInEachServiceShowsItsAlertAndStops() throws Exception {
        assertStopsAtTheSignIn(Robolectric.buildService(AppListToCloudService.class).create().startCommand(0, 1).get(),
                "Login failed, check network");
        assertStopsAtTheSignIn(Robolectric.buildService(DeleteCloudAppsService.class).create().startCommand(0, 1).get(),
                "Login failed, check network");
        // This service stops without showing any alert.
        assertStopsAtTheSignIn(Robolectric.buildService(SystemInfoService.class).create().startCommand(0, 1).get(), null);

        // onHandleIntent is called directly on the test thread, so no wait is needed for these
        // two.
        Robolectric.buildService(ProvisionService.class).create().get().onHandleIntent(new Intent().putExtra("ProvisionStatus", "done"));
        // a log without its extras stops at the sign-in too, instead of failing on them
        Robolectric.buildService(WebLoggingService.class).create().get().onHandleIntent(new Intent());

        // All three alerts were taken above, so nothing else may have been started, and the server
        // must have seen no request at all before a sign-in.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void theAppListGoesUpInRequestsOfTwentyAndTheRest() throws Exception {
        List<ApplicationInfo> apps = new ArrayList<>();
        // 41 apps split into batches of 20 give 20, 20 and 1.
        for (int i = 0; i < 41; i++) {
            ApplicationInfo app = new ApplicationInfo();
            app.packageName = "org.example.app" + i;
            apps.add(app);
        }

        Robolectric.buildService(AppListToCloudService.class).create().get().uploadApps(apps, "token");

        // The three requests can arrive in any order, so their sizes are sorted before the
        // comparison.
        MainLooperWait.until(() -> server.requests.size() == 3);
        List<Integer> sizes = new ArrayList<>();
        for (String request : server.requests) {
            // Each request carries the JSON array and then the token in its path, as POST
            // /cloud/[{...}]/token.
            assertTrue(request, request.startsWith("POST /cloud/[{") && request.endsWith("}]/token HTTP/1.1"));
            // Splitting on "package_name" yields one more piece than there are occurrences, so
            // subtracting one counts the apps in that request.
            sizes.add(request.split("package_name").length - 1);
        }
        sizes.sort(null);
        assertEquals(Arrays.asList(1, 20, 20), sizes);
    }
}
