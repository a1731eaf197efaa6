/*
 * Handles the more-info button of the support warning by starting a view intent for a fixed web
 * address. The warning activity is not finished, so it stays open underneath.
 */
package com.allarex.pksafety.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** More info of the Samsung-support warning: opens the FAQ. */
class MoreInfoClickListener implements View.OnClickListener {
    private final DialogSamsungSupportActivity activity;

    MoreInfoClickListener(DialogSamsungSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/faq/")));
    }
}
