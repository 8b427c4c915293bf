package link.general.signmenu.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A saved account (row of the admins table): who, on which domain (system), with the avatar
 * bytes and its URL, and the ACL that tells admin from parent.
 */
public class UserLoginModel implements Serializable {

    private String id;
    private String name;
    private String first;
    private String last;
    private String system;
    private String url;
    private byte[] imgArray;
    private String acl;

    public UserLoginModel(String id, String name, String first, String last, String system) {
        this.id = id;
        this.name = name;
        this.first = first;
        this.last = last;
        this.system = system;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getImgArray() {
        return imgArray;
    }

    public void setImgArray(byte[] imgArray) {
        this.imgArray = imgArray;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    /**
     * One account is one user id on one domain.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserLoginModel)) return false;
        UserLoginModel that = (UserLoginModel) o;
        return TextUtils.equals(id, that.id) && TextUtils.equals(system, that.system);
    }

    @Override
    public int hashCode() {
        return (id != null ? id.hashCode() : 0) * 31 + (system != null ? system.hashCode() : 0);
    }
}
