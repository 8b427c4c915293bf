/*
 * Shows the medications the user can pick from. It inflates a container and sets an infocell
 * naming the child. It then posts a runnable that adds one card per medication whose visibility
 * code fits the current term. Tapping a card passes that medication to the hosting activity, which
 * must implement MedicsClicker. The child's name is resolved from several sources in turn, and
 * later matches overwrite earlier ones.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;

import org.apache.commons.lang3.StringUtils;

public class MedicationSelector {

    private View view;
    private InfocellHelperView textViewBody;
    private LinearLayout linearLayout;
    private ImageView imageViewFirst;
    private ImageView imageViewSecond;
    private ImageView imageViewThird;
    private ImageView imageViewFourth;
    private View viewGlobal;
    private String MEDICATION_URL = "images/sted/medicament/";
    private MedicalMedication medication;
    private MedicsClicker medicsClicker;
    private Doses doses;
    private Activity context;

    private MedicalViewItem.Medication med;
    private boolean isLong;
    /**
     * These term labels are static, so every instance shares them. Each construction reloads them
     * from the current context's strings.
     */
    private static String TYPE_MEDICATION_1;
    private static String TYPE_MEDICATION_2;
    private static String TYPE_MEDICATION_3;
    private static String TYPE_MEDICATION_4;
    private boolean isParent;

    public MedicationSelector(Activity context, LinearLayout layoutParent, MedicalMedication medications,
                              MedicalViewItem.Medication med, Doses doses, boolean isLong, boolean isParent) {
        view = View.inflate(context, R.layout.medical_fragment_item, null);
        // The activity must implement MedicsClicker, or this cast throws a ClassCastException.
        this.medicsClicker = (MedicsClicker) context;
        this.medication = medications;
        this.doses = doses;
        this.med = med;
        this.context = context;
        this.isLong = isLong;
        countImage = 0;
        this.isParent = isParent;
        MEDICATION_URL = "";
        TYPE_MEDICATION_1 = context.getString(R.string.medicines_overview_item_shortLong);
        TYPE_MEDICATION_2 = context.getString(R.string.medicines_overview_item_short);
        TYPE_MEDICATION_3 = context.getString(R.string.medicines_overview_item_long);
        TYPE_MEDICATION_4 = context.getString(R.string.medicines_overview_item_hidden);

        initView();

        layoutParent.addView(view);
        layoutParent.setVisibility(View.GONE);
    }

    private void initView() {
        linearLayout = view.findViewById(R.id.forFragment);
        textViewBody = view.findViewById(R.id.textViewBody);
        // The name is resolved in steps. It starts with a generic name, then uses child or
        // childMan if set. Next it tries the dose's long or short view (chosen by the activity's
        // static isLong, not this instance's flag), then child, then med. For parents, med's name
        // always wins, so med must be non-null in parent mode.
        textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, "the child "));

        if (MedicalShortMedActivity.child != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.child.getFirst_name() + " " + MedicalShortMedActivity.child.getLast_name()));
        } else if (MedicalShortMedActivity.childMan != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.childMan.getFirst_name() + " " + MedicalShortMedActivity.childMan.getLast_name()));
        }
        if (doses != null) {
            if (MedicalShortMedActivity.isLong) {
                textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()));
            } else {
                textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()));
            }
        } else if (MedicalShortMedActivity.child != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.child.getFirst_name() + " " + MedicalShortMedActivity.child.getLast_name()));
        } else if (med != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, med.getFirst_name() + " " + med.getLast_name()));
        }
        if (isParent) {
            textViewBody.setText(context.getString(R.string.ps_medical_longTerm_add_spoiler_selectMedication_infocell_android, med.getFirst_name() + " " + med.getLast_name()));
        }
        // Replaces the infocell's layout params with full width, wrapped height and equal top and
        // bottom margins taken from the s20p dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.s20p);
        params.bottomMargin = (int) context.getResources().getDimension(R.dimen.s20p);
        textViewBody.setLayoutParams(params);
        // Adding the cards is deferred to a posted runnable, so the constructor returns before the
        // list is filled.
        view.post(runnable);
    }

    /**
     * Replaces the infocell text with the given name, using the same template as the staff
     * default.
     */
    public void setName(String name) {
        textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, name));
    }

    // Visibility "1" is shown for both terms, "2" only for short term, "3" only for long term
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Long term accepts codes "1" and "3", and short term accepts "1" and "2". For
            // example, a medication with code "2" is skipped when isLong is true. Any other code
            // is never shown.
            if (medication != null) {
                List<MedicalMedication.Medication> list = medication.medicationList;
                int i = 0;
                while (i < list.size()) {
                    MedicalMedication.Medication medics = medication.medicationList.get(i);
                    if ((isLong && medics.visibility.equals("1")) || (isLong && medics.visibility.equals("3"))) {
                        initPhoto(medics);
                    } else if ((!isLong && medics.visibility.equals("1")) || (!isLong && medics.visibility.equals("2"))) {
                        initPhoto(medics);
                    }
                    i++;
                }
            }
            // Removes any further queued copies of this runnable from the view, so a repeated post
            // doesn't add the cards twice.
            view.removeCallbacks(runnable);
        }
    };
    private int temp = 0;
    private int countImage = 0;

    /**
     * Adds one card to the container. The card shows the capitalized name and a subtitle made of
     * the section label followed by the term label for the visibility code.
     */
    public void initPhoto(MedicalMedication.Medication medications) {
        View v = View.inflate(context, R.layout.medical_short_item, null);
        LeftAvatarCard leftAvatarCard = v.findViewById(R.id.medical_add_shortlong_card);
        leftAvatarCard.setBorderBackground();
        leftAvatarCard.setTitle(StringUtils.capitalize(medications.name));
        String string;
        switch (medications.visibility) {
            case "1":
                string = TYPE_MEDICATION_1;
                break;
            case "2":
                string = TYPE_MEDICATION_2;
                break;
            case "3":
                string = TYPE_MEDICATION_3;
                break;
            // Any code other than "1" to "3" gets the hidden-medication label.
            default:
                string = TYPE_MEDICATION_4;
        }

        leftAvatarCard.setSubTitle(String.format("%s %s", context.getString(R.string.medicines_overview_item_section), string));
        // The avatar path is the MEDICATION_URL prefix joined directly to the medication's image
        // name.
        leftAvatarCard.loadAvatar(MEDICATION_URL + medications.image);
        // A tap passes this card's medication to the hosting activity through MedicsClicker.
        leftAvatarCard.setCardListener(v1 -> {
            medicsClicker.getMedication(medications);
        });
        leftAvatarCard.hideButton1();
        linearLayout.addView(v);
    }

    public void onShowHideHelpers(boolean isVisibleHelpers) {
        textViewBody.setVisibility(isVisibleHelpers ? View.VISIBLE : View.GONE);
    }
}
