package com.google.android.gms.ads.internal.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import r3.dl0;

/** Ad stand-in (ad services are not rebuilt): the overlay fields StorageUtils.openAdOverlay reads. */
public class AdOverlayInfoParcel implements Parcelable {
    public int t;
    public Object l;
    public q2.a_2 k;
    public dl0 D;
    public dl0 m;
    public r2.g_2 j;
    public Object r;
    public VersionInfo v = new VersionInfo();

    public static class VersionInfo {
        public boolean m;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only t; the real parcel writes its other fields too.
        dest.writeInt(this.t);
    }
}
