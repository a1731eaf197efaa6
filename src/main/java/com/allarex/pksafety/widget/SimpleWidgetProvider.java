/*
 * Runs a home-screen widget whose button switches every stored DisabledPackage marked isWidget
 * between enabled and disabled as one group. onUpdate only attaches the click PendingIntent. A
 * click returns to onReceive as the ActionReceiverRefresh broadcast, which reads the saved
 * widgetstatus and calls setWidgetPackagesEnabled with the opposite state. On success it saves the
 * new status and swaps the icon and heading colour. Every other broadcast goes to the base
 * provider, which dispatches onUpdate and the other widget callbacks.
 */
package com.allarex.pksafety.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.packages.core.model.DisabledPackage;
import lib.device.core.policy.PackageDisabler;

import com.allarex.pksafety.app.AppController;
import com.galsario.streamer.addon.knox.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Random;

public class SimpleWidgetProvider extends AppWidgetProvider {


	/**
	 * Returns true only when every marked package went through PackageDisabler without throwing.
	 * It returns false when no package is marked or when a call throws, and packages handled
	 * before the throw keep their new state.
	 */
	private boolean setWidgetPackagesEnabled(Context context, boolean enable){
		Realm.init(context);
		Realm realm = Realm.getDefaultInstance();

		RealmQuery<DisabledPackage> dpackQuery =  realm.where(DisabledPackage.class);
		dpackQuery.equalTo("isWidget", true);
		RealmResults<DisabledPackage> packlist = dpackQuery.findAll();
		if(packlist.isEmpty()){
			// This early return happens before the try, so the finally block below would not close
			// the Realm.
			realm.close();
			Toast.makeText(context, "No package selected for widgets", Toast.LENGTH_SHORT).show();
			return false;
		}
		AppController.saveBoolean(context,"disable_tost",true);
		try{
			for(int i=0;i<packlist.size();i++) {
				if (enable) {
					PackageDisabler.getInstance().enablePackage(packlist.get(i).getPackageName(), context);
				} else {
					PackageDisabler.getInstance().disablePackage(packlist.get(i).getPackageName(), context);
				}
			}
			// The toast flag is only for the run above; later failures show again.
			AppController.saveBoolean(context,"disable_tost",false);
			return true;
		}catch (Exception e){
			return false;
		}finally {
			// Runs on both the success path and the exception path, so the Realm opened above is
			// released whenever the list was non-empty.
			realm.close();
		}

	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("ActionReceiverRefresh"))
		{
			try{

				//before click event handling.
				String widgetstatus = AppController.loadString(context,"widgetstatus");
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.pdp_widget);
				// The update replaces the widget's views, so the button's click is set again.
				setActionIntent(context, remoteViews);
				boolean switched;
				//perform click
				if(widgetstatus.isEmpty() || widgetstatus.contentEquals("enabled")){
					 switched = setWidgetPackagesEnabled(context,false);
					if(switched){
						AppController.saveString(context,"widgetstatus","disabled");
						remoteViews.setImageViewResource(R.id.actionButton, R.mipmap.ic_wedget_disabled);
						remoteViews.setTextColor(R.id.textView_heading,  Color.rgb(255, 99, 71));
					}
				}else{
					switched = setWidgetPackagesEnabled(context,true);
					if(switched){
						AppController.saveString(context,"widgetstatus","enabled");
						remoteViews.setImageViewResource(R.id.actionButton, R.mipmap.ic_wedget_enabled);
						remoteViews.setTextColor(R.id.textView_heading,  Color.WHITE);
					}
				}
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = new ComponentName(context, SimpleWidgetProvider.class);
				// Updating by ComponentName pushes these views to every instance of this provider,
				// not just the one tapped.
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);

			}catch(Exception e){e.printStackTrace();}

		}
		else
		{
			super.onReceive(context, intent);
		}
	}

	private void setActionIntent(Context context, RemoteViews remoteViews) {
		Intent actionReceiverIntent = new Intent(context, SimpleWidgetProvider.class);
		actionReceiverIntent.setAction("ActionReceiverRefresh");
		// Request code 0 with an identical intent gives every instance the same PendingIntent, and
		// it carries no widget id, so onReceive cannot tell instances apart.
		PendingIntent actionReceiverPendingIntent = PendingIntent.getBroadcast(context, 0, actionReceiverIntent, PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.actionButton,actionReceiverPendingIntent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int N = appWidgetIds.length;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			Random random = new Random();
			String text = String.format("%03d", (random.nextInt(900) + 100));
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.pdp_widget);

			// Each widget id gets a fresh layout with only the click handler set. The icon and
			// heading therefore show what the layout declares, whatever widgetstatus holds.
			setActionIntent(context, remoteViews);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		}
	}

}
