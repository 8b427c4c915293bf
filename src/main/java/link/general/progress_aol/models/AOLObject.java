/*
 * Carries the data for one entry between Android components as a Parcelable: photo, video, newness
 * and checkpoint flags, colours, a uuid and a childId, an achieved date, an icon, and a key plus
 * an int index for each of the stage, type, tab, group, divider and item levels. The protected
 * Parcel constructor and writeToParcel must read and write the fields in the same order and with
 * the same types, and CREATOR rebuilds instances through that constructor.
 */
package link.general.progress_aol.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AOLObject implements Parcelable {
    /**
     * True for a freshly built object; after parcelling it holds whatever value was written.
     */
    private boolean isNew = true;
    private boolean hasPhoto; //mean observation has a photo
    private boolean hasVideo; //mean observation has a video
    private String parentColor;
    private String itemColor; //mean progress item color
    /**
     * These key strings start empty rather than null, so their getters return "" until set, while
     * parentColor, itemColor, achievedDate and icon have no initializer and start null.
     */
    private String uuid = "";
    private long childId = 0L;
    private String stageKey = "";
    private String typeKey = "";
    private String tabKey = "";
    private String groupKey = "";
    private String dividerKey = "";
    private String itemKey = "";
    private String sampleNextStep = "";
    /**
     * Starts at -1, unlike the level indexes below, which start at 0.
     */
    private int currType = -1;
    private int stageNum = 0;
    private int typeNum = 0;
    private int tabNum = 0;
    private int groupNum = 0;
    private int dividerNum = 0;
    private int itemNum = 0;
    private String achievedDate;
    private boolean isCheckPoint;
    private String icon;


    public AOLObject() {
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setParentColor(String parentColor) {
        this.parentColor = parentColor;
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    public String getParentColor() {
        return parentColor;
    }

    public String getItemColor() {
        return itemColor;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public String getSampleNextStep() {
        return sampleNextStep;
    }

    public void setSampleNextStep(String sampleNextStep) {
        this.sampleNextStep = sampleNextStep;
    }

    public String getStageKey() {
        return stageKey;
    }

    public void setStageKey(String stageKey) {
        this.stageKey = stageKey;
    }

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public void setStageNum(int stageNum) {
        this.stageNum = stageNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public void setCurrType(int currType) {
        this.currType = currType;
    }

    public int getCurrType() {
        return currType;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getTabNum() {
        return tabNum;
    }

    public int getTypeNum() {
        return typeNum;
    }

    public int getStageNum() {
        return stageNum;
    }

    public int getDividerNum() {
        return dividerNum;
    }

    public void setDividerKey(String dividerKey) {
        this.dividerKey = dividerKey;
    }

    public String getDividerKey() {
        return dividerKey;
    }

    public void setDividerNum(int dividerNum) {
        this.dividerNum = dividerNum;
    }

    public String getAchievedDate() {
        return achievedDate;
    }

    public void setAchievedDate(String achievedDate) {
        this.achievedDate = achievedDate;
    }

    public boolean isCheckPoint() {
        return isCheckPoint;
    }

    public void setCheckPoint(boolean checkPoint) {
        isCheckPoint = checkPoint;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    //Parcel part
    protected AOLObject(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them; a Parcel stores no
        // field names, so reordering, adding or retyping a field on only one side shifts every
        // later value. Each boolean comes back from a byte, where any non-zero value means true.
        isNew = in.readByte() != 0;
        hasPhoto = in.readByte() != 0;
        hasVideo = in.readByte() != 0;
        parentColor = in.readString();
        itemColor = in.readString();
        uuid = in.readString();
        // childId is a long on both sides; reading it with readInt would misalign every field
        // after it.
        childId = in.readLong();
        stageKey = in.readString();
        typeKey = in.readString();
        tabKey = in.readString();
        groupKey = in.readString();
        dividerKey = in.readString();
        itemKey = in.readString();
        sampleNextStep = in.readString();
        currType = in.readInt();
        stageNum = in.readInt();
        typeNum = in.readInt();
        tabNum = in.readInt();
        groupNum = in.readInt();
        dividerNum = in.readInt();
        itemNum = in.readInt();
        achievedDate = in.readString();
        isCheckPoint = in.readByte() != 0;
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as byte 1 or 0 because the constructor decodes them with readByte.
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (hasPhoto ? 1 : 0));
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        // writeString accepts null and readString returns it as null, so the colour, date and icon
        // strings that start null survive a round trip unchanged.
        dest.writeString(parentColor);
        dest.writeString(itemColor);
        dest.writeString(uuid);
        dest.writeLong(childId);
        dest.writeString(stageKey);
        dest.writeString(typeKey);
        dest.writeString(tabKey);
        dest.writeString(groupKey);
        dest.writeString(dividerKey);
        dest.writeString(itemKey);
        dest.writeString(sampleNextStep);
        dest.writeInt(currType);
        dest.writeInt(stageNum);
        dest.writeInt(typeNum);
        dest.writeInt(tabNum);
        dest.writeInt(groupNum);
        dest.writeInt(dividerNum);
        dest.writeInt(itemNum);
        dest.writeString(achievedDate);
        dest.writeByte((byte) (isCheckPoint ? 1 : 0));
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances from a
     * Parcel, and uses newArray when it needs an array of them.
     */
    public static final Creator<AOLObject> CREATOR = new Creator<AOLObject>() {
        @Override
        public AOLObject createFromParcel(Parcel in) {
            return new AOLObject(in);
        }

        @Override
        public AOLObject[] newArray(int size) {
            return new AOLObject[size];
        }
    };
}
