/*
 * A stored record of one installed package, filled through setters and read back by the lists, the
 * adapter and the bulk actions. Only name, label, icon and appType can be read through getters;
 * the other fields are stored for queries that name them, such as the match on appCategory in the
 * bloatware disable. A record can also be built from a stored settings row, and then carries only
 * name, label and icon.
 */
package app.packages.core.model;

import io.realm.RealmObject;

/**
 * One installed package as the package database stores it. Queries and sorts name the fields:
 * appType is 1 for a system package, 2 for one installed from Play and 3 for one from outside
 * Play; appCategory is 100 for a package on the bloatware list.
 */
public class PackageInfo extends RealmObject {
    private String packageName;
    private String packageLabel;
    private byte[] icon;
    private int packageState;
    private int appType;
    private int packageFlag;
    private String packageDetail;
    private int appCategory;
    private long installDate;
    private int versionCode;

    public PackageInfo() {
    }

    /** The stored settings row of a package, shown in the package lists. */
    public PackageInfo(DisabledPackage settings) {
        // Reads the settings row's package-private fields directly, since that class has no
        // getters for label or icon.
        this.packageName = settings.packageName;
        this.packageLabel = settings.packageLabel;
        this.icon = settings.icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageLabel() {
        return packageLabel;
    }

    public void setPackageLabel(String packageLabel) {
        this.packageLabel = packageLabel;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public void setPackageState(int packageState) {
        this.packageState = packageState;
    }

    /** 1 for a system package. */
    public int getSystemApp() {
        return appType;
    }

    /**
     * Writes appType, the field getSystemApp reads.
     */
    public void setPackageType(int appType) {
        this.appType = appType;
    }

    public void setPackageFlag(int packageFlag) {
        this.packageFlag = packageFlag;
    }

    public void setPackageDetail(String packageDetail) {
        this.packageDetail = packageDetail;
    }

    /**
     * Despite the setter's name the value lands in appCategory, so queries must use that field
     * name.
     */
    public void setDangerLevel(int appCategory) {
        this.appCategory = appCategory;
    }

    public void setInstallDate(long installDate) {
        this.installDate = installDate;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
