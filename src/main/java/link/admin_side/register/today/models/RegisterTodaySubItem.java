/*
 * Represents the hours row under a child in the day register: four time fields for arrival and
 * departure in two sessions. Binding shows the s11, s12, s21 and s22 overrides when set, otherwise
 * times read from the RegThisDay session1 and session2 maps, padded to two digits. Tapping a field
 * opens a 24-hour time picker dialog. OK or Clear sends all four times to
 * RegisterTodayPresenter.saveCustomOrRemove, with the chosen slot replaced by the picked time or
 * by an empty string. compareTo supplies the orderings the parent item's comparator delegates to.
 */
package link.admin_side.register.today.models;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;
import java.util.Map;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.today.RegisterTodayPresenter;
import link.admin_side.register.today.data.RegDayItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.SortingType;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

public class RegisterTodaySubItem extends AbstractItem<RegisterTodaySubItem.RegisterViewHolder> implements ISectionable<RegisterTodaySubItem.RegisterViewHolder, IHeader>, IFilterable<String> {
    /**
     * Section header stored by setHeader and returned by getHeader.
     */
    IHeader header;
    private String childId;
    RegDayItem.RegThisDay regThisDay;
    String date;
    /**
     * Overrides for arrival 1, departure 1, arrival 2 and departure 2; whenever one is non-null it
     * wins over the session maps on every bind.
     */
    public String s11 = null;
    public String s12 = null;
    public String s21 = null;
    public String s22 = null;
    /**
     * Holder from the latest bind; the dialog buttons use it to disable the four inputs.
     */
    private RegisterViewHolder holder;
    private RegisterTodayPresenter presenter;

    public RegisterTodaySubItem(String name, RegDayItem.RegThisDay RegThisDay, RegisterTodayPresenter presenter, String date) {
        super(name);
        this.presenter = presenter;
        this.regThisDay = RegThisDay;
        this.date = date;
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed, so a constraint containing uppercase never
        // matches; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_register_today_hours_item;
    }

    @Override
    public RegisterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegisterViewHolder(view, adapter);
    }

    public static class RegisterViewHolder extends BaseFlexibleViewHolder {
        public EditText edtArrival1;
        public EditText edtDeparture1;
        public EditText edtArrival2;
        public EditText edtDeparture2;
        TextView arrivalHead1;
        TextView arraivalHead2;
        TextView departureHead1;
        TextView departureHead2;

        public RegisterViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            edtArrival1 = view.findViewById(R.id.edtArrival1);
            edtArrival2 = view.findViewById(R.id.edtArrival2);
            edtDeparture1 = view.findViewById(R.id.edtDeparture1);
            edtDeparture2 = view.findViewById(R.id.edtDeparture2);
            arrivalHead1 = view.findViewById(R.id.arrivalHeader1);
            arraivalHead2 = view.findViewById(R.id.arrivalHeader2);
            departureHead1 = view.findViewById(R.id.departureHeader1);
            departureHead2 = view.findViewById(R.id.departureHeader2);
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RegisterViewHolder holder1, int position, List payloads) {
        this.holder = holder1;
        // Each header comes from one format string per kind, with the session number 1 or 2
        // inserted.
        holder1.arrivalHead1.setText(holder1.itemView.getResources().getString(R.string.thisWeek_edittext_arrivalTime_android, 1));
        holder1.arraivalHead2.setText(holder1.itemView.getResources().getString(R.string.thisWeek_edittext_arrivalTime_android, 2));
        holder1.departureHead1.setText(holder1.itemView.getResources().getString(R.string.thisWeek_edittext_departureTime_android, 1));
        holder1.departureHead2.setText(holder1.itemView.getResources().getString(R.string.thisWeek_edittext_departureTime_android, 2));
        // Starting from the override or blank means a recycled holder never keeps another row's
        // times.
        holder1.edtArrival1.setText(s11 != null ? s11 : "");
        holder1.edtDeparture1.setText(s12 != null ? s12 : "");
        holder1.edtArrival2.setText(s21 != null ? s21 : "");
        holder1.edtDeparture2.setText(s22 != null ? s22 : "");
        // The last argument picks the slot the dialog edits: 1 arrival 1, 2 departure 1, 3 arrival
        // 2, 4 departure 2; regThisDay.childId is sent, not the childId field.
        holder1.edtArrival1.setOnClickListener(view -> showTimePicker(holder1.getContentView().getContext(), regThisDay.childId, holder1.edtArrival1, holder1.edtDeparture1, holder1.edtArrival2, holder1.edtDeparture2, 1));
        holder1.edtDeparture1.setOnClickListener(view -> showTimePicker(holder1.getContentView().getContext(), regThisDay.childId, holder1.edtArrival1, holder1.edtDeparture1, holder1.edtArrival2, holder1.edtDeparture2, 2));
        holder1.edtArrival2.setOnClickListener(view -> showTimePicker(holder1.getContentView().getContext(), regThisDay.childId, holder1.edtArrival1, holder1.edtDeparture1, holder1.edtArrival2, holder1.edtDeparture2, 3));
        holder1.edtDeparture2.setOnClickListener(view -> showTimePicker(holder1.getContentView().getContext(), regThisDay.childId, holder1.edtArrival1, holder1.edtDeparture1, holder1.edtArrival2, holder1.edtDeparture2, 4));
                // Every entry of session1 is visited, but only keys containing "s11" or "s12"
                // change a field; fields are reset and listeners set above, so an empty map leaves them blank.
                for (Map.Entry dayEntry : regThisDay.session1.entrySet()) {
                    LogApp.debug("registerScreenItem","childId "+childId+" / "+s11);

                    // A non-null override is simply written again on each entry; the map value is
                    // only parsed for this slot when the override is null.
                    if (s11 != null) {
                        LogApp.debug("registerScreenItem", "s11 " + s11);
                        holder1.edtArrival1.setText(s11);
                    }else {
                        String pattern = ":";
                        LogApp.debug("registerScreenItem", "dayEntry.getKey() " + (String) dayEntry.getKey() + " / "+  (String) dayEntry.getValue());
                        // Keys are matched with contains, so any key holding the text s11 feeds
                        // arrival 1; if several keys match, the last one iterated wins.
                        if (((String) dayEntry.getKey()).contains("s11")) {
                            // A null value or one without a colon blanks the field.
                            if (dayEntry.getValue() != null && ((String) dayEntry.getValue()).contains(pattern)){
                                String hours = ((String) dayEntry.getValue()).substring(0,
                                        ((String) dayEntry.getValue()).indexOf(pattern));
                                String minutes = ((String) dayEntry.getValue()).substring(((String) dayEntry.getValue())
                                        .indexOf(pattern) + 1);
                                // Padding works on the parsed number: 9:5 gives hours 9 and
                                // minutes 5, both below 10, so the field shows 09:05; 14:30 stays
                                // as it is, and 08:05 parses to 8 and becomes 08 again. Both parts
                                // must parse as integers.
                                if (Integer.parseInt(hours) < 10) {
                                    hours = "0" + Integer.parseInt(hours);
                                }
                                if (Integer.parseInt(minutes) < 10) {
                                    minutes = "0" + Integer.parseInt(minutes);
                                }
                                holder1.edtArrival1.setText(hours + ":" + minutes);
                            } else {
                                holder1.edtArrival1.setText("");
                            }
                        }
                    }

                    if (s12 != null) {
                        holder1.edtDeparture1.setText(s12);
                    } else if (((String) dayEntry.getKey()).contains("s12")) {
                        if (dayEntry.getValue() != null && ((String) dayEntry.getValue()).contains(":")) {
                            String hours = ((String) dayEntry.getValue()).substring(0,
                                    ((String) dayEntry.getValue()).indexOf(":"));
                            String minutes = ((String) dayEntry.getValue()).substring(((String) dayEntry.getValue())
                                    .indexOf(":") + 1);
                            if (Integer.parseInt(hours) < 10) {
                                hours = "0" + Integer.parseInt(hours);
                            }
                            if (Integer.parseInt(minutes) < 10) {
                                minutes = "0" + Integer.parseInt(minutes);
                            }
                            holder1.edtDeparture1.setText(hours + ":" + minutes);
                        } else {
                            holder1.edtDeparture1.setText("");
                        }
                    }
                }
                // session2 feeds arrival 2 and departure 2 through keys containing s21 and s22,
                // with the same override, matching and padding rules as session1.
                for (Map.Entry<String, String> dayEntry : regThisDay.session2.entrySet()) {
                    if (s21 != null) {
                        holder1.edtArrival2.setText(s21);
                    } else if (dayEntry.getKey().contains("s21")) {
                        if (dayEntry.getValue() != null && dayEntry.getValue().contains(":")) {
                            String hours = dayEntry.getValue().substring(0,
                                    dayEntry.getValue().indexOf(":"));
                            String minutes = dayEntry.getValue().substring(dayEntry.getValue()
                                    .indexOf(":") + 1);
                            if (Integer.parseInt(hours) < 10) {
                                hours = "0" + Integer.parseInt(hours);
                            }
                            if (Integer.parseInt(minutes) < 10) {
                                minutes = "0" + Integer.parseInt(minutes);
                            }
                            holder1.edtArrival2.setText(hours + ":" + minutes);
                        } else {
                            holder1.edtArrival2.setText("");
                        }
                    }

                    if (s22 != null) {
                        holder1.edtDeparture2.setText(s22);
                    } else if (dayEntry.getKey().contains("s22")) {
                        if (dayEntry.getValue() != null && dayEntry.getValue().contains(":")) {
                            String hours = dayEntry.getValue().substring(0,
                                    dayEntry.getValue().indexOf(":"));
                            String minutes = dayEntry.getValue().substring(dayEntry.getValue()
                                    .indexOf(":") + 1);
                            if (Integer.parseInt(hours) < 10) {
                                hours = "0" + Integer.parseInt(hours);
                            }
                            if (Integer.parseInt(minutes) < 10) {
                                minutes = "0" + Integer.parseInt(minutes);
                            }
                            holder1.edtDeparture2.setText(hours + ":" + minutes);
                        } else {
                            holder1.edtDeparture2.setText("");
                        }
                    }
                }
        // The flag goes straight to setEnabled, so true here makes all four fields editable again
        // after a dialog button disabled them.
        blockElements(true, holder1.edtArrival1, holder1.edtDeparture1, holder1.edtArrival2, holder1.edtDeparture2);
    }

    /**
     * The flag is passed to setEnabled unchanged: true enables the four fields and false disables
     * them.
     */
    public void blockElements(boolean block, EditText arrival1,EditText departure1,EditText arrival2,EditText departure2) {
        arrival1.setEnabled(block);
        departure1.setEnabled(block);
        arrival2.setEnabled(block);
        departure2.setEnabled(block);
    }

    /**
     * The four EditTexts supply the current values of the slots not being edited, and wheel picks
     * which slot the dialog replaces.
     */
    void showTimePicker(Context context, String childId, EditText etArrivalS1, EditText etDepartureS1, EditText etArrivalS2, EditText etDepartureS2, int wheel) {
        View view = View.inflate(context, R.layout.time_picker_three, null);
        final Dialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        // Touching outside or pressing Cancel closes the dialog without calling the presenter and
        // without disabling the fields.
        dialog.setCanceledOnTouchOutside(true);
        final TimePicker start_time = view.findViewById(R.id.dp_start_date);
        start_time.setIs24HourView(true);
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            // The fields stay disabled from here until the item is bound again, which runs
            // blockElements(true).
            blockElements(false,holder.edtArrival1,holder.edtDeparture1,holder.edtArrival2,holder.edtDeparture2);
            LogApp.debug("registerScreen", "Ok_Clicked ");

            String currHour;
            // Hour and minute are zero padded, e.g. 7:05 on the picker becomes 07 and 05, giving
            // 07:05.
            if (start_time.getCurrentHour() < 10) {
                currHour = "0" + start_time.getCurrentHour();
            } else {
                currHour = "" + start_time.getCurrentHour();
            }
            String currMin;
            if (start_time.getCurrentMinute() < 10) {
                currMin = "0" + start_time.getCurrentMinute();
            } else {
                currMin = "" + start_time.getCurrentMinute();
            }
            // Only the chosen slot takes the picked time; the other three are sent as currently
            // shown. For example, wheel 2 with 17:30 sends arrival 1 as shown, then 17:30, then
            // both session 2 values, with 2 as the last argument. A wheel outside 1 to 4 saves
            // nothing, but the fields are still disabled and the dialog still closes.
            if (wheel == 1) {
                LogApp.debug("registerScreen", "s11");
                presenter.saveCustomOrRemove(NetworkUtils.getAsyncHttp(context), childId, date, currHour + ":" + currMin, etDepartureS1.getText().toString(), etArrivalS2.getText().toString(), etDepartureS2.getText().toString(),1);
            } else if (wheel == 2) {
                LogApp.debug("registerScreen", "s12");
                presenter.saveCustomOrRemove(NetworkUtils.getAsyncHttp(context), childId, date, etArrivalS1.getText().toString(), currHour + ":" + currMin, etArrivalS2.getText().toString(), etDepartureS2.getText().toString(),2);
            } else if (wheel == 3) {
                LogApp.debug("registerScreen", "s21");
                presenter.saveCustomOrRemove(NetworkUtils.getAsyncHttp(context), childId, date, etArrivalS1.getText().toString(), etDepartureS1.getText().toString(), currHour + ":" + currMin, etDepartureS2.getText().toString(),3);
            } else if (wheel == 4) {
                LogApp.debug("registerScreen", "s22");
                presenter.saveCustomOrRemove(NetworkUtils.getAsyncHttp(context), childId, date, etArrivalS1.getText().toString(), etDepartureS1.getText().toString(), etArrivalS2.getText().toString(), currHour + ":" + currMin,4);
            }
            dialog.dismiss();
        });
        // Clear sends an empty string for the chosen slot and the shown text for the other three,
        // again with the wheel as the last argument.
        view.findViewById(R.id.clear).setOnClickListener(v -> {
            blockElements(false,holder.edtArrival1,holder.edtDeparture1,holder.edtArrival2,holder.edtDeparture2);
            if (wheel == 1) {
                LogApp.debug("reggi", "s11");
                presenter.saveCustomOrRemove(NetworkUtils.getAsyncHttp(context), childId, date, "", etDepartureS1.getText().toString(), etArrivalS2.getText().toString(), etDepartureS2.getText().toString(), 1);
            } else if (wheel == 2) {
                LogApp.debug("reggi", "s12");
                presenter.saveCustomOrRemove(NetworkUtils.getAsyncHttp(context), childId, date, etArrivalS1.getText().toString(), "", etArrivalS2.getText().toString(), etDepartureS2.getText().toString(),2);
            }

            else if (wheel == 3) {
                LogApp.debug("reggi", "s21");
                presenter.saveCustomOrRemove(NetworkUtils.getAsyncHttp(context), childId, date, etArrivalS1.getText().toString(), etDepartureS1.getText().toString(), "", etDepartureS2.getText().toString(),3);
            } else if (wheel == 4) {
                LogApp.debug("reggi", "s22");
                presenter.saveCustomOrRemove(NetworkUtils.getAsyncHttp(context), childId, date, etArrivalS1.getText().toString(), etDepartureS1.getText().toString(), etArrivalS2.getText().toString(), "",4);
            }

            dialog.dismiss();
        });
        view.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public String toString() {
        return "RegisterTodaySubItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public RegisterViewHolder getHolder() {
        return holder;
    }

    public void setHolder(RegisterViewHolder holder) {
        this.holder = holder;
    }

    /**
     * Returns a negative, zero or positive int as Comparable does, with this item on the left. The
     * Desc cases swap the operands: firstNameAsc puts alice before bob because
     * "alice".compareTo("bob") is negative, and firstNameDesc reverses that.
     */
    public int compareTo(SortingType type, RegisterTodaySubItem item) {
        switch (type.getId()) {
            // The age cases compare DateUtils.getAgeInMillis of the two dateOfBirth values;
            // helper_ageAsc places the other item on the left, the reverse of helper_ageDesc.
            case R.string.helper_ageAsc:
                return Long.compare(DateUtils.getAgeInMillis(item.regThisDay.dateOfBirth), DateUtils.getAgeInMillis(regThisDay.dateOfBirth));
            case R.string.helper_ageDesc:
                return Long.compare(DateUtils.getAgeInMillis(regThisDay.dateOfBirth), DateUtils.getAgeInMillis(item.regThisDay.dateOfBirth));
            // String.compareTo is case sensitive, so names starting with an uppercase letter sort
            // before all names starting with a lowercase letter.
            case R.string.helper_firstNameAsc:
                return regThisDay.first_name.compareTo(item.regThisDay.first_name);
            case R.string.helper_firstNameDesc:
                return item.regThisDay.first_name.compareTo(regThisDay.first_name);
            case R.string.helper_lastNameAsc:
                return regThisDay.last_name.compareTo(item.regThisDay.last_name);
            case R.string.helper_lastNameDesc:
                return item.regThisDay.last_name.compareTo(regThisDay.last_name);
            // Any other sorting id falls back to first name ascending.
            default:
                return regThisDay.first_name.compareTo(item.regThisDay.first_name);
        }
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same constant text for every position.
        return "no_bottom_margin_item";
    }
}
