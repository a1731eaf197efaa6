package com.galsario.streamer.addon.knox.preference;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.addon.remote.InsetsAwareActivity;
import app.addon.remote.LayoutResIds;
import app.addon.remote.ViewResIds;
import app.knox.settings.KnoxSettingsFragment;

public class PreferenceViewActivity extends InsetsAwareActivity {
    private static final Logger LOG = LoggerFactory.getLogger("ST-AddOn");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.trace("");

        setContentView(LayoutResIds.ACTIVITY_PREFERENCE_VIEW);
        setSupportActionBar((Toolbar) findViewById(ViewResIds.TOOLBAR));

        // Insets are applied to the root view after the content view is set; before that,
        // findViewById would find nothing.
        applyWindowInsets(findViewById(ViewResIds.ROOT_VIEW));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // A new KnoxSettingsFragment is added only when findFragmentByTag("SETTING") returns null, so recreating
        // the activity does not stack a second copy.
        if (getSupportFragmentManager().findFragmentByTag("SETTING") == null)
            getSupportFragmentManager().beginTransaction().replace(ViewResIds.SETTINGS_CONTAINER, new KnoxSettingsFragment(), "SETTING").commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.trace("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item calls onBackPressed() and then still falls through to super. The return value is
        // always whatever super returns.
        if (item.getItemId() == android.R.id.home)
            getOnBackPressedDispatcher().onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
