/*
 * Shows an error dialog that cannot be cancelled, with its title and message taken from the
 * launching intent's extras or, when there are none, a generic error text. Its three buttons hand
 * control to listener objects built with this activity, and only the email listener is also given
 * the title. sendErrorReport is static and needs only a Context, so it runs without this activity.
 * It assembles a device, license and root report and opens an email chooser with that report as
 * the body.
 */
package com.allarex.pksafety.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.allarex.pksafety.startup.LicenseChecker;
import com.scottyab.rootbeer.RootBeer;
import com.galsario.streamer.addon.knox.R;

import lib.device.core.policy.PackageDisabler;

public class ErrorDialogActivity  extends Activity {

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is null when the intent carried no extras, and then the defaults below stay
		// in place.
		final Bundle bundle = getIntent().getExtras();
		String title="Error";
		String message="Contact administrator";
		if (bundle != null) {
			 title = bundle.getString("title");
			 message = bundle.getString("message");
		}

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon(R.mipmap.ic_launcher);
		// With cancelable off, neither Back nor a tap outside closes the dialog, so the user must
		// press one of the three buttons.
		alertDialog.setCancelable(false);

		DialogInterface.OnClickListener retryListener = new RetryListener(this);
		DialogInterface.OnClickListener moreinfoListener = new MoreInfoListener(this);
		// The title passed here is the one shown, either from the extras or the default "Error".
		DialogInterface.OnClickListener emailListener = new EmailListener(this, title);

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry", retryListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "More Info", moreinfoListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Email", emailListener);
		alertDialog.show();

	}

	static void sendErrorReport(Context context,String errorType) {

		String defaultText = null;
		try {
			RootBeer rootBeer = new RootBeer(context);
			String version = "";
			PackageInfo pInfo = null;
			// Flag 0 asks only for basic package info, which is enough for versionName. If this
			// lookup throws, control jumps to the empty catch before defaultText is assigned, so
			// the email body stays null.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
			// if building the report fails, only the version name is sent
			defaultText = version;

			// Both boolean checks, RootBeer's root detection and LicenseChecker's activation
			// state, are printed as Yes or No, and errorType is placed between them unchanged.
			defaultText = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: " +
					Build.VERSION.RELEASE + "\n App Version: " + version + "\n Device Brand: " +
					Build.BRAND + "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " +
					Build.MANUFACTURER+ "\n Device License type : " + PackageDisabler.getInstance().getLicenseType()+ "\n Device rooted : " +
					(rootBeer.isRooted()?"Yes":"No")+ "\n Error Message : " + errorType +"\n Device License Activated : "
					+(LicenseChecker.getInstance(context).isLicensed()?"Yes":"No");
		} catch (Exception e) {

		}

		String defaultSubject = "Query from android app";
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The rfc822 type aims the chooser below at mail handlers rather than every app that
		// accepts ACTION_SEND.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, defaultSubject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, defaultText);

		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.choose_email_client)));
	}

	@Override
	public void onBackPressed() {
		// finish() closes this activity before the default back handling runs.
		finish();
		super.onBackPressed();
	}
}
