package link.parent_side.medical.model;

import java.io.Serializable;

import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;

/**
 * Gson model of one accident as the parent side sends it, under "result". The record has the
 * same fields as the admin side's accident.
 */
public class MedicalParentAccidentItem implements Serializable {

    public AccidentParentItem result;

    public static class AccidentParentItem extends EditAccidentItem.AccIncItem {
    }
}
