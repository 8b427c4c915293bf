package link.parent_side.medical.model;

import java.util.List;

import link.admin_side.medical.overview.data.MedicalViewItem;

/**
 * Gson model of the parent's medical overview: one entry per child, under "result".
 */
public class MedicalViewModel {

    public List<MedicalViewItem.Medication> result;
}
