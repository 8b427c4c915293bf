/*
 * Inflates the accident body-diagram card into a given LinearLayout and fills it once, at
 * construction. The info cell's text names the first name stored on the accident. The image shows
 * the uploaded body-map picture when the accident has one, and a bundled torso drawable otherwise.
 * The picture path is built from the child's id, the accident id and the body-map file name. In
 * night mode the image colours are inverted. After construction the only call is
 * onShowHideHelpersClicked, which shows or hides the info cell.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.overview.view.AMICs;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.view.InfocellHelperView;
import link.general.utils.AppUtils;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.TextUtils;

public class OverviewDiagram {

    private InfocellHelperView infocellView;

    private String id;
    private AMICs.MedChild child;
    private Child childMan;
    private EditAccidentItem editAccidentItem;
    private View view;
    private Activity activity;

    public OverviewDiagram(Activity context, LinearLayout layout, AMICs.MedChild child, Child childMan, EditAccidentItem editAccidentItem, String id) {
        this.child = child;
        this.childMan = childMan;
        this.id = id;
        this.editAccidentItem = editAccidentItem;

        // The view is inflated with a null parent and then added to the layout by hand, so the
        // card goes after any views the layout already holds. initView runs last because it looks
        // up children of this view.
        view = View.inflate(context, R.layout.medical_accident_view2_1, null);
        layout.addView(view);
        this.activity = context;
        initView();
    }

    private void initView() {
        AppUtils.setLocalization(activity);

        infocellView = view.findViewById(R.id.txt_overview_diagram_info);

        ImageView editBody = view.findViewById(R.id.image);

        infocellView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(activity.getResources().getString(R.string.accidentForm_view_spoiler_bodyDiagram_infocell_android, editAccidentItem.accidentList.getFirst_name()))));
        String url;
        // A body-map name that is null or empty falls through to the torso drawable.
        if (editAccidentItem.accidentList.bodymap != null && !android.text.TextUtils.isEmpty(editAccidentItem.accidentList.bodymap)) {

            // The medical child is used over the children-module child when both are set. If both
            // are null, nothing is loaded and the image keeps whatever the layout gives it.
            if (child != null) {
                url = "images/sted/gallery_image/accident_" + child.id + "/" + id + "/" + editAccidentItem.accidentList.bodymap;
                LogApp.debug("PushBaby", getClass() + TotalApp.getBaseUrl() + "/images/sted/gallery_image/accident_" + child.id + "/" + id + "/" + editAccidentItem.accidentList.bodymap);

                PicassoTrustAll.loadImageWithoutResize(url, editBody);
            } else if (childMan != null) {
                url = "images/sted/gallery_image/accident_" + childMan.getId() + "/" + id + "/" + editAccidentItem.accidentList.bodymap;
                LogApp.debug("PushBaby", getClass() + TotalApp.getBaseUrl() + "/images/sted/gallery_image/accident_" + childMan.getId() + "/" + id + "/" + editAccidentItem.accidentList.bodymap);
                PicassoTrustAll.loadImageWithoutResize(url, editBody);
            }

        } else {
            editBody.setImageDrawable(activity.getResources().getDrawable(R.drawable.torsosm));
        }

        // Masks the UI mode down to its night bits and inverts the image in dark theme, whichever
        // source filled it.
        if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            ImageUtils.invertColors(editBody);
        }
    }

    public void onShowHideHelpersClicked(boolean isShow) {
        infocellView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
