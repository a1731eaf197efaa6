/*
 * Sets its content from a layout id kept in LayoutResIds and has no other logic of its own.
 */
package com.galsario.streamer.addon.knox;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.addon.remote.LayoutResIds;

/**
 * The add-on's setup screen: its layout holds ConfigFragment. Started from the launcher and by
 * the streamer through KnoxCaptureInjector.getLaunchIntent().
 */
public class ConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.ACTIVITY_CONFIG);
    }
}
