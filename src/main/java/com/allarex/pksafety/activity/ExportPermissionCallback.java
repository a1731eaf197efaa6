/*
 * Permission callback that, on grant, writes every stored settings row into one XML file in the
 * public Downloads folder and reports the path or the error in a toast. The import callback reads
 * the same location through settingsFile, which keeps the two paired. Only the name and the two
 * flags are written; the import takes label and icon from the device's own package records.
 */
package com.allarex.pksafety.activity;

import android.os.Environment;
import android.util.Xml;
import android.widget.Toast;

import com.galsario.streamer.addon.knox.R;
import com.nabinbhandari.android.permissions.PermissionHandler;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.packages.core.model.DisabledPackage;
import io.realm.Realm;

/**
 * Once storage access is granted, writes the stored package settings to the settings file as XML:
 * {@code <packages><package name="…" favorite="true|false" widget="true|false"/>…</packages>}.
 */
class ExportPermissionCallback extends PermissionHandler {
    private final MainActivity activity;

    ExportPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    /** The file the package settings are exported to and imported from, in Downloads. */
    static File settingsFile() {
        // The fixed name means each export overwrites the previous one.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "pksafety_packages.xml");
    }

    @Override
    public void onGranted() {
        File file = settingsFile();
        // Creates Downloads if needed; if it still cannot be made, opening the stream throws and
        // the catch reports it.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream on success and on failure alike.
        try (FileOutputStream out = new FileOutputStream(file)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            // The true argument marks the document standalone in the XML declaration.
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "packages");
            for (DisabledPackage row : Realm.getDefaultInstance().where(DisabledPackage.class).findAll()) {
                xml.startTag(null, "package");
                xml.attribute(null, "name", row.getPackageName());
                xml.attribute(null, "favorite", String.valueOf(row.isFavorite()));
                xml.attribute(null, "widget", String.valueOf(row.isWidget()));
                xml.endTag(null, "package");
            }
            xml.endTag(null, "packages");
            xml.endDocument();
            Toast.makeText(activity, activity.getString(R.string.export_done, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // The stream is opened before writing, so a failure part way leaves a partial file
            // behind.
            Toast.makeText(activity, activity.getString(R.string.import_export_failed, e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }
}
