/*
 * Models a JSON payload that Gson fills: a list of room entries, each pairing a room with its
 * children, and each child carrying a list of collector records held entirely as strings.
 * Collector getters return the stored strings, except that names and the authorisation text come
 * back with each word capitalised. The upload-requested and verified flags are the only collector
 * fields with setters, and isUploadRequested turns the upload-requested string into a boolean.
 */
package link.admin_side.parent.auth.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;
import link.general.models.BaseRoom;

import org.apache.commons.lang3.text.WordUtils;

public class AuthChildrenItems {

    /**
     * Gson reads and writes this list under the key "nappies", not under the field name, so the
     * field can be renamed freely but the annotation value must match the payload.
     */
    @SerializedName("nappies")
    private List<AuthChildrenItem> authChildren;

    public List<AuthChildrenItem> getAuthChildren() {
        return authChildren;
    }

    public void setAuthChildren(List<AuthChildrenItem> authChildren) {
        this.authChildren = authChildren;
    }


    /**
     * Authorised Child item
     */
    public static class AuthChildrenItem implements Serializable {

        private BaseRoom room;
        private List<AuthChild> children;

        public BaseRoom getRoom() {
            return room;
        }

        public List<AuthChild> getChildren() {
            return children;
        }


        /**
         * Authorised Child
         */
        public static class AuthChild extends BaseChild implements Serializable {

            /**
             * Holds the people recorded for this child; it stays null if the payload has no
             * "collectors" key.
             */
            private List<AuthChildInner> collectors;

            public List<AuthChildInner> getCollectors() {
                return collectors;
            }


            /**
             * Authorisation Child inner model
             */
            public static class AuthChildInner implements Serializable {

                /**
                 * None of these fields is annotated, so each snake_case name doubles as its JSON
                 * key exactly as spelled; renaming one silently stops it from being filled unless
                 * an annotation keeps the old key.
                 */
                private String id;
                private String child_id;
                private String first_name;
                private String last_name;
                private String relationship;
                private String signature;
                private String parent_to_sign;
                private String signature_image;
                private String password;
                private String photograpth_type;
                private String photograph;
                private String authorisation;
                private String agreement_required;
                private String parent_1_signature;
                private String parent_1_name;
                private String parent_1_datetime;
                private String parent_2_signature;
                private String parent_2_name;
                private String parent_2_datetime;
                private String details;
                private String notes;
                private String date_added;
                private String upload_requested;
                private String verified;

                public String getId() {
                    return id;
                }

                public String getChild_id() {
                    return child_id;
                }

                public String getFirst_name() {
                    // WordUtils.capitalize uppercases the first letter of each
                    // whitespace-separated word and leaves the other letters as they are, so "mary
                    // ann" becomes "Mary Ann" and "mcDonald" becomes "McDonald"; a null stays
                    // null. The stored value itself is not changed.
                    return WordUtils.capitalize(first_name);
                }

                public String getLast_name() {
                    return WordUtils.capitalize(last_name);
                }

                public String getRelationship() {
                    return relationship;
                }

                public String getSignature() {
                    return signature;
                }

                public String getParent_to_sign() {
                    return parent_to_sign;
                }

                public String getSignature_image() {
                    return signature_image;
                }

                public String getPassword() {
                    return password;
                }

                public String getPhotograpth_type() {
                    return photograpth_type;
                }

                public String getPhotograph() {
                    return photograph;
                }

                public String getAuthorisation() {
                    // Gets the same word capitalisation as the names, so "collect only" is
                    // returned as "Collect Only"; code that compares this value against raw
                    // payload text must allow for the changed case.
                    return WordUtils.capitalize(authorisation);
                }

                public String getAgreement_required() {
                    return agreement_required;
                }

                public String getParent_1_signature() {
                    return parent_1_signature;
                }

                public String getParent_1_name() {
                    return parent_1_name;
                }

                public String getParent_1_datetime() {
                    return parent_1_datetime;
                }

                public String getParent_2_signature() {
                    return parent_2_signature;
                }

                public String getParent_2_name() {
                    return parent_2_name;
                }

                public String getParent_2_datetime() {
                    return parent_2_datetime;
                }

                public String getDetails() {
                    return details;
                }

                public String getNotes() {
                    return notes;
                }

                public String getDate_added() {
                    return date_added;
                }

                public String getUpload_requested() {
                    return upload_requested;
                }

                /**
                 * Together with setVerified, this is the only way to change a collector after
                 * parsing, so the local copy can be updated without fetching it again.
                 */
                public void setUpload_requested(String upload_requested) {
                    this.upload_requested = upload_requested;
                }

                public String getVerified() {
                    return verified;
                }

                public void setVerified(String verified) {
                    this.verified = verified;
                }

                /**
                 * TextUtils.equals handles null and compares case-sensitively, so only the exact
                 * string "true" gives true, while null, "True" or "1" all give false.
                 */
                public boolean isUploadRequested() {
                    return TextUtils.equals("true", upload_requested);
                }
            }
        }
    }
}
