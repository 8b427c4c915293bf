package link.admin_side.medical.medical_sections.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the long term medications; the items have the same shape as the short term ones.
 */
public class LongMeds implements Serializable {

    @SerializedName("long")
    public List<ShortMeds.ShortMedItem> longItems;
}
