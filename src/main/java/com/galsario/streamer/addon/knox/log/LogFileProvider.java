/*
 * Serves files from the KnoxApp storage directory through a content provider. The provider's
 * context must be a KnoxApp, or the cast throws.
 */
package com.galsario.streamer.addon.knox.log;

import com.galsario.streamer.addon.knox.KnoxApp;

import java.io.File;

import app.files.provider.FileContentProvider;

public class LogFileProvider extends FileContentProvider {

    @Override
    public File getRootDirectory() {
        return ((KnoxApp) getContext()).getStorageDir();
    }
}
