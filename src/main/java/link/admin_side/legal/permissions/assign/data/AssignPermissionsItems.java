/*
 * Gson model of a child-permission assignment payload: lists of groups, children and rooms, where
 * each child carries separate permission and policy entry lists. Callers use an isPerm flag to
 * choose between the two entry lists and between an entry's two id fields; true always means
 * policies. Fields without @SerializedName take their JSON key from the field name, so renaming
 * such a field changes which key fills it.
 */
package link.admin_side.legal.permissions.assign.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;

public class AssignPermissionsItems implements Serializable {

    /**
     * These JSON keys differ from the field names. group_list, children_list and room fill the
     * three lists, and a key missing from the JSON leaves its list null.
     */
    @SerializedName("group_list")
    public List<AssignGroup> assignGroups;
    @SerializedName("children_list")
    public List<AssignChild> assignChildren;
    @SerializedName("room")
    public List<AssignRoom> assignRooms;

    /**
     * Child record with its signing state and two entry lists of the same type; the remaining
     * child fields come from BaseChild.
     */
    public static class AssignChild extends BaseChild implements Serializable {

        /**
         * The permissions key fills this list and the policies key fills the next one; both hold
         * AssignPermission objects.
         */
        @SerializedName("permissions")
        private List<AssignPermission> assignPermissions;
        @SerializedName("policies")
        private List<AssignPermission> policies;
        /**
         * last_change and signed are kept as raw strings, so any date or flag parsing is left to
         * callers.
         */
        private String last_change;
        private String signed;

        public String getSigned() {
            return signed;
        }

        public void setSigned(String signed) {
            this.signed = signed;
        }

        public String getLast_change() {
            return last_change;
        }

        public void setLast_change(String last_change) {
            this.last_change = last_change;
        }

        /**
         * Returns policies when isPerm is true and assignPermissions otherwise. The TotalApp.ACL
         * check changes only the log text, because both branches return the same list. Example:
         * isPerm=true returns policies whether ACL is "4" or anything else. The result is null if
         * the JSON lacked that key.
         */
        public List<AssignPermission> getAssignPermissions(boolean isPerm) {
            if (TotalApp.ACL.equals("4"))
                if (isPerm) {
                    LogApp.debug("assign", "isPolicies " + 4 + " ");
                    return policies;
                } else {
                    LogApp.debug("assign", "isPerm " + 4 + " ");
                    return assignPermissions;
                }
            else if (isPerm) {
                LogApp.debug("assign", "isPolicies " + "no" + " ");
                return policies;
            } else {
                LogApp.debug("assign", "isPerm " + "no" + " ");
                return assignPermissions;
            }
        }

        /**
         * Both setters store the caller's list object itself.
         */
        public void setAssignPermissions(List<AssignPermission> assignPermissions) {
            this.assignPermissions = assignPermissions;
        }

        public void setPolicies(List<AssignPermission> policies) {
            this.policies = policies;
        }

        /**
         * One entry type serves both lists. id_permissions and id_policies are separate fields,
         * read and written through the isPerm flag; the other fields are shared.
         */
        public static class AssignPermission implements Serializable {

            private String id_permissions;
            private String id_policies;
            private String chid;
            private String group_list;
            private String total;
            private String complete;
            private String date_signed;
            private String parent_name;
            private String date_added;
            private String sig_1_name;
            private String sig_2_name;
            private String signed;
            private String sig_1_image;
            private String sig_2_image;

            /**
             * Uses the same rule as getAssignPermissions: isPerm true returns id_policies and
             * false returns id_permissions, whatever ACL holds.
             */
            public String getId_permissions(boolean isPerm) {
                if (TotalApp.ACL.equals("4"))
                    if (isPerm)
                        return id_policies;
                    else return id_permissions;
                else {
                    if (isPerm)
                        return id_policies;
                    else
                        return id_permissions;
                }
            }

            /**
             * Mirrors the getter: isPerm true writes id_policies, so a value set under one flag
             * reads back only under the same flag.
             */
            public void setId_permissions(String id, boolean isPerm) {
                if (isPerm)
                    this.id_policies = id;
                else
                    id_permissions = id;
            }


            public String getChid() {
                return chid;
            }

            public void setChid(String chid) {
                this.chid = chid;
            }

            public String getGroup_list() {
                return group_list;
            }

            public void setGroup_list(String group_list) {
                this.group_list = group_list;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getComplete() {
                return complete;
            }

            public void setComplete(String complete) {
                this.complete = complete;
            }

            public String getDate_signed() {
                return date_signed;
            }

            public void setDate_signed(String date_signed) {
                this.date_signed = date_signed;
            }

            public String getParent_name() {
                return parent_name;
            }

            public void setParent_name(String parent_name) {
                this.parent_name = parent_name;
            }

            public String getDate_added() {
                return date_added;
            }

            public void setDate_added(String date_added) {
                this.date_added = date_added;
            }

            public String getSig_1_name() {
                return sig_1_name;
            }

            public void setSig_1_name(String sig_1_name) {
                this.sig_1_name = sig_1_name;
            }

            public String getSig_2_name() {
                return sig_2_name;
            }

            public void setSig_2_name(String sig_2_name) {
                this.sig_2_name = sig_2_name;
            }

            public String getSigned() {
                return signed;
            }

            public void setSigned(String signed) {
                this.signed = signed;
            }

            public String getSig_1_image() {
                return sig_1_image;
            }

            public void setSig_1_image(String sig_1_image) {
                this.sig_1_image = sig_1_image;
            }

            public String getSig_2_image() {
                return sig_2_image;
            }

            public void setSig_2_image(String sig_2_image) {
                this.sig_2_image = sig_2_image;
            }
        }

    }

    /**
     * Room entry from the room key. id_room is a boxed Long, so it is null rather than zero when
     * the JSON omits it.
     */
    public static class AssignRoom {
        private Long id_room;
        private String title;
        private String image;

        public Long getId_room() {
            return id_room;
        }

        public void setId_room(Long id_room) {
            this.id_room = id_room;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }


    }

    /**
     * Group entry from group_list; its id stays a string, unlike the Long room id.
     */
    public static class AssignGroup {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
