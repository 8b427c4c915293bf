/*
 * Holds the keys of one extra place a photo is filed under. It can travel through Parcels via
 * Parcelable or through Java serialization; only item has a getter here.
 */
package link.general.managers.photomanager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One more place (area of learning path) a photo is also filed under: stage, type, tab, divider
 * and item keys; the item key is what is sent as progressItemsPaths.
 */
public class MediaDuplicateModel implements Serializable, Parcelable {
    private String stage;
    private String type;
    private String tab;
    private String divider;
    private String item;

    /**
     * Short form: stage and divider stay null and are written to a Parcel as null.
     */
    public MediaDuplicateModel(String type, String tab, String item) {
        this.type = type;
        this.tab = tab;
        this.item = item;
    }

    public MediaDuplicateModel(String stage, String type, String tab, String divider, String item) {
        this.stage = stage;
        this.type = type;
        this.tab = tab;
        this.divider = divider;
        this.item = item;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every value.
     */
    protected MediaDuplicateModel(Parcel in) {
        stage = in.readString();
        type = in.readString();
        tab = in.readString();
        divider = in.readString();
        item = in.readString();
    }

    public String getItem() {
        return item;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stage);
        dest.writeString(type);
        dest.writeString(tab);
        dest.writeString(divider);
        dest.writeString(item);
    }

    /**
     * Parcelable requires this static CREATOR. PhotoAddedModel uses it to rebuild its list of
     * duplicate places.
     */
    public static final Creator<MediaDuplicateModel> CREATOR = new Creator<MediaDuplicateModel>() {
        @Override
        public MediaDuplicateModel createFromParcel(Parcel in) {
            return new MediaDuplicateModel(in);
        }

        @Override
        public MediaDuplicateModel[] newArray(int size) {
            return new MediaDuplicateModel[size];
        }
    };
}
