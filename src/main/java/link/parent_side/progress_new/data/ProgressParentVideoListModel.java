/*
 * Models a list of ProgressVideoItem entries, each with string metadata, a video type from
 * ParentDiaryVideoItem and a ProgressParVidPath for the file location. Uploader names are private
 * and are read through title-casing getters.
 */
package link.parent_side.progress_new.data;

import java.io.Serializable;
import java.util.List;

import link.parent_side.diary.models.ParentDiaryVideoItem;

import org.apache.commons.lang3.text.WordUtils;

public class ProgressParentVideoListModel implements Serializable{
    public List<ProgressVideoItem> videos;

    /*
        "id": "78110",
        "aid": "8719",
        "video_types": "",
        "uid": "3972",
        "chid": "268",
        "video_id": "h0g2DJdJ0c2iYiUC9U4A",
        "title": "",
        "video_filename": "2016-12-07 12:57:08Z(active).mp4",
        "datetime": "2016-12-07 12:57:08",
        "description": "",
        "path_date": "2016-12-07 12:57:08",
        "path": {
            "video": "/mnt/media/video"
        },
        "video_duration": "7"
     */
    public static class ProgressVideoItem implements Serializable{
        public String id;
        public String aid;
        /**
         * Unlike the other fields, this is not a String but
         * ParentDiaryVideoItem.DiaryParentVideoType.
         */
        public ParentDiaryVideoItem.DiaryParentVideoType video_types;
        public String uid;
        public String chid;
        public String video_id;
        public String title;
        public String video_filename;
        public String datetime;
        public String description;
        /**
         * Kept as text, as in the sample where the duration appears as "7"; any caller that needs
         * a number must parse it.
         */
        public String video_duration;
        private String first_name;
        private String last_name;
        public String item;
        public String type;
        public String tab;
        public String path_date;
        public String image;
        public ProgressParVidPath path;

        public String getFirst_name() {
            // Title-cases each word, so "john smith" becomes "John Smith", while null stays null.
            return WordUtils.capitalize(first_name);
        }

        public String getLast_name() {
            return WordUtils.capitalize(last_name);
        }
    }

    /**
     * Holds location strings for a video; the sample fills only video, with a directory.
     */
    public static class ProgressParVidPath implements Serializable {
        public String video;
        public String path;
    }
}
