/*
 * Serializable holder for one diary comment: its id, author names, author image, date-time text
 * and content, read through getters. Name getters capitalize on the way out, while the other
 * fields are returned exactly as stored.
 */
package link.admin_side.diaries.diaryeditor.comments;

import java.io.Serializable;

import org.apache.commons.lang3.text.WordUtils;

public class Comment implements Serializable {

    private String did;
    public String datetme;

    public String getDid() {
        return did;
    }

    private String author_fname;
    private String author_lname;
    private String datetime;
    private String author_image;
    private String content;

    public String getAuthor_lname() {
        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
        // leaves the rest unchanged, so "mary ann" becomes "Mary Ann". A null name stays null.
        return WordUtils.capitalize(author_lname);
    }

    public String getAuthor_fname() {
        return WordUtils.capitalize(author_fname);
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAuthor_image() {
        return author_image;
    }

    public String getContent() {
        return content;
    }
}
