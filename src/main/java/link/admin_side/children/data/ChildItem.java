/*
 * Pairs one child, as a BaseChild<Object>, with its parents and profiles, read by Gson from the
 * JSON keys child, parents and profile.
 */
package link.admin_side.children.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.admin_side.manage.profilesection.data.Profile;
import link.general.models.BaseChild;
import link.general.models.BaseUser;

public class ChildItem {
    @SerializedName("child")
    private BaseChild<Object> child;
    @SerializedName("parents")
    private List<BaseUser> parents;
    /**
     * The singular JSON key profile fills a list, so the response is expected to carry an array
     * under that key.
     */
    @SerializedName("profile")
    private List<Profile> profiles;

    public List<BaseUser> getParents() {
        return parents;
    }

    public void setParents(List<BaseUser> parents) {
        this.parents = parents;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public BaseChild<Object> getChild() {
        return child;
    }

    public void setChild(BaseChild<Object> child) {
        this.child = child;
    }
}
