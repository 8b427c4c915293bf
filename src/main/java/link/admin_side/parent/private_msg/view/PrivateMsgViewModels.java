/*
 * Holds one dialog's list of messages. Every message field except title has a setter, so a message
 * can be built or changed in place. Because the list is returned as stored, such changes show in
 * the model at once. The flags are strings, not booleans.
 */
package link.admin_side.parent.private_msg.view;

import java.io.Serializable;
import java.util.List;

/**
 * The messages of one dialog (pm:viewDialog), newest first. my is "true" for the current user's
 * own messages, readed "1" once the other side has seen a message.
 */
public class PrivateMsgViewModels implements Serializable {

    /**
     * getMessages returns this list itself, so adding items through it changes the model.
     */
    private List<PrivateMsgViewModel> messages;

    public List<PrivateMsgViewModel> getMessages() {
        return messages;
    }

    public static class PrivateMsgViewModel implements Serializable {
        private String id;
        /**
         * The only message field with no setter, so it keeps whatever value it arrived with.
         */
        private String title;
        private String content;
        private String datetime;
        private String first_name;
        private String last_name;
        private String image;
        /**
         * Both flags need string equality, as in "true".equals(getMy()). A null value, when the
         * field is absent, matches neither "true" nor "1".
         */
        private String my;
        private String readed;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getMy() {
            return my;
        }

        public void setMy(String my) {
            this.my = my;
        }

        public String getReaded() {
            return readed;
        }

        public void setReaded(String readed) {
            this.readed = readed;
        }
    }
}
