/*
 * Holds the data for one upload list entry: dates, title, uploader, child, file name, thumbnail
 * bitmap and server links. Both constructors set the descriptive fields; only the longer one also
 * sets uuid and desc. id, type, editUrl, deleteUrl and isUploaded are filled only through setters,
 * so they start as null or false. loadSize is a public volatile counter read and written directly,
 * with no accessors.
 */
package link.general.managers.uploadmanager;

import android.graphics.Bitmap;

import java.util.UUID;

import org.apache.commons.lang3.text.WordUtils;

public class UploadItem {

    private String dateUploaded;
    private String title;
    private String dateTaken;
    private String uploadedBy;
    private String childName;
    /**
     * A primitive long, so it defaults to 0 rather than null.
     */
    private long chid;
    private String fileName;
    private Bitmap img;
    private boolean isUploaded;
    private UUID uuid;
    private String editUrl;
    private String type;
    private String desc;
    /**
     * Because it is volatile, a write from one thread is seen by reads on other threads without
     * locking; compound updates such as += are still not atomic.
     */
    public volatile int loadSize;
    private String deleteUrl;
    private String id;

    /**
     * This constructor leaves uuid and desc null and isUploaded false.
     */
    public UploadItem(String dateUploaded, String title, String dateTaken, String uploadedBy, String childName, long chid, String fileName, Bitmap img) {
        this.img = img;
        this.dateUploaded = dateUploaded;
        this.dateTaken = dateTaken;
        this.uploadedBy = uploadedBy;
        this.childName = childName;
        this.title = title;
        this.chid = chid;
        this.fileName = fileName;
    }

    /**
     * This constructor is the same as the shorter one but also sets uuid and desc.
     */
    public UploadItem(String dateUploaded, String title, String dateTaken, String uploadedBy, String childName, long chid, String fileName, Bitmap img, UUID uuid, String desc) {
        this.img = img;
        this.dateUploaded = dateUploaded;
        this.dateTaken = dateTaken;
        this.uploadedBy = uploadedBy;
        this.childName = childName;
        this.title = title;
        this.chid = chid;
        this.fileName = fileName;
        this.uuid = uuid;
        this.desc = desc;
    }

    public String getDateUploaded() {
        return dateUploaded;
    }



    public void setDateUploaded(String dateUploaded) {
        this.dateUploaded = dateUploaded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getChid() {
        return chid;
    }

    public void setChid(long chid) {
        this.chid = chid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getEditUrl() {
        return editUrl;
    }

    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    public void setDeleteUrl(String deleteUrl) {
        this.deleteUrl = deleteUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    /**
     * The stored name is not changed; each call capitalizes the first letter of every
     * whitespace-separated word and leaves the other letters as they are, so "anna mcKAY" becomes
     * "Anna McKAY". A null name returns null.
     */
    public String getChildName() {
        return WordUtils.capitalize( this.childName);
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }




}
