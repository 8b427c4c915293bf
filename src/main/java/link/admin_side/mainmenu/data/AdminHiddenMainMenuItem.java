package link.admin_side.mainmenu.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A main-menu entry hidden by the admin's access options: parentName and name are the two halves
 * of its "section|id" menu id. Two items are equal when both halves are equal, which is how the
 * hidden lists are searched with contains(). Parcelable so the list travels to
 * QuickAccessManageActivity.
 */
public class AdminHiddenMainMenuItem implements Parcelable {

    private final String parentName;
    private final String name;

    public AdminHiddenMainMenuItem(String parentName, String name) {
        this.parentName = parentName;
        this.name = name;
    }

    protected AdminHiddenMainMenuItem(Parcel in) {
        parentName = in.readString();
        name = in.readString();
    }

    public String getParentName() {
        return parentName;
    }

    public String getName() {
        return name;
    }

    public static final Creator<AdminHiddenMainMenuItem> CREATOR = new Creator<AdminHiddenMainMenuItem>() {
        @Override
        public AdminHiddenMainMenuItem createFromParcel(Parcel in) {
            return new AdminHiddenMainMenuItem(in);
        }

        @Override
        public AdminHiddenMainMenuItem[] newArray(int size) {
            return new AdminHiddenMainMenuItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentName);
        dest.writeString(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdminHiddenMainMenuItem)) return false;
        AdminHiddenMainMenuItem other = (AdminHiddenMainMenuItem) o;
        return TextUtils.equals(parentName, other.parentName) && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        int result = parentName != null ? parentName.hashCode() : 0;
        return 31 * result + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return parentName + "|" + name;
    }
}
