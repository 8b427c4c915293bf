package link.admin_side.feed.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the live feed: feed entries, each with what happened (section, action, text and
 * media), who or what it is about, its buttons, its emoji likes and its comments with replies.
 * Field names are the keys of the feed response; the page itself is the response's data list.
 */
public class FeedOverviewModel implements Serializable {
    @SerializedName("data")
    private List<FeedOverviewItem> feed;

    public List<FeedOverviewItem> getFeed() {
        return feed;
    }

    public void setFeed(List<FeedOverviewItem> feed) {
        this.feed = feed;
    }

    /**
     * One feed entry.
     */
    public static class FeedOverviewItem implements Serializable {
        private String id;
        private String itemId;
        private String childId;
        private String section;
        private String action;
        private String datetime;
        private boolean commentable;
        private boolean archivedProgress;
        private FeedSubject subject;
        private FeedData data;
        private FeedButtons buttons;
        private List<FeedOverviewLike> likes;
        private List<FeedOverviewComment> comments;

        public String getId() {
            return id;
        }

        public String getItemId() {
            return itemId;
        }

        public String getChildId() {
            return childId;
        }

        public String getSection() {
            return section;
        }

        public String getAction() {
            return action;
        }

        public String getDatetime() {
            return datetime;
        }

        public boolean isCommentable() {
            return commentable;
        }

        public boolean isArchivedProgress() {
            return archivedProgress;
        }

        public FeedSubject getSubject() {
            return subject;
        }

        public FeedData getData() {
            return data;
        }

        public FeedButtons getButtons() {
            return buttons;
        }

        public List<FeedOverviewLike> getLikes() {
            return likes;
        }

        public void setLikes(List<FeedOverviewLike> likes) {
            this.likes = likes;
        }

        public List<FeedOverviewComment> getComments() {
            return comments;
        }

        public void setComments(List<FeedOverviewComment> comments) {
            this.comments = comments;
        }
    }

    /**
     * Who or what the entry is about (a child, an admin); its picture is shown beside the entry.
     */
    public static class FeedSubject implements Serializable {
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * What happened: the text, the action inside the section (used for the icon and the screen to
     * open) and any photos, videos or signatures attached.
     */
    public static class FeedData implements Serializable {
        private String text;
        private String internalAction;
        private List<FeedMedia> media;

        public String getText() {
            return text;
        }

        public String getInternalAction() {
            return internalAction;
        }

        public List<FeedMedia> getMedia() {
            return media;
        }
    }

    public static class FeedMedia implements Serializable {
        private String type;
        private FeedMediaUrl url;

        public String getType() {
            return type;
        }

        public FeedMediaUrl getUrl() {
            return url;
        }
    }

    /**
     * Paths of one attached file under the base url.
     */
    public static class FeedMediaUrl implements Serializable {
        private String original;
        private String resized;
        private String thumb;

        public String getOriginal() {
            return original;
        }

        public String getResized() {
            return resized;
        }

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * Whether the entry may be viewed and edited: "true" or "false" as text.
     */
    public static class FeedButtons implements Serializable {
        private String view;
        private String edit;

        public String getView() {
            return view;
        }

        public String getEdit() {
            return edit;
        }
    }

    /**
     * One comment with its replies.
     */
    public static class FeedOverviewComment implements Serializable {
        private String id;
        private String comment;
        private String datetime;
        private FeedOverviewInteractedUser user;
        private List<FeedReplyComment> replies;

        public String getId() {
            return id;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public FeedOverviewInteractedUser getUser() {
            return user;
        }

        public List<FeedReplyComment> getReplies() {
            return replies;
        }
    }

    /**
     * One reply to a comment.
     */
    public static class FeedReplyComment implements Serializable {
        private String id;
        private String comment;
        private String datetime;
        private FeedOverviewInteractedUser user;

        public String getId() {
            return id;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public FeedOverviewInteractedUser getUser() {
            return user;
        }
    }

    /**
     * One emoji like and who gave it.
     */
    public static class FeedOverviewLike implements Serializable {
        private String emoji;
        private FeedOverviewInteractedUser user;

        public String getEmoji() {
            return emoji;
        }

        public FeedOverviewInteractedUser getUser() {
            return user;
        }
    }

    /**
     * The admin or parent who liked or commented.
     */
    public static class FeedOverviewInteractedUser implements Serializable {
        private String userId;
        private String firstName;
        private String lastName;
        private String image;
        private boolean parent;

        public String getUserId() {
            return userId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getImage() {
            return image;
        }

        public boolean isParent() {
            return parent;
        }
    }
}
