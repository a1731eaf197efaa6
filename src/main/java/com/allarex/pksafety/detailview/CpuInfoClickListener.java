/*
 * Has no fields and an empty onClick, so setting it on a view would leave clicks without effect.
 */
package com.allarex.pksafety.detailview;

import android.view.View;

/**
 * Made by the system info, which attaches it to no view: nothing clicks it, so it does nothing.
 */
class CpuInfoClickListener implements View.OnClickListener {

    CpuInfoClickListener(SystemInfoDialogActivity activity) {
    }

    @Override
    public void onClick(View view) {
    }
}
