/*
 * Data holder for one waiting child, with the child, its parents and its profile sections, each
 * behind a plain getter and setter. The activity also builds one by hand from a presenter result.
 */
package link.admin_side.children.waiting.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.admin_side.manage.profilesection.data.Profile;
import link.general.models.BaseChild;
import link.general.models.BaseUser;

public class WaitingChildItem {

    @SerializedName("child")
    private BaseChild child;

    @SerializedName("parents")
    private List<BaseUser> parents;

    /**
     * The JSON key is the singular "profile", though it holds a list.
     */
    @SerializedName("profile")
    private List<Profile> profiles;

    public BaseChild getChild() {
        return child;
    }

    public void setChild(BaseChild child) {
        this.child = child;
    }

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
}
