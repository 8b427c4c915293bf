package link.admin_side.medical.overview.view.add_med;

import link.admin_side.medical.medicine.data.MedicalMedication;

/**
 * Told which medication was picked from the medication list.
 */
public interface MedicsClicker {
    void getMedication(MedicalMedication.Medication medication);
}
