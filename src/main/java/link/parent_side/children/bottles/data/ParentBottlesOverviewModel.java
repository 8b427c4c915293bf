/*
 * Gson data holder for a bottles overview reply: the top-level "data" array becomes a list of
 * items. Each item is a child record extended with size, nap id, drunk and time values, all kept
 * as raw strings.
 */
package link.parent_side.children.bottles.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;

public class ParentBottlesOverviewModel {
    @SerializedName("data")
    private List<ParentOverviewItem> list;

    public List<ParentOverviewItem> getList() {
        return list;
    }

    public void setList(List<ParentOverviewItem> list) {
        this.list = list;
    }

    public static class ParentOverviewItem extends BaseChild implements Serializable {
        /**
         * With Gson's default field naming the JSON key is "sizes", even though the accessors are
         * named getSize and setSize.
         */
        private String sizes;
        private String napId;
        private String drunk;
        private String time;

        public String getSize() {
            return sizes;
        }

        public void setSize(String size) {
            this.sizes = size;
        }

        public String getNapId() {
            return napId;
        }

        public void setNapId(String napId) {
            this.napId = napId;
        }

        public String getDrunk() {
            return drunk;
        }

        public void setDrunk(String drunk) {
            this.drunk = drunk;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {

            this.time = time;
        }

    }
}
