/*
 * Carries the state of one photo entry between screens. Setters fill it, and writeToParcel and the
 * Parcel constructor flatten and rebuild it field by field. Java serialization copies the same
 * fields except the bitmap. The nested duplicate places travel through MediaDuplicateModel's own
 * Parcelable code.
 */
package link.general.managers.photomanager.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A photo added to an upload form: either a local file (imagePathLocal) or a photo already on the
 * server (remote, with id and imagePath), with its date, title, description, the children it is
 * for and the places it is duplicated to. Passed between screens both as Serializable and as
 * Parcelable; the preview bitmap stays in memory only.
 */
public class PhotoAddedModel implements Serializable, Parcelable {
    private String id;
    private String imagePath;
    private String imagePathLocal;
    private String date;
    private String dateFormatted;
    private String title;
    private String desc;
    private String smallBase64;
    private boolean remote;
    /**
     * removed and updated are read through isRemoved and isUpdated. Like smallBase64, they have no
     * setter here and are restored from a Parcel.
     */
    private boolean removed;
    private boolean updated;
    private List<String> childIds;
    private List<MediaDuplicateModel> duplicateModels;
    /**
     * transient keeps the Bitmap out of Java serialization, and writeToParcel skips it too. On a
     * copy made either way the bitmap is null.
     */
    private transient Bitmap bitmap;

    public PhotoAddedModel() {
    }

    /**
     * Must read in the order writeToParcel writes: eight strings, three flag bytes, then the two
     * lists.
     */
    protected PhotoAddedModel(Parcel in) {
        id = in.readString();
        imagePath = in.readString();
        imagePathLocal = in.readString();
        date = in.readString();
        dateFormatted = in.readString();
        title = in.readString();
        desc = in.readString();
        smallBase64 = in.readString();
        // Each boolean travels as one byte. Any non-zero byte reads back as true, so 1 gives true
        // and 0 gives false.
        remote = in.readByte() != 0;
        removed = in.readByte() != 0;
        updated = in.readByte() != 0;
        // A null list written by writeStringList comes back as null, not as an empty list; an
        // empty list comes back empty.
        childIds = in.createStringArrayList();
        // Rebuilt with MediaDuplicateModel.CREATOR, which reads each element's fields in
        // MediaDuplicateModel's own order.
        duplicateModels = in.createTypedArrayList(MediaDuplicateModel.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePathLocal() {
        return imagePathLocal;
    }

    public void setImagePathLocal(String imagePathLocal) {
        this.imagePathLocal = imagePathLocal;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateFormatted() {
        return dateFormatted;
    }

    public void setDateFormatted(String dateFormatted) {
        this.dateFormatted = dateFormatted;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSmallBase64() {
        return smallBase64;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isUpdated() {
        return updated;
    }

    public List<String> getChildIds() {
        return childIds;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes made through that list
     * show here.
     */
    public void setChildIds(List<String> childIds) {
        this.childIds = childIds;
    }

    public List<MediaDuplicateModel> getDuplicateModels() {
        return duplicateModels;
    }

    /**
     * Like setChildIds, this keeps the given list object rather than a copy.
     */
    public void setDuplicateModels(List<MediaDuplicateModel> duplicateModels) {
        this.duplicateModels = duplicateModels;
    }

    /**
     * The bitmap is kept for display only and is lost on any Parcel or serialization copy.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imagePath);
        dest.writeString(imagePathLocal);
        dest.writeString(date);
        dest.writeString(dateFormatted);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(smallBase64);
        // Booleans are written as 1 or 0 in the same order the constructor reads them: remote,
        // removed, updated.
        dest.writeByte((byte) (remote ? 1 : 0));
        dest.writeByte((byte) (removed ? 1 : 0));
        dest.writeByte((byte) (updated ? 1 : 0));
        dest.writeStringList(childIds);
        // writeTypedList writes each MediaDuplicateModel through its own writeToParcel, which
        // matches createTypedArrayList on read.
        dest.writeTypedList(duplicateModels);
    }

    public static final Creator<PhotoAddedModel> CREATOR = new Creator<PhotoAddedModel>() {
        @Override
        public PhotoAddedModel createFromParcel(Parcel in) {
            return new PhotoAddedModel(in);
        }

        @Override
        public PhotoAddedModel[] newArray(int size) {
            return new PhotoAddedModel[size];
        }
    };
}
