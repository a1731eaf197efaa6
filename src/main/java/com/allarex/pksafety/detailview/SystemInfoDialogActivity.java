/*
 * Shows a device information screen: identity, root status, CPU details from /proc/cpuinfo,
 * network and SIM details, display metrics, sensor names, storage and battery state, each written
 * as text into its own TextView. onCreate inflates the layout, registers a receiver for power and
 * battery broadcasts, requests the device name with a callback, reads the Android ID and attaches
 * click listeners to five separator views. updateViews fills every text field in one pass, but
 * only after deviceInfo is set. The battery text comes from the batteryInfo field, which
 * updateBatteryInfo rebuilds from a battery broadcast intent; the receiver is unregistered in
 * onDestroy.
 */
package com.allarex.pksafety.detailview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.allarex.pksafety.utils.DeviceUtils;
import com.allarex.pksafety.utils.NetworkUtils;
import com.allarex.pksafety.utils.TelephonyInfo;
import com.jaredrummler.android.device.DeviceName;
import com.scottyab.rootbeer.RootBeer;
import com.galsario.streamer.addon.knox.R;

import java.io.InputStream;
import java.util.List;

public class SystemInfoDialogActivity extends Activity {

    /**
     * Static, so these flags are shared by every instance of the activity and keep their values
     * across instances.
     */
    static boolean cpuInfoVisible;
    static boolean networkInfoVisible;
    static boolean sensorInfoVisible;
    static boolean otherInfoVisible;
    static boolean batteryInfoVisible;

    private final String youtubePackageName = "com.google.android.youtube";
    private final String placeholderText = "";
    /**
     * Set to this activity in onCreate; updateBatteryInfo, getNetworkInfo and updateViews read it,
     * so they need onCreate to have run first.
     */
    private Context context;

    TextView cpuSeparator,networkSeparator,sensorSeparator,otherSeparator,batterySeparator;

    private String deviceId;
    private String infoText = "";
    String rootedText = "No";
    String cpuInfo = "";
    private String batteryInfo = "";
    /**
     * Stays null until the device name request completes; while it is null, updateViews returns
     * without touching any view.
     */
    DeviceName.DeviceInfo deviceInfo = null;
    /**
     * Tracks whether powerReceiver is registered so onDestroy unregisters it at most once.
     */
    boolean receiverRegistered = false;


    View.OnClickListener cpuInfoClickListener = new CpuInfoClickListener(this);
    View.OnClickListener networkInfoClickListener = new NetworkInfoClickListener(this);
    View.OnClickListener sensorInfoClickListener = new SensorInfoClickListener(this);
    View.OnClickListener otherInfoClickListener = new OtherInfoClickListener(this);

    /**
     * Each separator listener is attached to its matching separator TextView in onCreate.
     */
    private final View.OnClickListener cpuSeparatorListener = new CpuSeparatorClickListener(this);
    private final View.OnClickListener networkSeparatorListener = new NetworkSeparatorClickListener(this);
    private final View.OnClickListener sensorSeparatorListener = new SensorSeparatorClickListener(this);
    private final View.OnClickListener otherSeparatorListener = new OtherSeparatorClickListener(this);
    private final View.OnClickListener batterySeparatorListener = new BatterySeparatorClickListener(this);

    /**
     * Receives the power connected, power disconnected and battery changed actions registered in
     * onCreate.
     */
    private final BroadcastReceiver powerReceiver = new PowerReceiver(this);

    /**
     * Rebuilds batteryInfo from a battery broadcast intent. If the intent does not report a
     * battery present, nothing changes and the earlier text, initially empty, is kept.
     */
    void updateBatteryInfo(Intent intent) {
        if (intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)) {
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            String healthText = "";
            // A missing health extra defaults to 0, which matches no listed constant and falls
            // through to "Unknown".
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    healthText = "Good";
                    break;
                case BatteryManager.BATTERY_HEALTH_COLD:
                    healthText = "Cold";
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    healthText = "Dead";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    healthText = "Over Heat";
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    healthText = "Over Voltage";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    healthText = "Unspecified Failure Heat";
                    break;
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                default:
                    healthText = "Unknown";
                    break;
            }
            String statusText = "Health : " + healthText + "\n";

            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Level and scale are combined only when both are present. For example, level 45 and
            // scale 100 give 0.45, shown as "45 %".
            if (level != -1 && scale != -1) {
                float batteryPct = level / (float) scale;
                statusText += "Battery Pct : " + (int)(batteryPct * 100) + " %";
            }
            // The newline is added even when a section is skipped, so each section always starts
            // on the same line of the text and missing values show as blank lines.
            statusText += "\n";

            // A missing plugged extra defaults to 0, which is reported as "None".
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            String sourceOfpower = "";
            switch (plugged) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    sourceOfpower = "AC Main";
                    break;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    sourceOfpower = "Wireless";
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    sourceOfpower = "USB";
                    break;
                default:
                    sourceOfpower = "None";
                    break;
            }

            statusText += "Plugged : " + sourceOfpower + "\n";

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            String statusStr = "";
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    statusStr += "Charging";
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    statusStr += "Full";
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    statusStr += "Discharging";
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    statusStr += "Unknown";
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                default:
                    statusStr += "Discharging";
                    break;
            }

            statusText += "Battery Charging Status : " + statusStr + "\n";

            if (intent.getExtras() != null) {
                String battTech = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                if (!"".equals(battTech))
                    statusText += "Technology : " + battTech;
            }

            statusText += "\n";

            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The extra is in tenths of a degree Celsius, so 305 is shown as 30.5 °C. A value of
            // zero or below, including a missing extra, is left out.
            if (temp > 0) {
                statusText += "Temperature : " + temp / 10f + ""+(char) 0x00B0+"C";
            }

            statusText += "\n";
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            if (voltage > 0) {
                statusText += "Voltage : " + voltage + " mV";
            }

            statusText += "\n";
            // Uses the context field, so the activity must have passed onCreate. A result of 0, as
            // on versions below Lollipop, leaves the capacity line out.
            long rated = getBatteryCapacity(context);
            if (rated > 0) {
                statusText += "Capacity : " + rated + " mAh";
            }
            // The text is only stored here; updateViews puts it on screen through getBatteryInfo.
            batteryInfo = statusText;
        }
    }

    /**
     * Returns the class name of the YouTube package's launch activity. If there is no launch
     * intent, or it has no component, the result is an empty string.
     */
    final String getYoutubeActivityName() {
        String name = "";
        Intent intent = getPackageManager().getLaunchIntentForPackage(youtubePackageName);
        if (intent != null && intent.getComponent() != null) {
            name = intent.getComponent().getClassName();

        }
        return name;
    }

    /**
     * Builds one line per network or SIM value. An exception at any step stops the building, and
     * the lines appended before it are still returned.
     */
    final String getNetworkInfo() {
        StringBuilder sb = new StringBuilder();
        try {

            sb.append(NetworkUtils.getConnectionInfo(context) + "\n");
            sb.append("MAC : " + NetworkUtils.getMacAddress("wlan0") + "\n");
            sb.append("IP Address V4 : " + NetworkUtils.getIpAddress(true) + "\n");
            sb.append("IP Address V6 : " + NetworkUtils.getIpAddress(false) + "\n");

            // Each telephony value is added only when it is non-null and non-empty, so the number
            // of lines depends on what the device reports.
            TelephonyInfo telephonyInfo = new TelephonyInfo(context);

            String imei = telephonyInfo.getImei();
            if (imei != null && !imei.isEmpty()) sb.append("IMEI : " + imei + "\n");
            String operatorName = telephonyInfo.getOperatorName();
            if (operatorName != null && !operatorName.isEmpty()) sb.append("Operator : " + operatorName + "\n");
            String gsmCountry = telephonyInfo.getCountryCode();
            if (gsmCountry != null && !gsmCountry.isEmpty()) sb.append("Country Code : " + gsmCountry + "\n");
            String simCountry = telephonyInfo.getSimCountryCode();
            if (simCountry != null && !simCountry.isEmpty()) sb.append("SIM Country Code : " + simCountry + "\n");
            String simSerial = telephonyInfo.getSimSerialNumber();
            if (simSerial != null && !simSerial.isEmpty()) sb.append("SIM Sr No : " + simSerial + "\n");
            String simOP = telephonyInfo.getSimOperator();
            if (simOP != null && !simOP.isEmpty()) sb.append("MCC + MNC : " + simOP + "\n");
            String simPhone = telephonyInfo.getPhoneNumber();
            if (simPhone != null && !simPhone.isEmpty()) sb.append("Number : " + simPhone + "\n");
        } catch (Exception ex) {

        }
        return sb.toString();
    }

    // Reads the output of /proc/cpuinfo into cpuInfo and returns it
    private String getCpuInfo() {

        // Runs cat as a child process and collects its standard output, instead of opening the
        // proc file directly.
        String[] command = {"/system/bin/cat", "/proc/cpuinfo"};
        byte[] buf = new byte[1024];
        // Reset first so that a repeated call replaces the earlier output rather than appending to
        // it.
        cpuInfo = "";
        Process process = null;
        try {
            ProcessBuilder cmd = new ProcessBuilder(command);

            process = cmd.start();
            InputStream is = process.getInputStream();
            int count;
            // Reads in chunks of up to 1024 bytes until end of stream. Each chunk is decoded with
            // the platform default charset.
            while ((count = is.read(buf)) != -1) {
                cpuInfo += new String(buf, 0, count);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed even when reading fails; on failure the text read so far is
            // returned.
            if (process != null)
                process.destroy();
        }
        return cpuInfo;
    }

    private String getDisplayInfo() {
        DisplayMetrics d = this.getResources().getDisplayMetrics();
        int h = d.heightPixels;
        int w = d.widthPixels;
        // density is the scale factor relative to 160 dpi. For example, densityDpi 480 gives
        // density 3.0.
        float density = d.density;
        int dpi = d.densityDpi;

        float xdpi = d.xdpi;
        float ydpi = d.ydpi;

        String data = "";

        data +=  "Resolution : " + w + " x " + h + " pixels" + "\n";
        data += "Density scaling : " + density + "\n";
        data += "DPI : " + dpi + "\n";
        data += "Pixels per inch X : " + xdpi + "\n";
        data += "Pixels per inch Y : " + ydpi + "\n";
        return data;
    }

    /**
     * Lists every sensor name on its own line. If the lookup throws, the names gathered so far are
     * returned, possibly none.
     */
    private String getSensorList() {
        StringBuilder sb = new StringBuilder();
        try {
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

            for (int i = 0; i < sensors.size(); i++) {
                sb.append(sensors.get(i).getName() + "\n");
            }
        } catch (Exception ex) {

        }
        return sb.toString();
    }

    final String getStorageInfo() {
        return "Internal Storage : " + DeviceUtils.getInternalStorage() + "\n" + "External Storage : " + DeviceUtils.getExternalStorage() + "\n";
    }

    /**
     * Writes all the text fields in one pass. The outer catch swallows any exception, so a failure
     * at one step leaves that view and every view after it with their earlier contents.
     */
    final void updateViews() {
        if (deviceInfo == null)
            return;

        try {

            TextView deviceName = (TextView) findViewById(R.id.app_sys_info_device_name);
            deviceName.setText(deviceInfo.marketName);

            TextView brand = (TextView) findViewById(R.id.app_sys_info_manufacturer);
            brand.setText(deviceInfo.manufacturer);

            TextView model = (TextView) findViewById(R.id.app_sys_info_model);
            model.setText(deviceInfo.model);

            TextView codeName = (TextView) findViewById(R.id.app_sys_info_code_name);
            codeName.setText(deviceInfo.codename);

            TextView srno = (TextView) findViewById(R.id.app_sys_info_srno);
            srno.setText(DeviceUtils.getSerialNumber());

            TextView deviceIdText = (TextView) findViewById(R.id.app_sys_info_device_id);
            deviceIdText.setText(deviceId);

            TextView android = (TextView) findViewById(R.id.app_sys_info_android_version);
            android.setText(DeviceUtils.getAndroidVersion());

            TextView build = (TextView) findViewById(R.id.app_sys_info_android_build);
            build.setText(Build.DISPLAY);

            TextView kernel = (TextView) findViewById(R.id.app_sys_info_kernel_version);
            kernel.setText(System.getProperty("os.version"));

            TextView rooted = (TextView) findViewById(R.id.app_sys_info_rooted);

            // Root status comes from RootBeer. If that throws, DeviceUtils.isRooted is used
            // instead.
            try {
                RootBeer rootBeer = new RootBeer(context);
                boolean isRooted = rootBeer.isRooted();

                rooted.setText(isRooted ? "Yes" : "No");

            } catch (Exception ex) {
                rooted.setText(DeviceUtils.isRooted() ? "Yes" : "No");
            }

            TextView cpuInfoText = (TextView) findViewById(R.id.app_sys_info_hw_info);
            // Runs the cat process again, so cpuInfo and the view show fresh output.
            cpuInfoText.setText(getCpuInfo());

            TextView networkInfoText = (TextView) findViewById(R.id.app_sys_info_network_info);
            networkInfoText.setText(getNetworkInfo());


            TextView displayInfoText = (TextView) findViewById(R.id.app_sys_info_display_info);
            displayInfoText.setText(getDisplayInfo());

            TextView sensorInfoText = (TextView) findViewById(R.id.app_sys_info_sensor_List);
            sensorInfoText.setText(getSensorList());

            TextView other = (TextView) findViewById(R.id.app_sys_info_other_List);
            other.setText(getStorageInfo());

            TextView batteryInfoText = (TextView) findViewById(R.id.app_sys_info_battery_List);
            // Shows the battery text as it stands now. A later battery broadcast changes the
            // screen only if updateViews runs again.
            batteryInfoText.setText(getBatteryInfo());


        } catch (Exception ex) {

        }
    }

    /**
     * Estimates the full charge capacity in mAh from the current charge counter and the current
     * charge percentage; the worked example below shows the arithmetic.
     */
    public long getBatteryCapacity(Context context) {
        long ret = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(BATTERY_SERVICE);
            Long chargeCounter = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            Long capacity = bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            if (chargeCounter != null && capacity != null) {
                // The charge counter is in microampere-hours. Worked example: chargeCounter 1500000
                // at capacity 50 gives 1500000 / 1000 / 50 * 100 = 3000 mAh. The cast drops any
                // fraction.
                ret = (long) (((float) chargeCounter / 1000 / capacity) * 100);
            }
        }

        return ret;
    }

    String getBatteryInfo() {
        return batteryInfo;
    }

    /**
     * Order matters here. context is set before the receiver is registered, because the receiver
     * is handed this activity and updateBatteryInfo reads that field. The separator listeners are
     * attached before updateViews runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info_dialog);
        context = this;

        final IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
        // to the receiver right after registration, not only on the next change.
        registerReceiver(powerReceiver, filter);
        receiverRegistered = true;
        // The callback is handed this activity; until deviceInfo is set, updateViews leaves the
        // views unchanged.
        DeviceName.with(this).request(new DeviceInfoCallback(this));


        // Fills the cpuInfo field ahead of the first updateViews call; the return value is not
        // used here.
        getCpuInfo();


        // ANDROID_ID is read once here and stored for updateViews to show.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


        cpuSeparator = (TextView) findViewById(R.id.app_sys_info_seprator_cpu_info);
        cpuSeparator.setOnClickListener(cpuSeparatorListener);

        networkSeparator = (TextView) findViewById(R.id.app_sys_info_seprator_network_info);
        networkSeparator.setOnClickListener(networkSeparatorListener);

        sensorSeparator = (TextView) findViewById(R.id.app_sys_info_seprator_sensor_info);
        sensorSeparator.setOnClickListener(sensorSeparatorListener);

        otherSeparator = (TextView) findViewById(R.id.app_sys_info_seprator_other_list);
        otherSeparator.setOnClickListener(otherSeparatorListener);

        batterySeparator = (TextView) findViewById(R.id.app_sys_info_seprator_battery_list);
        batterySeparator.setOnClickListener(batterySeparatorListener);

        // If deviceInfo is still null at this point, this call returns at once without setting any
        // text.
        updateViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards this call and is cleared afterwards.
        if (receiverRegistered) {
            unregisterReceiver(powerReceiver);
            receiverRegistered = false;
        }
    }

}
