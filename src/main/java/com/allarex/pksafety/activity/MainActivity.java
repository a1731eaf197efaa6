/*
 * Hosts the package browser, where the drawer and the options menu both go through showSection,
 * which either swaps a package-list fragment into the content area or starts another screen.
 * Package data is kept in a Realm database. PackageLoaderTask rebuilds it from the package manager
 * whenever the stored initialised flag is false at startup, on refresh, and when leaving with the
 * back key. It then sends a local "update_database_complete" broadcast that the receiver
 * registered in onCreate listens for. The shared progressDialog field decides whether a reload is
 * visible: callers set it to a new dialog for a shown reload or to null for a silent one.
 */
package com.allarex.pksafety.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.allarex.pksafety.activity.fragments.DisabledListFragment;
import com.allarex.pksafety.activity.fragments.FavouritePackageListFragment;
import com.allarex.pksafety.activity.fragments.GeneralPackagesFragment;
import com.allarex.pksafety.app.AppController;
import com.allarex.pksafety.detailview.HwSettingsActivity;
import com.allarex.pksafety.detailview.SystemInfoDialogActivity;
import com.allarex.pksafety.settings.SettingsActivity;
import com.galsario.streamer.addon.knox.receivers.AdminReceiver;
import com.allarex.pksafety.utils.BulkActionHelper;
import com.allarex.pksafety.utils.PackageUtils;
import com.nabinbhandari.android.permissions.Permissions;
import com.galsario.streamer.addon.knox.R;

import core.packages.manager.filter.DangerousPackageChecker;
import core.packages.manager.filter.SystemPackageFilter;
import app.packages.core.model.PackageInfo;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.util.List;


public class MainActivity extends AppCompatActivity implements FragmentDrawer.DrawerSelectionListener{
    /**
     * Set to this activity in onCreate and passed to each PackageLoaderTask as its context.
     */
    Context context;
    ProgressDialog progressDialog;
    int startCount=0;
    private PackageManager packageManager;

    final android.os.Handler handler = new android.os.Handler();
    /**
     * Registered for three local actions at the end of onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver updateReceiver = new DatabaseUpdateReceiver(this);
    /** The signing certificate that section 109 lists the packages of. */
    String certificate = "";


    /**
     * Every list section goes through this one factory; the filter is the literal empty string for
     * each section except 109, which passes the certificate field.
     */
    private Fragment createFragment(String type, String filter) {

        return GeneralPackagesFragment.newInstance(type, filter);

    }
    void disableAllPackages(Context context) {
        // Saves the "disable_tost" flag before the bulk work starts; the enable path and the
        // bloatware confirmation save the same flag.
        AppController.saveBoolean(context, "disable_tost", true);

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(getString(R.string.all_app_progress_wait));
        progress.setIndeterminate(true);
        // Because the spinner is not cancelable, the user cannot dismiss it while the thread runs;
        // the dialog is handed to the thread together with the context.
        progress.setCancelable(false);
        progress.show();
        new DisableAllThread(this, context,progress).start();

    }
    private void confirmBulkAction(String title, String message, final Context ctx) {
        // Both callbacks receive this activity, and nothing further happens here until the user
        // answers the dialog.
        BulkActionHelper.showConfirmDialog(ctx, title, message,
                new BloatwareConfirmCallback(this, ctx),
                new BloatwareCancelCallback(this));

    }
    /**
     * Positions from the drawer arrive unchanged through onDrawerItemSelected, and 103 to 108 come
     * from the options menu; for example, 3 builds a "command_list_bloatware" list titled with
     * title_bloatwares. Positions 5 to 11 open another activity, a browser or the share chooser
     * and leave fragment null, so the current list and title stay as they are; an unmatched
     * position does nothing.
     */
    void showSection(int position) {
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        Intent intent;


        switch (position) {
            case 0:
                fragment=createFragment("command_list_all_packages", "");
                title = getString(R.string.title_all_packages);
                break;

            case 1:
                fragment = createFragment("command_list_installed", "");
                title = getString(R.string.title_all_installed);
                break;

            case 2:
                fragment = createFragment("command_list_system", "");
                title = getString(R.string.title_system);
                break;

            case 3:
                fragment = createFragment("command_list_bloatware", "");
                title = getString(R.string.title_bloatwares);
                break;
            case 4:
                fragment = createFragment("command_list_outside_play", "");
                title = getString(R.string.title_outside_play);
                break;

            case 5:
                intent = new Intent(getApplicationContext(), HwSettingsActivity.class);
                startActivity(intent);

                break;

            case 6:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/blog/"));
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/faq/"));
                startActivity(intent);
                break;
            case 8:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/"));
                startActivity(intent);
                break;

            case 9:
                shareApp();
                break;
            case 10:
                intent = new Intent(getApplicationContext(), SystemInfoDialogActivity.class);
                startActivity(intent);
                break;
            case 11:
                intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                break;
            case 100:
                fragment=createFragment("command_list_all_packages", "");
                title = getString(R.string.title_all_packages);
                break;
            case 101:
                fragment = new DisabledListFragment();
                title = getString(R.string.title_disabled_package);
                break;
            case 102:
                fragment = new FavouritePackageListFragment();
                title = getString(R.string.title_favorites);
                break;

            case 103:
                fragment = createFragment("command_list_startup_all", "");
                title = getString(R.string.menu_show_startonboot_all);
                break;
            case 104:
                fragment = createFragment("command_list_startup_installed", "");
                title = getString(R.string.menu_show_startonboot_installed);
                break;
            case 105:
                fragment = createFragment("command_list_dangerous_app", "");
                title = getString(R.string.menu_show_showdangerous);
                break;
            case 106:
                fragment = createFragment("command_list_suspicious_apps", "");
                title = getString(R.string.menu_show_showsuspicious);
                break;
            case 107:
                fragment = createFragment("command_list_large_heap", "");
                title = getString(R.string.menu_show_largheap);
                break;
            case 108:
                fragment = createFragment("command_list_native_libs", "");
                title = getString(R.string.menu_show_nativelibs);
                break;
            case 109:
                fragment = createFragment("command_list_match_all_certificate", certificate);
                title = getString(R.string.title_all_match_certificate);
                break;
            case 110:
                fragment = new FragmentDrawer();
                title = getString(R.string.title_favorites);
                break;

        }
        // Only sections that produce a fragment replace the content and retitle the action bar;
        // the inner null check covers the case where there is no action bar.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container_body, fragment);
            ft.commit();

            if (getSupportActionBar() != null) {

                getSupportActionBar().setTitle(title);

            }
        }
    }


    /**
     * Works like disableAllPackages but starts the enable thread, behind the same non-cancelable
     * spinner.
     */
    private void enableAllPackages(Context context) {
        AppController.saveBoolean(context, "disable_tost", true);

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(getString(R.string.all_app_progress_wait));
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        new EnableAllThread(this, context,progress).start();


    }
    private void saveStartCount(int count){
        //load values from preference
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("app_start_count",count);
        // commit writes synchronously, so the new count is stored before onCreate carries on.
        editor.commit();

    }
    /**
     * Defaults to false when the setting was never saved; the loader reads it again for each
     * system package it meets.
     */
    private boolean isHideSystemPackages(Context ctx){
        SharedPreferences sharedPref=PreferenceManager.getDefaultSharedPreferences(ctx);

        return sharedPref.getBoolean(getString(R.string.key_hide_system_packages),false);
    }
    private void removeDeviceAdmin() {
        // Names this app's own admin receiver, whose device admin status is then dropped;
        // uninstallApp calls this first because Android will not uninstall a package that is an
        // active device admin.
        ComponentName compName = new ComponentName(this, AdminReceiver.class);
        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);

        devicePolicyManager.removeActiveAdmin(compName);

    }

    /**
     * Returns 0 when no count has been stored, which sends onCreate into its broadcast branch.
     */
    private int getStartCount() {
        //load values from preference
        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);
        int count = sp.getInt(
                "app_start_count",
                0);

        return count;


    }
    private void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String subjectStr = "An excellent app to get Apps/Packages info";
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectStr);

        String bodyStr = "Get full info about your apps \n"
                + " https://play.google.com/store/apps/details?id=com.example.appinfo"
                + " It clearly shows Permissions, Activities, Services, hidden libs etc ... \n";
        intent.putExtra(Intent.EXTRA_TEXT, bodyStr);

        // The chooser makes the user pick the target app each time.
        startActivity(Intent.createChooser(intent, "Share this app"));

    }

    private void uninstallApp() {
        removeDeviceAdmin();
        Uri packageUri = Uri.parse("package:" + getApplicationContext().getPackageName());
        Intent uninstallIntent;
        try {
            uninstallIntent =
                    new Intent(Intent.ACTION_DELETE, packageUri);
            startActivity(uninstallIntent);
        } catch (Exception ex) {
            uninstallIntent =
                    new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
            startActivity(uninstallIntent);
        }

        // The activity finishes right after starting the uninstall screen and does not wait for
        // its result.
        finish();

    }
    /**
     * Broadcasts the split status action to outside receivers, including stopped packages.
     */
    private void broadcastSplitStatus() {
        Intent lifeCycleIntent = new Intent();
        lifeCycleIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        lifeCycleIntent.setAction("com.pdp.split.status");
        lifeCycleIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);



        this.sendBroadcast(lifeCycleIntent);

    }
    @Override
    public void onDrawerItemSelected(View v, int position) {
        showSection(position);
    }

    /**
     * This does not call super, so the back press never finishes the activity. It only starts a
     * silent reload: with progressDialog cleared, no dialog shows, and onPostExecute skips its
     * dismiss and notify broadcast.
     */
    @Override
    public void onBackPressed() {
        try{
            progressDialog = null;
            new PackageLoaderTask(context).execute();
        }catch (Exception ex){

        }
    }

    public void onClickLogin(View view) {
        Toast.makeText(this, "Login Clicked", Toast.LENGTH_LONG).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        packageManager = getPackageManager();
        context=this;
        // A stored count of 0 or less takes the broadcast branch; a positive count is raised by
        // one, so 4 is saved as 5.
        int currentCount = getStartCount();
        if (currentCount <= 0) {

            broadcastSplitStatus();
        } else {
            saveStartCount(currentCount+1);
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);


        }
        // The drawer fragment is declared in the layout, so it exists once setContentView returns.
        // setUp needs the toolbar that was just made the action bar.
        FragmentDrawer drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        drawerFragment.setDrawerListener(this);
        try{
            boolean is_database_initialised=
                    AppController.loadBoolean(context, "database_initialised_v1");
            // The loader clears this flag when it starts and sets it again only when it completes,
            // so a launch after an interrupted load sees false and reloads with a visible dialog.
            if (!is_database_initialised){
                progressDialog = new ProgressDialog(this);
                new PackageLoaderTask(context).execute();
            }

        }catch (Exception e){}

        // display the first navigation drawer view on app launch
        showSection(0);

        // bottom navigation
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(new NavigationSelectListener(this));


        // events to refresh list
        IntentFilter iff = new IntentFilter();
        // The loader's completion broadcast is caught here. onPostExecute runs on the main thread
        // only after onCreate returns, so the receiver is registered before any loader started
        // above can finish.
        iff.addAction("update_database_complete");
        iff.addAction("show_certificate_match");
        iff.addAction("refresh_database");
        // Local broadcasts are delivered only inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, iff);




    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=getMenuInflater();
        inflater.inflate(R.menu.menu_main_dropdown, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // At the task root, the back key starts a silent reload and sends the user to the home
        // screen, then returns true, so the activity is kept rather than finished.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {

            if( isTaskRoot() )
            {
                try{
                    progressDialog = null;
                    new PackageLoaderTask(context).execute();
                }catch (Exception ex){

                }

                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                // go to the home screen
               return true;
            } else {
                // Outside the task root the default handling runs, but false is returned whatever
                // super reported.
                super.onKeyDown(keyCode, event);
                return false;
            }
        }else{
            super.onKeyDown(keyCode, event);
            return false;
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.allpackages_refresh) {
            try{
                // A refresh creates a fresh dialog, so this reload is shown; when it is done, the
                // dialog is dismissed and the notify broadcast is sent.
                progressDialog = new ProgressDialog(this);
                new PackageLoaderTask(context).execute();
            }catch (Exception ex){

            }

            return true;
        } else if (id == R.id.enableall) {
            // enableAllPackages saves this same flag again before it starts its thread.
            AppController.saveBoolean(this, "disable_tost", true);
            enableAllPackages(this);
            return true;
        } else if (id == R.id.uninstall) {
            uninstallApp();
            return true;
        } else if (id == R.id.importxml) {
            // Import and export both ask for external storage read and write permission first, and
            // the callback receives the result.
            Permissions.check(this
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}
                    , null
                    , null
                    , new ImportPermissionCallback(this));

            return true;
        } else if (id == R.id.export) {
            Permissions.check(this
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}
                    , null
                    , null
                    , new ExportPermissionCallback(this));

            return true;
        } else if (id == R.id.bloatware) {
            AppController.saveBoolean(this, "disable_tost", true);
            // Only the confirmation dialog opens here; nothing more runs until the user answers
            // it.
            confirmBulkAction(getString(R.string.menu_disableall_bloat), getString(R.string.menu_bloat_disable_conformation), this);

            return true;
        } else if (id == R.id.menu_show_startonboot) {
            // These menu entries reuse showSection to swap in filtered list fragments.
            showSection(103);
            return true;
        } else if (id == R.id.menu_show_startonboot_installed) {
            showSection(104);
            return true;
        } else if (id == R.id.menu_show_showdangerous) {
            showSection(105);
            return true;
        } else if (id == R.id.showsuspicious) {
            showSection(106);
            return true;
        } else if (id == R.id.menu_show_largheap) {
            showSection(107);
            return true;
        } else if (id == R.id.menu_show_apps_native_libs) {
            showSection(108);
            return true;
        }

        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        return super.onOptionsItemSelected(item);
    }

     @Override
     protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super is not called, so no instance state is saved
    }

    /**
     * Rebuilds the package table from scratch. doInBackground runs on a worker thread and uses the
     * activity's packageManager field, while onPreExecute and onPostExecute run on the main thread
     * before and after it. "database_initialised_v1" stays false for the whole run.
     */
    class PackageLoaderTask extends AsyncTask<Void, Void, Void> {
        Context appContext;
        public PackageLoaderTask(Context appContext){
            this.appContext=appContext;
        }


        @Override
        protected void onPreExecute() {
            try{
                // The flag is cleared before any rows are deleted, so a run that never completes
                // leaves it false for the next onCreate to see.
                AppController.saveBoolean(appContext, "database_initialised_v1", false);
                if (progressDialog != null) {
                    progressDialog.setMessage("Please wait"); // Setting Message

                    progressDialog.show(); // Display Progress Dialog
                }
            }catch (Exception ex){

            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Realm realm;


            try {

                realm = Realm.getDefaultInstance();

                RealmResults<PackageInfo> result = realm.where(PackageInfo.class).findAll();
                realm.beginTransaction();
                // All existing rows are removed in their own transaction before the scan, so the
                // table stays empty until the final commit.
                result.deleteAllFromRealm();
                realm.commitTransaction();

                final List<ApplicationInfo> packageList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                final RealmList<PackageInfo> records = new RealmList<>();


                for (ApplicationInfo appInfo : packageList) {
                    // A package that fails any lookup, such as one removed during the scan, is
                    // logged and skipped, and the rest of the loop continues.
                    try {
                        if (appInfo != null) {
                            String packageName = appInfo.packageName;
                            // Filtered names are skipped before the package manager is queried
                            // about them.
                            if (SystemPackageFilter.isFiltered(packageName)) {
                                continue;

                            }
                            int packageType = PackageUtils.getPackageType(packageManager, packageName);
                            // type 1 is a system package
                            if(packageType == 1 && isHideSystemPackages(appContext)){
                                // A system package is skipped only when the hide-system setting is
                                // on; because of the short-circuit, the setting is read only for
                                // type 1.
                                continue;
                            }

                            // This is the app's own Realm model, not
                            // android.content.pm.PackageInfo, which is why the framework class is
                            // written out in full below.
                            PackageInfo app = new PackageInfo();

                            app.setPackageName(packageName);
                            // get appName
                            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
                            String applicationName=ai.loadLabel(packageManager).toString();
                            app.setPackageLabel(applicationName);
                            // get appIcon
                            Drawable applicationIcon=packageManager.getApplicationIcon(packageName);
                            // The icon is stored as PNG bytes, because the database cannot hold a
                            // Drawable.
                            app.setIcon(drawableToBytes(applicationIcon));

                            app.setPackageState(PackageUtils.getPackageState(appContext, packageName));
                            app.setPackageType(packageType);
                            app.setPackageFlag(PackageUtils.getPackageFlag(packageManager, packageName));
                            android.content.pm.PackageInfo installed = packageManager.getPackageInfo(packageName, 0);
                            app.setPackageDetail(installed.versionName);
                            app.setInstallDate(installed.firstInstallTime);
                            app.setVersionCode(installed.versionCode);
                            // The danger level has only two values here: 100 for a package the
                            // checker reports and 0 for any other.
                            if(DangerousPackageChecker.isDangerous(packageName)){
                                app.setDangerLevel(100);
                            }else{
                                app.setDangerLevel(0);
                            }


                            records.add(app);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // records is built fully in memory before this transaction opens, so no
                // transaction is held while the package manager is queried.
                realm.beginTransaction();
                realm.copyToRealm(records);
                realm.commitTransaction();
                // The Realm instance is opened and closed within this one background call, because
                // a Realm instance is bound to the thread that opened it.
                realm.close();



            } catch (Exception e) {
                // Any failure here is printed and swallowed, and doInBackground still returns, so
                // onPostExecute runs and sets the initialised flag.
                e.printStackTrace();

            }
            return null;
        }
        /**
         * Encodes an icon as PNG, which is lossless, so the quality value of 100 has no effect. A
         * BitmapDrawable is compressed directly; for any other drawable the cast throws, and the
         * drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size.
         */
        byte[] drawableToBytes(Drawable myDrawable){
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try{
                Bitmap myLogo = ((BitmapDrawable)myDrawable).getBitmap();
                myLogo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }catch (Exception e){
                // not a BitmapDrawable: draw it onto a new bitmap instead
                Bitmap bitmap = Bitmap.createBitmap(myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                // Bitmap.createBitmap throws for a drawable with no intrinsic size, which reports
                // -1; the exception escapes to the per-package catch in doInBackground, so that
                // package is left out.
                Canvas canvas = new Canvas(bitmap);
                // The bounds are set to the full canvas so the drawable fills the new bitmap.
                myDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                myDrawable.draw(canvas);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }

            return stream.toByteArray();

        }



        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }



        @Override
        protected void onPostExecute(Void result) {
            // The flag is set before the broadcast, so it already reads true when the
            // update_database_complete receiver runs.
            AppController.saveBoolean(appContext, "database_initialised_v1", true);
            Intent iff = new Intent("update_database_complete");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(iff);


            try{
                // Only a dialog that is still showing gets dismissed, and only then is the notify
                // broadcast sent; silent reloads do neither.
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Intent notifyIntent = new Intent();
                    notifyIntent.setAction("com.ospolice.packagedisablerpro.notify");
                    // This is a system-wide broadcast, unlike the local one sent above.
                    sendBroadcast(notifyIntent);
                }
            }catch(Exception ex){

            }

            super.onPostExecute(result);

        }

    }




 }
