package link.admin_side.manage.profilesection.data;

import java.io.Serializable;
import java.util.List;

/**
 * The child profile sections as the server sends them under "list_child_profile".
 */
public class ProfileList implements Serializable {

    private List<Profile> list_child_profile;

    public List<Profile> getProfileList() {
        return list_child_profile;
    }

    public void setList_child_profile(List<Profile> list_child_profile) {
        this.list_child_profile = list_child_profile;
    }
}
