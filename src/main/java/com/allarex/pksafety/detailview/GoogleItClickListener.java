/*
 * Starts a view intent for a web search whose query is the package name.
 */
package com.allarex.pksafety.detailview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Searches the web for the package name. */
class GoogleItClickListener implements View.OnClickListener {
    private final PackageDetailDialogActivity activity;

    GoogleItClickListener(PackageDetailDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uri.encode escapes characters such as spaces or ampersands. A name like a&b therefore
        // stays one query value instead of splitting the query string.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.google.com/search?q=" + Uri.encode(activity.packageName))));
    }
}
