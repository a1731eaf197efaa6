/*
 * Carries a capture width, height and rotation between processes as a Parcelable. The private
 * constructor reads the three ints in the same order that writeToParcel writes them, and CREATOR
 * is what Android calls to rebuild an instance from a Parcel.
 */
package com.galsario.streamer.addon.knox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import annotation.ParcelField;

public class CaptureSession implements Parcelable {
    @ParcelField
    public int width;
    @ParcelField
    public int height;
    @ParcelField
    public int rotation;

    public CaptureSession() {
    }

    /**
     * The read order must match writeToParcel exactly (width, height, rotation). Reordering only
     * one side would silently swap values, because all three are plain ints.
     */
    private CaptureSession(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.rotation = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.rotation);
    }

    public static final Parcelable.Creator<CaptureSession> CREATOR = new Parcelable.Creator<CaptureSession>() {
        @Override
        public CaptureSession createFromParcel(Parcel in) {
            return new CaptureSession(in);
        }

        @Override
        public CaptureSession[] newArray(int size) {
            return new CaptureSession[size];
        }
    };
}
