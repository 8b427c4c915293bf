/*
 * A serializable record for one profile section, holding its id, title, content, type code,
 * ordering, published flag and helper fields, plus a static factory that turns a SortingType into
 * a Comparator. Being Serializable lets whole instances, and lists of them, travel as Intent
 * extras; the add/edit screen reads them back with getSerializableExtra. Every comparator trims
 * titles, treats a null title as empty and compares them case-insensitively. The ordering
 * comparators sort by the ordering number first and fall back to ascending title only on a tie.
 */
package link.admin_side.manage.profilesection.data;

import java.io.Serializable;
import java.util.Comparator;

import link.babysdays.R;
import link.general.models.SortingType;

public class Profile implements Serializable {
    private String id;
    private String idname;
    private String title;
    private String content;
    /**
     * The add/edit screen reads "1" as single line and "2" as multiple list, and treats any other
     * code as text area; for "2", content holds the items joined with ";".
     */
    private String type;
    /**
     * Primary key of the two ordering comparators; equal values are tie-broken by title.
     */
    private int ordering;
    private String published;
    private String helperTitle;
    private String chid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdname() {
        return idname;
    }

    public void setIdname(String idname) {
        this.idname = idname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrdering() {
        return ordering;
    }

    public void setOrdering(int ordering) {
        this.ordering = ordering;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getHelperTitle() {
        return helperTitle;
    }

    public void setHelperTitle(String helperTitle) {
        this.helperTitle = helperTitle;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    /**
     * The case labels are matched against string resource ids, so an id not listed falls to
     * default, which is ascending by title. Example: titles " beta" and "Alpha" trim to "beta" and
     * "Alpha", and compareToIgnoreCase puts "Alpha" first.
     */
    public static Comparator<Profile> getComparator(SortingType sortingType) {
        switch (sortingType.getId()) {
            case R.string.helper_nameAsc:
                return (o1, o2) -> {
                    String title1 = o1.getTitle() != null ? o1.getTitle().trim() : "";
                    String title2 = o2.getTitle() != null ? o2.getTitle().trim() : "";
                    return title1.compareToIgnoreCase(title2);
                };
            case R.string.helper_nameDesc:
                return (o1, o2) -> {
                    String title1 = o1.getTitle() != null ? o1.getTitle().trim() : "";
                    String title2 = o2.getTitle() != null ? o2.getTitle().trim() : "";
                    return title2.compareToIgnoreCase(title1);
                };
            case R.string.helper_orderingAsc:
                return (o1, o2) -> {
                    if (o1.getOrdering() == o2.getOrdering()) {
                        String title1 = o1.getTitle() != null ? o1.getTitle().trim() : "";
                        String title2 = o2.getTitle() != null ? o2.getTitle().trim() : "";
                        return title1.compareToIgnoreCase(title2);
                    } else {
                        return Integer.compare(o1.getOrdering(), o2.getOrdering());
                    }
                };
            // Only the ordering is reversed here; equal orderings still sort titles ascending.
            // Example: orderings 3 and 1 put 3 first, while two entries at 2 titled "b" and "A"
            // give "A" before "b".
            case R.string.helper_orderingDesc:
                return (o1, o2) -> {
                    if (o1.getOrdering() == o2.getOrdering()) {
                        String title1 = o1.getTitle() != null ? o1.getTitle().trim() : "";
                        String title2 = o2.getTitle() != null ? o2.getTitle().trim() : "";
                        return title1.compareToIgnoreCase(title2);
                    } else {
                        return Integer.compare(o2.getOrdering(), o1.getOrdering());
                    }
                };
            default:
                return (o1, o2) -> {
                    String title1 = o1.getTitle() != null ? o1.getTitle().trim() : "";
                    String title2 = o2.getTitle() != null ? o2.getTitle().trim() : "";
                    return title1.compareToIgnoreCase(title2);
                };
        }
    }
}
