/*
 * On grant, parses the exported file with a pull parser and turns each package element into a
 * settings row built from this device's package record, so packages that are not installed here
 * are skipped. Rows are collected first and written in a single transaction only after the whole
 * file parsed, so a read or parse error leaves the stored settings as they were. A toast reports
 * how many rows were stored.
 */
package com.allarex.pksafety.activity;

import android.util.Xml;
import android.widget.Toast;

import com.galsario.streamer.addon.knox.R;
import com.nabinbhandari.android.permissions.PermissionHandler;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.packages.core.model.DisabledPackage;
import app.packages.core.model.PackageInfo;
import io.realm.Realm;

/**
 * Once storage access is granted, reads the settings file that the export wrote and stores the
 * settings of each package that this device has.
 */
class ImportPermissionCallback extends PermissionHandler {
    private final MainActivity activity;

    ImportPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        Realm realm = Realm.getDefaultInstance();
        List<DisabledPackage> imported = new ArrayList<>();
        try (FileInputStream in = new FileInputStream(ExportPermissionCallback.settingsFile())) {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "UTF-8");
            // Steps through every parser event; only START_TAG events named package are used, so
            // the root element and any other tags are passed over.
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG || !"package".equals(xml.getName())) {
                    continue;
                }
                // The lookup supplies the label and icon, which the file does not carry.
                PackageInfo record = realm.where(PackageInfo.class)
                        .equalTo("packageName", xml.getAttributeValue(null, "name")).findFirst();
                if (record != null) {
                    DisabledPackage settings = new DisabledPackage(record);
                    // parseBoolean gives true only for the text true in any case; a missing or
                    // other value gives false.
                    settings.setFavorite(Boolean.parseBoolean(xml.getAttributeValue(null, "favorite")));
                    settings.setWidget(Boolean.parseBoolean(xml.getAttributeValue(null, "widget")));
                    imported.add(settings);
                }
            }
        } catch (IOException | XmlPullParserException e) {
            Toast.makeText(activity, activity.getString(R.string.import_export_failed, e.getMessage()), Toast.LENGTH_LONG).show();
            // Returning before the transaction keeps anything from a broken file out of the
            // database.
            return;
        }
        realm.beginTransaction();
        for (DisabledPackage settings : imported) {
            // Rows replace those with the same package name, so importing twice still leaves one
            // row per package, with the flags taken from the file.
            realm.copyToRealmOrUpdate(settings);
        }
        realm.commitTransaction();
        // The count covers only stored rows, not packages skipped for being absent here.
        Toast.makeText(activity, activity.getString(R.string.import_done, imported.size()), Toast.LENGTH_LONG).show();
    }
}
