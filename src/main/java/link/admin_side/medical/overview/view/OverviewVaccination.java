/*
 * Fills a container with one card per vaccination of a child. Each card shows the vaccine name,
 * what it protects against, the date given with whether it was before or in the setting, and what
 * it prevents. Each card's buttons run a two-step flow through the hosting activity: a popup
 * choice of setting type, then a date picker whose result goes to the presenter as a change, or a
 * confirmation that asks the presenter to remove the record. The Context is cast to several
 * activity types, so it must be a MedicalAMCDetailsActivity that also implements DataChanger.
 * Cards are built only once, from the constructor; setChildren only replaces the stored reference.
 */
package link.admin_side.medical.overview.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Children;
import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto;
import link.admin_side.medical.vaccination.status.StatusVaccinationPresenter;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.ViewCard;
import link.general.utils.DateCallback2;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.commons.lang3.text.WordUtils;

public class OverviewVaccination {

    private Context context;

    private  Children children;

    private AMICs.MedChild child;

    private LinearLayout linearLayout;

    private DataChanger dataChanger;

    /**
     * Vaccinations to render, one card each in list order; may be null, in which case no cards are
     * added.
     */
    private List<StatusVaccinationModelsDto.VaccinationModelItemDto> vaccinations;

    StatusVaccinationPresenter presenter;

    /**
     * @param context context - Context, also used as the DataChanger
     * @param view    view - parent view
     */
    public OverviewVaccination(Context context, View view, List<StatusVaccinationModelsDto.VaccinationModelItemDto> vaccinations, AMICs.MedChild child, Children children, StatusVaccinationPresenter presenter) {
        this.vaccinations = vaccinations;
        this.child = child;
        this.children = children;
        this.presenter = presenter;
        // The context must implement DataChanger, otherwise this cast throws ClassCastException at
        // construction. Button handlers also cast it to MedicalAMCDetailsActivity and
        // ActivityNavigateMoxy.
        dataChanger = (DataChanger) context;
        this.context = context;
         initView(view);
    }

    public void setChildren(Children children){
        this.children = children;
    }

    /**
     * Looks up the card container and fills the helper text by inserting the child's first name
     * into a string resource, replacing paragraph characters and parsing the result as HTML. It
     * then adds the cards. The container must be found first, since each initViewItem call appends
     * to it.
     */
    private void initView(View view) {
        linearLayout = view.findViewById(R.id.forFragment);

        InfocellHelperView textViewBody = view.findViewById(R.id.textViewBody);
        textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(context.getString(R.string.medicalOverview_view_poiler_vaccination_infocell_android,child.getFirst_name()))));

        if(vaccinations != null){
            for (int i = 0; i < vaccinations.size(); i++) {
                initViewItem(vaccinations.get(i));
            }
        }
    }

    /**
     * Inflates one card, fills its four rows, wires its three action buttons for the given
     * vaccination, then appends the card to the container. The picker's starting date is today
     * unless the vaccination has a recorded date.
     */
    private void initViewItem(StatusVaccinationModelsDto.VaccinationModelItemDto vaccination){
        // A one-element array lets the lambdas below write the flag, since captured locals must be
        // effectively final. It is set from the popup choice and passed to the date callback.
        final boolean[]  typeSetting = {false};
        View view = View.inflate(context, R.layout.layout_status_vaccination_item, null);

        ViewCard cardView = view.findViewById(R.id.status_vaccination_overview_item_card);

        TextView textViewName = cardView.addTitleForStringValue(R.string.medicalOverview_view_item_vaccinationName);
        TextView textViewProtects = cardView.addTitleForStringValue(R.string.medicalOverview_view_item_protectsAgainst);
        TextView textViewDate = cardView.addTitleForStringValue(R.string.medicalOverview_view_item_ageDue);
        TextView textViewVaccinated = cardView.addTitleForStringValue(R.string.medicalOverview_view_item_vaccinated);

        View buttonEdit = cardView.getActionButtons().getButton1View();
        View buttonCalendar = cardView.getActionButtons().getButton2View();
        View buttonTrash = cardView.getActionButtons().getButton3View();

        // Today's date in the UK locale is the picker's starting date when no vaccine date is
        // recorded.
        java.util.Calendar cal1 = java.util.Calendar.getInstance(Locale.UK);
        int day = cal1.get(java.util.Calendar.DATE);
        int month = cal1.get(java.util.Calendar.MONTH); // 0-11
        int year = cal1.get(java.util.Calendar.YEAR);

        textViewName.setText(WordUtils.capitalize(vaccination.getName()));
        textViewProtects.setText(vaccination.getFrom_text());

        if (vaccination.getVaccine() != null){
            if (vaccination.getVaccine().getDate_added() != null) {
                // A vaccine with a date but no before_setting value gets the in-setting label.
                if ("1".equals(vaccination.getVaccine().getBefore_setting())) {
                    // The label is the formatted date, a comma, then the before-setting string.
                    textViewDate.setText(
                            new DateFormat(
                                    vaccination.getVaccine().getDate_added()
                            ).getDepartedDateFormat(1)

                                    + ", " +
                                    context.getString(R.string.vaccinationStatus_view_helper_beforeSetting)
                    );
                } else {
                    textViewDate.setText(
                            new DateFormat(
                                    vaccination.getVaccine().getDate_added()
                            ).getDepartedDateFormat(1)
                                    + ", " +
                                    context.getString(R.string.vaccinationStatus_view_helper_inSetting)
                    );
                }
            }

            // The theme text color is applied whenever a vaccine exists, even when it has no date
            // and the date row text was not set above.
            textViewDate.setTextColor(ImageUtils.getThemeColor(textViewDate, R.attr._Text_pole_text));

            if (vaccination.getVaccine().getDate_added() != null) {
                // The parsing below splits a day.month.year string at its first and last dot. For
                // example "05.03.2021" gives day 5, month 2 after subtracting one for the
                // zero-based Calendar month, and year 2021.
                String date = DateUtils.getRightDate(vaccination.getVaccine().getDate_added());

                day = Integer.parseInt(date.substring(0, date.indexOf(".")));
                month  = Integer.parseInt(date.substring(date.indexOf(".")+1, date.lastIndexOf("."))) - 1;
                year = Integer.parseInt(date.substring(date.lastIndexOf(".")+1));
            }
        }else{
            // Without a vaccine, the date row shows the no string in red.
            textViewDate.setText(context.getString(R.string.child_no));
            textViewDate.setTextColor(ContextCompat.getColor(context, R.color.status_red));
        }

        textViewVaccinated.setText(WordUtils.capitalize(vaccination.getPrevents()));

        // These are copied into effectively final locals so the click lambdas can capture the
        // chosen starting date.
        int finalDay = day;
        int finalMonth = month;
        int finalYear = year;
        // The calendar and edit buttons run the same flow: show the activity's setting-type popup,
        // then open the date picker once a choice is made. Every card shares the activity's list
        // view, so each press reinstalls its item listener and binds the next choice to this
        // card's vaccination.
        buttonCalendar.setOnClickListener(view1 ->{
            ((MedicalAMCDetailsActivity) context).showPopup(((MedicalAMCDetailsActivity) context).typesSetting);
            ((MedicalAMCDetailsActivity)context).listView.setOnItemClickListener((adapterView, view11, i, l) -> {
                // The first popup entry gives false and any other entry gives true. The value is
                // read when the callback is built, so it is the flag sent with setOk.
                typeSetting[0] = i != 0;
                ((ActivityNavigateMoxy) context).builder.dismiss();

                DateUtils.showDateDialogCallbackFuture(
                        context,
                        getDateCallback(vaccination.getName(), vaccination.getId(), typeSetting[0], child.id, vaccination, presenter),
                        finalYear,
                        finalMonth,
                        finalDay,
                        false);
            });
        });
        buttonEdit.setOnClickListener(view2 -> {
            ((MedicalAMCDetailsActivity) context).showPopup(((MedicalAMCDetailsActivity) context).typesSetting);
            ((MedicalAMCDetailsActivity)context).listView.setOnItemClickListener((adapterView, view22, i, l) -> {
                typeSetting[0] = i != 0;
                ((ActivityNavigateMoxy) context).builder.dismiss();

            DateUtils.showDateDialogCallbackFuture(
                    context,
                    getDateCallback(vaccination.getName(),vaccination.getId(), typeSetting[0], child.id, vaccination, presenter),
                    finalYear,
                    finalMonth,
                    finalDay,
                    false);
            });
        });
        // Trash skips the popup and goes straight to the removal confirmation.
        buttonTrash.setOnClickListener(view22 -> {
            showDialogRemove(presenter, child.id, vaccination, vaccination.getName(),vaccination.getId());
        });

        // A recorded vaccine shows calendar and trash; a missing one shows only edit, so each card
        // has exactly one visible way into the date flow.
        if (vaccination.getVaccine() != null){
            buttonEdit.setVisibility(View.GONE);
            buttonCalendar.setVisibility(View.VISIBLE);
            buttonTrash.setVisibility(View.VISIBLE);
        }else{
            buttonEdit.setVisibility(View.VISIBLE);
            buttonCalendar.setVisibility(View.GONE);
            buttonTrash.setVisibility(View.GONE);
        }

        linearLayout.addView(view);
    }

    /**
     * Builds the picker callback for one vaccination: OK sends the chosen date and setting flag to
     * the presenter as a change, clear opens the removal confirmation, and cancel does nothing.
     * The flag is fixed when the callback is created, so a new callback is built on each popup
     * choice.
     */
    private DateCallback2 getDateCallback(String name, String id, boolean or, String child, StatusVaccinationModelsDto.VaccinationModelItemDto vaccination, StatusVaccinationPresenter presenter) {
        return new DateCallback2() {
            @Override
            public void setClear() {
                // Clear in the picker leads to the same confirmation as the trash button.
                showDialogRemove(presenter, child, vaccination, name,id);
            }

            @Override
            public void setOk(String date) {
                // The request uses the child id passed in and the id read from the vaccination
                // object.
                presenter.changeVaccination(NetworkUtils.getAsyncHttp(context), child, vaccination.getId(), date, or);
            }

            @Override
            public void setCancel() {

            }
        };
    }

    /**
     * Shows a confirmation that can be dismissed neither with back nor by touching outside. Only
     * OK calls the presenter to remove the vaccination for the given child, using the id of the
     * vaccination object.
     */
    public void showDialogRemove(StatusVaccinationPresenter presenter, String child, StatusVaccinationModelsDto.VaccinationModelItemDto vaccination, String name, String id) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (DialogInterface dialog1, int which) -> {
                    dialog1.dismiss();
                    presenter.removeVaccination(NetworkUtils.getAsyncHttp(context), child, vaccination.getId());
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (DialogInterface dialog12, int which) -> dialog12.dismiss());

        AlertDialog alertDialog = dialog.create();
        alertDialog.setTitle(context.getString(R.string.application_alert_warning));
        alertDialog.setMessage(context.getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
