/*
 * Shows the permissions layout without a title bar; onCreate only inflates the layout and stores
 * the activity as context.
 */
package com.allarex.pksafety.detailview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.galsario.streamer.addon.knox.R;

public class PermissionDetailsActivity extends Activity {
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_package_permissions);
        context = this;

    }
}
