/*
 * Holds a serializable list of progress videos, each item carrying its ids, text, video file data,
 * a nested path pair and a video type borrowed from the parent diary model.
 */
package link.parent_side.progress.model;

import java.io.Serializable;
import java.util.List;

import link.parent_side.diary.models.ParentDiaryVideoItem;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentVideoListModel implements Serializable {

    public List<ProgressVideoItem> videos;

    public static class ProgressVideoItem implements Serializable {

        /**
         * first_name and last_name are private and reach callers only through their capitalising
         * getters.
         */
        private String first_name;

        private String last_name;

        public String id;
        public String aid;
        public String uid;
        public String chid;
        public String type;
        public String image;
        public String title;
        public String item;
        public String description;
        public String path_date;
        public String tab;
        public String datetime;

        public String video_id;
        public String video_duration;
        public String video_filename;
        /**
         * Nested path pair declared below, holding a video string and a path string.
         */
        public ProgressParVidPath path;

        /**
         * Reuses the parent diary's video type so both screens share one type description.
         */
        public ParentDiaryVideoItem.DiaryParentVideoType video_types;


        public String getFirst_name() {
            // Capitalises each word of the stored name; a null name is returned as null.
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return  WordUtils.capitalize(last_name);
        }
    }

    public static class ProgressParVidPath implements Serializable {
        public String video;
        public String path;
    }
}
