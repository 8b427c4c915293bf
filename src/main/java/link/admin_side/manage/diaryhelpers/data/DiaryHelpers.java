/*
 * Holds a serializable list of diary helper groups and builds the comparator used to sort them for
 * a chosen sorting type. A group carries its id, section (idname), its helper texts in title, its
 * display name in helpertitle, an ordering number and a published flag; only idname can be changed
 * after creation. getComparator maps the id of a SortingType to one of six orders on helpertitle,
 * ordering or idname, and falls back to name ascending.
 */
package link.admin_side.manage.diaryhelpers.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

public class DiaryHelpers implements Serializable {

    /**
     * Starts as an empty list, so a fresh instance returns an empty list rather than null.
     */
    private List<DiaryHelp> list_diary_helpers = new ArrayList<>();

    public List<DiaryHelp> getList_diary_helpers() {
        return list_diary_helpers;
    }

    public static class DiaryHelp implements Serializable {
        private String id;
        private String idname;
        private String title;
        private String helpertitle;
        private int ordering;
        private String published;

        public String getId() {
            return id;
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

        public String getHelpertitle() {
            return helpertitle;
        }

        public int getOrdering() {
            return ordering;
        }

        public String getPublished() {
            return published;
        }

        /**
         * Each text comparison trims the field, treats null as empty and ignores case, so "
         * banana" and "Apple" compare as "banana" and "Apple", and Apple sorts first. Both
         * ordering modes break ties by helpertitle ascending, even the descending one: orderings 2
         * and 2 with titles "b" and "A" put "A" first in either mode.
         */
        public static Comparator<DiaryHelp> getComparator(SortingType type){
            switch (type.getId()){
                case R.string.helper_nameAsc: return (o1, o2) -> (o1.getHelpertitle() != null ? o1.getHelpertitle().trim() : "")
                        .compareToIgnoreCase((o2.getHelpertitle() != null ? o2.getHelpertitle().trim() : ""));
                case R.string.helper_nameDesc: return (o1, o2) -> (o2.getHelpertitle() != null ? o2.getHelpertitle().trim() : "")
                        .compareToIgnoreCase((o1.getHelpertitle() != null ? o1.getHelpertitle().trim() : ""));
                case R.string.helper_orderingAsc: return (o1, o2) -> {
                    if (o1.getOrdering() == o2.getOrdering())
                        return (o1.getHelpertitle() != null ? o1.getHelpertitle().trim() : "")
                                .compareToIgnoreCase((o2.getHelpertitle() != null ? o2.getHelpertitle().trim() : ""));
                    return Integer.compare(o1.getOrdering(), o2.getOrdering());
                };
                case R.string.helper_orderingDesc: return (o1, o2) -> {
                    if (o1.getOrdering() == o2.getOrdering())
                        return (o1.getHelpertitle() != null ? o1.getHelpertitle().trim() : "")
                                .compareToIgnoreCase((o2.getHelpertitle() != null ? o2.getHelpertitle().trim() : ""));
                    return Integer.compare(o2.getOrdering(), o1.getOrdering());
                };
                case R.string.helper_sectionAsc: return (o1, o2) -> (o1.getIdname() != null ? o1.getIdname().trim() : "")
                        .compareToIgnoreCase((o2.getIdname() != null ? o2.getIdname().trim() : ""));
                case R.string.helper_sectionDesc: return (o1, o2) -> (o2.getIdname() != null ? o2.getIdname().trim() : "")
                        .compareToIgnoreCase((o1.getIdname() != null ? o1.getIdname().trim() : ""));
            }
            // Any other sorting id sorts by helpertitle ascending, the same as the name ascending
            // case.
            return (o1, o2) -> (o1.getHelpertitle() != null ? o1.getHelpertitle().trim() : "")
                    .compareToIgnoreCase((o2.getHelpertitle() != null ? o2.getHelpertitle().trim() : ""));
        }
    }
}
