/*
 * Holds a response whose "data" array Gson maps to a list of ParentOverviewItem. Each item is a
 * SleepingModels.SleepingChild with an extra "is_sleep" string, and it is Serializable so the item
 * can be passed whole.
 */
package link.parent_side.children.sleeping.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import link.admin_side.daily.sleeping.data.SleepingModels;

public class ParentSleepsOverviewModel {

    @SerializedName("data")
    private List<ParentOverviewItem> list;

    public List<ParentOverviewItem> getList() {
        return list;
    }

    public void setList(List<ParentOverviewItem> list) {
        this.list = list;
    }

    public static class ParentOverviewItem extends SleepingModels.SleepingChild implements Serializable {

        @SerializedName("is_sleep")
        private String isAsleep;

        /**
         * Returns the raw string exactly as sent, not a boolean; Gson leaves it null when the key
         * is absent.
         */
        public String isAsleep() {
            return isAsleep;
        }
    }
}
