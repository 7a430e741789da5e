/*
 * Stand-in for the Wearable Support Library (not served by any registry; no Wear OS host exists
 * here). Only the members this project calls, plus what the host's part needs.
 */
package android.support.wearable.complications;

import android.os.Parcel;
import android.os.Parcelable;

/** The provider the user chose for a slot, as the host's chooser returns it. */
public class ComplicationProviderInfo implements Parcelable {
    private final String providerName;

    public ComplicationProviderInfo(String providerName) {
        this.providerName = providerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerName);
    }

    public static final Creator<ComplicationProviderInfo> CREATOR = new Creator<ComplicationProviderInfo>() {
        @Override
        public ComplicationProviderInfo createFromParcel(Parcel source) {
            return new ComplicationProviderInfo(source.readString());
        }

        @Override
        public ComplicationProviderInfo[] newArray(int size) {
            return new ComplicationProviderInfo[size];
        }
    };
}
