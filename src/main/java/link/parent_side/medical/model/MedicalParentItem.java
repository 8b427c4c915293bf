package link.parent_side.medical.model;

import java.io.Serializable;
import java.util.List;

import link.admin_side.medical.medicine.data.MedicalMedication;

/**
 * Gson model of a parent's medication form data: the medications the parent can choose from.
 */
public class MedicalParentItem implements Serializable {

    public List<MedicalMedication.Medication> medicationList;
}
