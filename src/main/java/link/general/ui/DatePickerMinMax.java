package link.general.ui;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

import link.babysdays.R;

/**
 * A date picker dialog opened on {@code current} that only offers dates between {@code min} and
 * {@code max}.
 */
public class DatePickerMinMax extends DatePickerDialog {

    public DatePickerMinMax(Context context, OnDateSetListener listener, Calendar min, Calendar max, Calendar current) {
        super(context, R.style.DatePickerDialogStyle, listener,
                current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        getDatePicker().setMinDate(min.getTimeInMillis());
        getDatePicker().setMaxDate(max.getTimeInMillis());
    }
}
