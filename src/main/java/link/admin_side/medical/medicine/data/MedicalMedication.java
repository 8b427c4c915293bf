/*
 * Holds a medication list decoded from JSON, where the "MedicationsList" key fills medicationList,
 * and builds comparators to sort its entries. getName and getReason capitalize each word and turn
 * null into an empty string, so the comparators never compare null. getComparator matches the
 * sorting type's resource id against four orders (title or description, each ascending or
 * descending) and falls back to name ascending for any other id.
 */
package link.admin_side.medical.medicine.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

import org.apache.commons.lang3.text.WordUtils;

public class MedicalMedication implements Serializable {

    public class Medication implements Serializable {
        public String id, name, dose, frequency, reason, image, visibility;

        public String getName() {
            return name != null ? WordUtils.capitalize(name) : "";
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReason() {
            return reason != null ? WordUtils.capitalize(reason) : "";
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }

    /**
     * The comparison is case-sensitive but runs on capitalized text. For example, "aspirin" and
     * "Zinc" compare as "Aspirin" and "Zinc", so title ascending puts Aspirin first.
     */
    public static Comparator<Medication> getComparator(SortingType sortingType) {
        if(sortingType.getId() == R.string.helper_titleAsc)
            return (item1, item2) -> item1.getName().compareTo(item2.getName());
        if(sortingType.getId() == R.string.helper_titleDesc)
            return (item1, item2) -> item2.getName().compareTo(item1.getName());
        if(sortingType.getId() == R.string.helper_descriptionAsc)
            return (item1, item2) -> item1.getReason().compareTo(item2.getReason());
        if(sortingType.getId() == R.string.helper_descriptionDesc)
            return (item1, item2) -> item2.getReason().compareTo(item1.getReason());
        return (item1, item2) -> item1.getName().compareTo(item2.getName());
    }

    @SerializedName("MedicationsList")
    public List<Medication> medicationList;
}
