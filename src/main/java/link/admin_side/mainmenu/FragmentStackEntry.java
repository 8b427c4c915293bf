/*
 * Pairs a fragment class with its argument Bundle so one entry of a fragment stack can be
 * parcelled. The entry can then be saved and restored, for example in instance state. Writing and
 * reading use the same field order: first the class as a Serializable, then the Bundle as a
 * Parcelable.
 */
package link.admin_side.mainmenu;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class FragmentStackEntry implements Parcelable {
    public Class clazz;
    public Bundle args;

    /**
     * A null Bundle is replaced with an empty one, so callers can read args without a null check.
     */
    public FragmentStackEntry(Class clazz, Bundle args) {
        this.clazz = clazz;
        if(args != null) this.args = args;
        else this.args = new Bundle();
    }

    /**
     * Reads must follow the order used in writeToParcel (class, then Bundle), or the parcel data
     * is misread.
     */
    protected FragmentStackEntry(Parcel in) {
        clazz = (Class)in.readSerializable();
        args = in.readParcelable(Bundle.class.getClassLoader());
    }

    public static final Creator<FragmentStackEntry> CREATOR = new Creator<FragmentStackEntry>() {
        @Override
        public FragmentStackEntry createFromParcel(Parcel in) {
            return new FragmentStackEntry(in);
        }

        @Override
        public FragmentStackEntry[] newArray(int size) {
            return new FragmentStackEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Class can be written as a Serializable because java.lang.Class implements
        // Serializable.
        dest.writeSerializable(clazz);
        dest.writeParcelable(args, flags);
    }
}
