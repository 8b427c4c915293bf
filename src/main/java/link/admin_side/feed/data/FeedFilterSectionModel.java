package link.admin_side.feed.data;

import java.util.List;

/**
 * The feed sections the feed can be filtered by, each with its key and its title (may hold
 * HTML).
 */
public class FeedFilterSectionModel {
    private List<FeedFilterSectionItem> sections;

    public List<FeedFilterSectionItem> getSections() {
        return sections;
    }

    public static class FeedFilterSectionItem {
        private String key;
        private String title;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }
    }
}
