/*
 * A stored row of per-package settings keyed by package name, so saving another row with the same
 * name replaces the first. Built from a package record it copies name, label and icon; the
 * favourite and widget flags start false and are set afterwards.
 */
package app.packages.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The user's settings for one package: a favourite, and whether the widget switches it. It keeps
 * the label and icon so that the favourites list can show the package.
 */
public class DisabledPackage extends RealmObject {
    @PrimaryKey
    String packageName;
    String packageLabel;
    byte[] icon;
    private boolean isFavorite;
    private boolean isWidget;

    /**
     * Realm needs a no-argument constructor to create objects it reads back.
     */
    public DisabledPackage() {
    }

    public DisabledPackage(PackageInfo record) {
        this.packageName = record.getPackageName();
        this.packageLabel = record.getPackageLabel();
        this.icon = record.getIcon();
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isWidget() {
        return isWidget;
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public void setWidget(boolean widget) {
        this.isWidget = widget;
    }
}
