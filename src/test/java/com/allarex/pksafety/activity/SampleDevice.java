/*
 * Builds a fixed set of installed packages in Robolectric's package manager and starts the main
 * screen on it. It keeps the activity controller so that stop can destroy the screen after the
 * test. info makes each package, and install registers it with an icon and an optional installer.
 * installSample installs the whole set; it must run before start, because the screen loads the
 * packages when it is created. storeSettings adds a settings row once the package database is
 * filled, and listed reads back what the current list shows.
 */
package com.allarex.pksafety.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsario.streamer.addon.knox.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.packages.core.model.DisabledPackage;
import io.realm.Realm;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * A device with the packages a user might have, and the main screen started on it. Tests that
 * start it stop it afterwards, since LocalBroadcastManager outlives a test.
 */
public class SampleDevice {
    /**
     * Holds the last started screen. It is null once stopped, so stop does nothing when no start
     * happened.
     */
    private static ActivityController<MainActivity> started;

    /** A package as the device has it: label, flags, requested permissions, a signature. */
    public static PackageInfo info(String name, String label, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.enabled = true;
        // This default folder does not exist in the test; only the notes package gets a real
        // library folder.
        info.applicationInfo.nativeLibraryDir = "/data/app/" + name + "/lib";
        info.requestedPermissions = permissions;
        // The signature bytes are the package name, so each package's certificate differs from
        // every other's.
        info.signatures = new Signature[]{new Signature(name.getBytes())};
        return info;
    }

    /** Installs the package with an icon, from the given installer (null: none known). */
    public static void install(PackageInfo info, String installer) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(info.packageName, new BitmapDrawable(
                RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // For null no installer is recorded at all.
        if (installer != null) {
            pm.setInstallerPackageName(info.packageName, installer);
        }
    }

    /**
     * Camera and Facebook (bloatware) came with the device, Chrome from Play; Notes, Tracker and
     * Off from elsewhere, Off disabled. SystemUI is a core package that no list shows.
     */
    public static void installSample() throws IOException {
        // Installed like the others, but none of the tests expects it in any list or stored group.
        install(info("com.android.systemui", "System UI", ApplicationInfo.FLAG_SYSTEM), null);
        install(info("com.android.camera2", "Camera", ApplicationInfo.FLAG_SYSTEM), null);
        install(info("com.facebook.katana", "Facebook", ApplicationInfo.FLAG_SYSTEM), null);
        install(info("com.android.chrome", "Chrome", ApplicationInfo.FLAG_LARGE_HEAP,
                "android.permission.RECEIVE_BOOT_COMPLETED"), "com.android.vending");
        PackageInfo notes = info("org.example.notes", "Notes", 0, "android.permission.READ_SMS");
        File libs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes-lib");
        libs.mkdirs();
        // Notes gets a folder that really holds a .so file, so code that looks for native
        // libraries finds one.
        new File(libs, "libnotes.so").createNewFile();
        notes.applicationInfo.nativeLibraryDir = libs.getPath();
        install(notes, null);
        PackageInfo tracker = info("org.example.tracker", "Tracker", 0, "org.example.permission.TRACK");
        PermissionInfo track = new PermissionInfo();
        track.name = "org.example.permission.TRACK";
        track.packageName = tracker.packageName;
        // Tracker declares the same permission it requests and gives it a dangerous protection
        // level.
        track.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        tracker.permissions = new PermissionInfo[]{track};
        install(tracker, null);
        PackageInfo off = info("org.example.off", "Off", 0);
        // Disabled at install, which makes this the package that enable all has to turn back on.
        off.applicationInfo.enabled = false;
        install(off, null);
    }

    /** Stores the user's settings row of a package that the package database holds. */
    public static void storeSettings(String packageName, boolean favourite, boolean widget) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        DisabledPackage settings = new DisabledPackage(
                realm.where(app.packages.core.model.PackageInfo.class).equalTo("packageName", packageName).findFirst());
        settings.setFavorite(favourite);
        settings.setWidget(widget);
        // copyToRealmOrUpdate replaces an existing row with the same key instead of adding a
        // second one.
        realm.copyToRealmOrUpdate(settings);
        realm.commitTransaction();
    }

    /** Starts the main screen and lets its package load finish. */
    public static MainActivity start() {
        // AsyncTasks then run their background work on the calling thread, so the package load
        // finishes within setup and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        started = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return started.get();
    }

    public static void stop() {
        if (started != null) {
            started.destroy();
            started = null;
        }
    }

    /** The package names the current section shows, top to bottom. */
    public static List<String> listed(MainActivity activity) {
        // Idling first lets pending adapter updates reach the list. Only attached rows are read,
        // in their order on screen.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.package_name)).getText().toString());
        }
        return names;
    }
}
