/*
 * Holds a response whose result maps string keys to per-child photo entries, each adding diary
 * photo and video counts to BaseChild. Both levels are Serializable, so an entry can travel in an
 * Intent extra, as the grid item does with its child.
 */
package link.parent_side.gallery.data;

import java.io.Serializable;
import java.util.LinkedHashMap;

import link.general.models.BaseChild;

public class GalleriesPhotoItems implements Serializable {
    /**
     * LinkedHashMap keeps keys in insertion order, so iterating result follows the order in which
     * entries were added.
     */
    public LinkedHashMap<String, ParentPhotoItem> result;

    public static class ParentPhotoItem extends BaseChild implements Serializable {
        private String amount_of_diary_videos;
        private String amount_of_diary_photos;

        public String getAmount_of_diary_videos() {
            return amount_of_diary_videos;
        }

        public void setAmount_of_diary_videos(String amount_of_diary_videos) {
            this.amount_of_diary_videos = amount_of_diary_videos;
        }

        public String getAmount_of_diary_photos() {
            return amount_of_diary_photos;
        }

        public void setAmount_of_diary_photos(String amount_of_diary_photos) {
            this.amount_of_diary_photos = amount_of_diary_photos;
        }
    }
}
