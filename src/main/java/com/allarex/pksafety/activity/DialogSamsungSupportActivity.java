/*
 * Shows a title-less warning screen with OK, more-info and skip-message controls, unless the
 * stored "dont_show_samsung_warning" flag is set, in which case the activity closes itself at
 * once.
 */
package com.allarex.pksafety.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.allarex.pksafety.app.AppController;
import com.galsario.streamer.addon.knox.R;

public class DialogSamsungSupportActivity extends Activity {

    private Button okButton;
    private Button moreInfoButton;
    private CheckBox skipMessageCheckBox;
    private Button tryPdpEngineButton;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so this call comes
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_samsung_support);
        context=this;
        // if user checked dont_show_samsung_warning , skip showing the warning
        if(AppController.loadBoolean(context,"dont_show_samsung_warning")){
            // Returning right after finish keeps the view lookups and listener wiring below from
            // running on an activity that is closing.
            finish();
            return;
        }

        okButton = (Button) findViewById(R.id.samsung_warning_ok);
        okButton.setOnClickListener(new OkClickListener(this));
        moreInfoButton = (Button) findViewById(R.id.samsung_warning_more_info);
        moreInfoButton.setOnClickListener(new MoreInfoClickListener(this));
        tryPdpEngineButton = (Button) findViewById(R.id.samsung_warning_trypdpengine);
        // The button is hidden but still gets a listener, so showing it later needs only a
        // visibility change.
        tryPdpEngineButton.setVisibility(View.GONE);
        tryPdpEngineButton.setOnClickListener(new TryPdpClickListener(this));


        skipMessageCheckBox = (CheckBox) findViewById(R.id.samsung_warning_skip_message);
        skipMessageCheckBox.setTextColor(Color.BLACK);
        skipMessageCheckBox.setOnCheckedChangeListener(new SkipMessageCheckedListener(this));

    }

}
