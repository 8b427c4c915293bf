/*
 * Maps the overview response for a parent's children. The JSON object's "data" array becomes a
 * list of per-child items. Each item adds note counters and size fields to the BaseChild fields,
 * and every counter is kept as the raw string the server sent.
 */
package link.parent_side.children.daily.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import link.general.models.BaseChild;

public class ParentDailyOverviewModel {

    /**
     * Maps the JSON key "data" onto this field. If the response has no such key, Gson leaves the
     * list null, so callers must check for null before looping.
     */
    @SerializedName("data")
    private List<ParentDailyOverviewItem> list;

    public List<ParentDailyOverviewItem> getList() {
        return list;
    }

    public void setList(List<ParentDailyOverviewItem> list) {
        this.list = list;
    }

    public static class ParentDailyOverviewItem extends BaseChild {

        private String total_count;
        private String total_comments;
        private String viewed;
        private String unviewed;
        private String monthly_count;
        private String sizes;
        private String numId;

        /**
         * A public no-argument constructor gives Gson a plain way to create an item before it
         * fills in the fields.
         */
        public ParentDailyOverviewItem() {
        }

        public String getTotal_count() {
            return total_count;
        }

        public void setTotal_count(String total_count) {
            this.total_count = total_count;
        }

        public String getTotal_comments() {
            return total_comments;
        }

        public void setTotal_comments(String total_comments) {
            this.total_comments = total_comments;
        }

        public String getViewed() {
            return viewed;
        }

        public void setViewed(String viewed) {
            this.viewed = viewed;
        }

        public String getUnviewed() {
            return unviewed;
        }

        public void setUnviewed(String unviewed) {
            this.unviewed = unviewed;
        }

        public String getMonthly_count() {
            return monthly_count;
        }

        public void setMonthly_count(String monthly_count) {
            this.monthly_count = monthly_count;
        }

        public String getSizes() {
            return sizes;
        }

        public void setSizes(String sizes) {
            this.sizes = sizes;
        }

        public String getNumId() {
            return numId;
        }

        public void setNumId(String numId) {
            this.numId = numId;
        }

    }
}
