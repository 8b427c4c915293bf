/*
 * Shows the training details for a long-term medication as a section added to the given container.
 * initView finds the training administrator's full name by comparing training_administrator with
 * each admin's uid. It then adds four title/value rows: administrator, training for, training by
 * and the reformatted training date. It reads only the longview half of Doses, so
 * doses.longview.medicShort and admins must be non-null.
 */
package link.admin_side.medical.overview.view.record_dose.sections;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import link.admin_side.medical.overview.view.DoseObserver;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;

public class SpecialostTraining {

    private Activity context;
    private InfocellHelperView infocellView;
    public LinearLayout linearLayout;
    public Admins admins;
    public String id;
    public Doses doses;

    public String canGive;
    DoseObserver doseObserver;

    public SpecialostTraining(Activity context, LinearLayout spnContainer, Doses doses, Admins admins) {
        View view = View.inflate(context, R.layout.medical_training_fragment, null);
        spnContainer.addView(view);

        this.context = context;
        this.doses = doses;
        this.admins = admins;
        initView(view);
    }

    public void initView(View view) {
        infocellView = view.findViewById(R.id.textHead1);
        ViewCard viewCard = view.findViewById(R.id.textHead2);
        String name = "";
        // The first matching uid wins and the loop stops. training_administrator must be non-null,
        // since equals is called on it. With no match, name stays empty and the administrator row
        // shows a blank value rather than n/a.
        for (int i = 0; i < admins.getAdminList().size(); i++) {
            if (doses.longview.medicShort.training_administrator.equals(admins.getAdminList().get(i).getUid())) {
                name = admins.getAdminList().get(i).getFirst_name() + " " + admins.getAdminList().get(i).getLast_name();
                break;
            }
        }
        viewCard.addTitleAndValue(R.string.medical_long_t1, name);
        // Empty or null text fields show n/a; android TextUtils.isEmpty treats null as empty.
        viewCard.addTitleAndValue(R.string.medical_long_t2, !TextUtils.isEmpty(doses.longview.medicShort.training_for) ? doses.longview.medicShort.training_for : context.getString(R.string.n_a));
        viewCard.addTitleAndValue(R.string.medical_long_t3, !TextUtils.isEmpty(doses.longview.medicShort.training_by) ? doses.longview.medicShort.training_by : context.getString(R.string.n_a));
        // The date is reformatted for display only when present; otherwise n/a is shown.
        viewCard.addTitleAndValue(R.string.medical_long_t4, !TextUtils.isEmpty(doses.longview.medicShort.training_date) ? new DateFormat(doses.longview.medicShort.training_date).getCurrentDateFormat() : context.getString(R.string.n_a));
    }

    /**
     * Shows or hides only the header info text; the detail rows stay visible.
     */
    public void onShowHideHelpersClicked(boolean b) {
        infocellView.setVisibility(b ? View.VISIBLE : View.GONE);


    }
}
