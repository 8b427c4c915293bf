/*
 * Date picker dialog that shows a custom layout, starts at a given date, can apply a minimum date
 * and can hide the year, month or day field. The constructors only store their arguments. onCreate
 * then builds the view, wires a clicker view that reports the picked date to the listener and
 * dismisses the dialog, applies minDate before the start date, and hides each field whose flag is
 * false. getInstanceYearMonth builds a year-and-month picker that starts today.
 */
package link.general.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import java.util.Calendar;
import java.util.Locale;

import link.babysdays.R;

public class DatePickerBaby extends DatePickerDialog {
    Context context;
    OnDateSetListener callBack;
    /**
     * Visibility flags for the year, month and day fields: false hides that field in onCreate.
     */
    boolean year,month,day;
    /**
     * Epoch milliseconds; 0 means no minimum, which is what the constructor without minDate
     * leaves.
     */
    long minDate= 0;
    int intYear,monthOfYear,dayOfMonth;

    public DatePickerBaby(Context context, OnDateSetListener callBack, int intYear,
                          int monthOfYear, int dayOfMonth, boolean year, boolean month, boolean day,
                          long minDate){
        super(context, callBack, intYear, monthOfYear, dayOfMonth);

        this.context = context;
        this.callBack = callBack;
        this.year = year;
        this.month = month;
        this.day = day;

        this.intYear = intYear;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;
        this.minDate = minDate;

    }

    public DatePickerBaby(Context context, OnDateSetListener callBack, int intYear,
                          int monthOfYear, int dayOfMonth, boolean year, boolean month, boolean day){
        super(context, callBack, intYear, monthOfYear, dayOfMonth);

        this.context = context;
        this.callBack = callBack;
        this.year = year;
        this.month = month;
        this.day = day;

        this.intYear = intYear;
        this.monthOfYear = monthOfYear;
        this.dayOfMonth = dayOfMonth;

    }


    public static DatePickerBaby getInstanceYearMonth(Context context, OnDateSetListener callBack){

        // Получить текущую дату
        Calendar cal = Calendar.getInstance(Locale.UK);
        int year = cal.get(Calendar.YEAR); // возвращает год
        int month = cal.get(Calendar.MONTH); // возвращает месяц (начинается с 0!)
        int day = cal.get(Calendar.DAY_OF_MONTH); // возвращает день

        // Flags true, true, false keep year and month and hide the day, so a dialog opened on 15
        // March shows only March and the year; month is 0-based, so March is passed as 2.
        DatePickerBaby timePickerDialog = new DatePickerBaby(context, callBack, year, month, day,
                true, true, false);
        return timePickerDialog;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view  = View.inflate(context, R.layout.date_picker, null);
        // Replaces the dialog's built-in content with the custom layout, so the picker used below
        // is the one in R.layout.date_picker, found by R.id.dp_start_date.
        setContentView(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);

        // Framework ids of the picker's fields, resolved by name at run time; getIdentifier
        // returns 0 when a name is not found, which the checks below rely on.
        int yearId = getContext().getResources().getIdentifier("android:id/year", null, null);
        int monthId = getContext().getResources().getIdentifier("android:id/month", null, null);
        int dayId = getContext().getResources().getIdentifier("android:id/day", null, null);

        DatePicker dp = findViewById(R.id.dp_start_date);
        View clicker = view.findViewById(R.id.clicker);
        // The clicker is how the chosen date is delivered: it passes the picker's current year,
        // 0-based month and day to the listener and closes the dialog.
        clicker.setOnClickListener(v->  {
            callBack.onDateSet(dp, dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
            dismiss();
        });


        // The minimum is set before updateDate so that the start date is applied under the final
        // limits.
        if(minDate != 0) dp.setMinDate(minDate);
        dp.updateDate(intYear, monthOfYear, dayOfMonth);

        if(!year) {

            // Each field is hidden only when its id resolved and the view exists in this dialog;
            // otherwise the flag has no effect.
            if (yearId != 0) {
                View yearField = findViewById(yearId);
                if (yearField!=null) yearField.setVisibility(View.GONE);
            }

        }

        if(!month) {
            if (monthId != 0) {
                View monthField = findViewById(monthId);
            if (monthField!=null) monthField.setVisibility(View.GONE);
            }
        }
        if(!day) {
            if (dayId != 0) {
                View dayField = findViewById(dayId);
                if (dayField!=null) dayField.setVisibility(View.GONE);
            }
        }
    }
}
