/*
 * Shows a dialog of year, month and day NumberPickers for choosing a diary entry, starting from
 * the "dd.MM.yyyy" date in a text box. Years and their months come from the YearDiaries map. Days
 * come from the caller's calendarList, which getCalendarArray clears and refills from the server
 * each time the year or month changes. Both the rebuild code and the Done button find the month
 * and day pickers by position in linearLayout, so the year, month and day pickers must stay its
 * children 0, 1 and 2. On Done the matching entry's id goes to the DiaryPicker. On a plain dismiss
 * the original entries are written back as full dates.
 */
package link.admin_side.diaries.diaryeditor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.admin_side.diaries.view.model.MonthDiaries;
import link.admin_side.diaries.view.model.YearDiaries;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;

/**
 * Holds the picker state that the dialog listeners and the network callback share, so one instance
 * serves one open dialog at a time.
 */
public class DiaryDatePick {
    /**
     * Year keys above 1970 from the YearDiaries map, in map iteration order; these become the year
     * picker's labels.
     */
    private List<String> strings;
    /**
     * Day strings of the entries kept by the last successful calendar fetch.
     */
    private List<String> stringsNum;
    /**
     * Month strings of the currently selected year; the month listeners index it with newVal - 1,
     * so it must be replaced whenever the year changes.
     */
    private List<String> stringsMonth;
    /**
     * Last calendar response, stored by parseResponse and read by onSuccess.
     */
    private MonthDiaries monthDiaries;
    /**
     * Child id sent as the "id" parameter of every calendar request.
     */
    private String idChild;
    /**
     * The caller's original entries, restored into calendarList if the dialog closes without a
     * pick.
     */
    private List<MonthDiaries.Calendar> tempCalendarList;
    /**
     * Day-of-month text from the text box, used to preselect the day after the first fetch.
     */
    String currDay;

    /**
     * Row holding the pickers; children 1 and 2 are swapped out for new month and day pickers.
     */
    private LinearLayout linearLayout;
public    TextView txtComment;

    /**
     * Builds and shows the dialog, then rebuilds the month picker for the year in eTxt and fetches
     * that month's days. calendarList is changed in place: days are cut to two characters, the
     * list is refilled by fetches, and it is restored on cancel. Any exception, such as a text
     * without dots or a non-numeric key, is caught and dropped without a report.
     */
    public void showPopupDiaryEditor(Context context, final YearDiaries yearDiaries,
                                     List<MonthDiaries.Calendar> calendarList, EditText eTxt,
                                     TextView tvAutor, DiaryPicker diaryPicker, String id, boolean isParent) {

        try {

                // For "14.07.2023" the substrings give currDay "14", currMonth "07" and currYear
                // "2023".
                String date = eTxt.getText().toString();
//                dd.MM.yyyy
                currDay = date.substring(0, date.indexOf("."));
                String currMonth = date.substring(date.indexOf(".") + 1, date.lastIndexOf("."));
                String currYear = date.substring(date.lastIndexOf(".") + 1);

                LogApp.debug("PICKER"," currDay "+currDay+" / "+currYear);

                LogApp.debug("PICKER", " yearDiaries " + yearDiaries);

                // Stops unless the first entry still holds a full date of at least six characters.
                // An empty calendarList throws here and ends up in the catch.
                if (yearDiaries == null|| calendarList.get(0).getDay().length()<6) {
                    return;
                }

            // One-element array so the lambdas can set the flag, which the dismiss listener reads.
            final boolean[] picked = {false};
                this.idChild = id;

            tempCalendarList = new ArrayList<>();


            // The month digits (chars 3-5) of the first entry, e.g. "07" from "14.07.2023"; the
            // field currDay keeps the day from the text box.
            String firstEntryMonth=calendarList.get(0).getDay().substring(3,5);
            // Year digits (chars 6 to 10) of the first entry, e.g. "2023" from "14.07.2023", used
            // when rebuilding dates on dismiss.
            String yearPick=calendarList.get(0).getDay().substring(6,10);

            // The copied references point to the same Calendar objects, so the day truncation
            // below also shows in tempCalendarList.
            for (int i = 0; i < calendarList.size(); i++) {

                MonthDiaries.Calendar calendar = calendarList.get(i);
                tempCalendarList.add(calendar);
            }

            // Cuts every entry's day to its first two characters, e.g. "14.07.2023" becomes "14",
            // so the day picker shows plain day numbers.
            if (calendarList.get(0).getDay().length()>3) {
                for (int i = 0; i < calendarList.size(); i++) {
                    calendarList.get(i).setDay(calendarList.get(i).getDay().substring(0, 2));
                }
            }
            stringsNum = new ArrayList<String>();

            final Dialog dialog = new Dialog(context, R.style.AppCompatDiaryDialog);
            View cv = View.inflate(context, R.layout.date_number_two, null);
            dialog.setContentView(cv);
            dialog.setTitle("");

            strings = new ArrayList<String>();
            stringsMonth = new ArrayList<String>();

            // Collects every year key above 1970. The month list starts as the months of the first
            // such key in map iteration order.
            for (Map.Entry<String, List<String>> stringListEntry : yearDiaries.yearDiaries.entrySet()) {
                if (Integer.valueOf(stringListEntry.getKey()) > 1970) {
                    strings.add(stringListEntry.getKey());
                    if (stringsMonth.size() == 0) {
                        stringsMonth = stringListEntry.getValue();
                    }

                }
            }

            final NumberPicker numberPickerYear = cv.findViewById(R.id.number1);
            final NumberPicker numberPickerMonth = cv.findViewById(R.id.number2);
            final NumberPicker numberPickerDay = cv.findViewById(R.id.number3);
            numberPickerDay.setVisibility(View.VISIBLE);


            linearLayout = cv.findViewById(R.id.inPicker);

            final String yearValues[] = new String[strings.size()];
            for (int i = 0; i < strings.size(); i++) {
                yearValues[i] = strings.get(i);
            }
            // Picker values are 1-based. The index of currYear is i + 1, and it stays 1 (the first
            // year) when currYear is not listed.
            int currYearIndex=1;
            for (int i=0;i<strings.size();i++){
                if(strings.get(i).equals(currYear)){
                    currYearIndex=i+1;
                    break;
                }
            }
            LogApp.debug("PICKER", " currYearIndex " +currYearIndex+" / "+ yearValues.length);

            numberPickerYear.setWrapSelectorWheel(true);
            numberPickerYear.setDisplayedValues(yearValues);
            numberPickerYear.setMinValue(1);
            numberPickerYear.setMaxValue(strings.size());
            // The year tag holds the chosen year as an Integer, and later requests and onDiaryPick
            // read it from here.
            numberPickerYear.setTag(Integer.valueOf(yearValues[0]));

            final String monthValues[] = new String[stringsMonth.size()];
            for (int i = 0; i < stringsMonth.size(); i++) {
                monthValues[i] = stringsMonth.get(i);
            }

            numberPickerMonth.setWrapSelectorWheel(true);
            numberPickerMonth.setDisplayedValues(monthValues);
            numberPickerMonth.setMinValue(1);
            numberPickerMonth.setTag(stringsMonth.get(0));
            numberPickerMonth.setMaxValue(stringsMonth.size());

            // The initial day picker shows the truncated days; a fetch later replaces it.
            final String dayValues[] = new String[calendarList.size()];
            for (int i = 0; i < calendarList.size(); i++) {
                dayValues[i] = calendarList.get(i).getDay();
            }


            numberPickerDay.setWrapSelectorWheel(true);
            numberPickerDay.setDisplayedValues(dayValues);
            numberPickerDay.setMinValue(1);
            numberPickerDay.setTag(dayValues[0]);
            numberPickerDay.setMaxValue(calendarList.size());


            final Set<Map.Entry<String, List<String>>> entrySet = yearDiaries.yearDiaries.entrySet();
            // On a year change, finds that year's months, swaps in a new month picker starting at
            // its first month, and fetches that month's days.
            numberPickerYear.setOnValueChangedListener((picker, oldVal, newVal) -> {
                for (Map.Entry<String, List<String>> stringListEntry : entrySet) {

                    LogApp.debug("PICKER", " getKey " + Integer.valueOf(stringListEntry.getKey()) + " newVal " + newVal);
                    // newVal is 1-based, so yearValues[newVal - 1] is the chosen year; the month
                    // picker for that year is rebuilt.
                    if (Integer.valueOf(stringListEntry.getKey()) == Integer.parseInt(yearValues[newVal - 1])) {
                        stringsMonth = stringListEntry.getValue();

                        // Removes the old month picker. Because the row is year, month, day,
                        // re-adding at getChildCount() - 1 puts the new picker back at index 1,
                        // before the day picker.
                        linearLayout.removeViewAt(1);

                        numberPickerYear.setTag(Integer.valueOf(stringListEntry.getKey()));
                        final NumberPicker numberPickerMonthNew = new NumberPicker(context);
                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lParams.leftMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                        lParams.rightMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                        lParams.weight = 1f;
                        numberPickerMonthNew.setLayoutParams(lParams);

                        linearLayout.addView(numberPickerMonthNew, linearLayout.getChildCount() - 1);
                        final String stringsMonthNew[] = new String[stringsMonth.size()];
                        for (int i = 0; i < stringsMonth.size(); i++) {
                            stringsMonthNew[i] = stringsMonth.get(i);
                        }


                        numberPickerMonthNew.setWrapSelectorWheel(true);
                        numberPickerMonthNew.setDisplayedValues(stringsMonthNew);
                        numberPickerMonthNew.setMinValue(1);
                        numberPickerMonthNew.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        numberPickerMonthNew.setTag(stringsMonth.get(0));
                        numberPickerMonthNew.setMaxValue(stringsMonth.size());

                        numberPickerMonthNew.setOnValueChangedListener((picker1, oldVal1, newVal1) -> {
                            LogApp.debug("PICKER", " MONTH 1 " + String.valueOf(numberPickerYear.getTag()) + " numberPickerMonth " + Integer.parseInt(stringsMonth.get(newVal1 - 1)));
                            // The month tag becomes an Integer here, while its initial value is a
                            // String. Done only calls toString, so both forms work.
                            numberPickerMonthNew.setTag(Integer.parseInt(stringsMonth.get(newVal1 - 1)));

                            getCalendarArray(context, (Integer) numberPickerYear.getTag(), Integer.parseInt(stringsMonth.get(newVal1 - 1)), isParent, calendarList, false);

                        });
                        // Fetches days for the new year's first month, matching the picker's
                        // starting value.
                        getCalendarArray(context, Integer.valueOf(stringListEntry.getKey()), Integer.parseInt(stringsMonth.get(0)), isParent, calendarList, false);
                        break;
                    }
                }
            });


            // Listener of the layout's own month picker, which is detached once the rebuild after
            // show() replaces child 1.
            numberPickerMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
                LogApp.debug("PICKER", " MONTH 2 " + String.valueOf(numberPickerYear.getTag()) + " numberPickerMonth " + Integer.parseInt(stringsMonth.get(newVal - 1)));
                numberPickerMonth.setTag(Integer.parseInt(stringsMonth.get(newVal - 1)));

                getCalendarArray(context, (Integer) numberPickerYear.getTag(), Integer.parseInt(stringsMonth.get(newVal - 1)), isParent, calendarList, false);

            });
            // Newer day pickers created in getCalendarArray set their own tags; this one only
            // covers the picker from the layout.
            numberPickerDay.setOnValueChangedListener((picker, oldVal, newVal) -> {
                numberPickerDay.setTag(calendarList.get(newVal - 1).getDay());
            });

            FrameLayout doneButton = cv.findViewById(R.id.done);
            // Looks up the entry whose day equals the selected day tag and hands its id, year and
            // month to the DiaryPicker. With an empty list nothing is picked.
            doneButton.setOnClickListener(view -> {
                // The flag is set before dismiss() so the dismiss listener does not restore the
                // original entries.
                picked[0] =true;
                dialog.dismiss();

                LogApp.debug("PICKER", " calendarList " + calendarList.size());
                // Reads the pickers by position because the rebuilt month and day pickers are not
                // the ones held in local variables.
                NumberPicker currentMonthPicker = (NumberPicker) linearLayout.getChildAt(1);
                NumberPicker currentDayPicker = (NumberPicker) linearLayout.getChildAt(2);

                if (calendarList.size() > 0) {
                    LogApp.debug("PICKER", " DONE calendarList " + calendarList.size());
                    for (int i = 0; i < calendarList.size(); i++) {
                        int entryDay = Integer.parseInt(calendarList.get(i).getDay());
                        LogApp.debug("PICKER", " day " + entryDay);

                        // The day tag may be a String or another object, so it is turned into a
                        // String before parsing. Only the first entry with that day is used.
                        if (currentDayPicker.getTag() != null && entryDay == Integer.valueOf(String.valueOf(currentDayPicker.getTag()))) {

                            LogApp.debug("PICKER", " YEAR!!! " + numberPickerYear.getTag().toString());
                            LogApp.debug("PICKER", " MONTH!!! " + currentMonthPicker.getTag().toString());
                            diaryPicker.onDiaryPick(calendarList.get(i).getId(), numberPickerYear.getTag().toString(), currentMonthPicker.getTag().toString());
                            break;
                        }

                    }
                } else {
                    return;
                }
            });


            // Runs for every dismissal, including Done and a touch outside. The flag separates a
            // pick from a cancel.
            dialog.setOnDismissListener(dialogInterface -> {
                if(!picked[0]) {
                    // Dismissed without a pick: restore the original entries as full dates
                    calendarList.clear();
                    calendarList.addAll(tempCalendarList);

                    for (int i = 0; i < calendarList.size(); i++) {

                        // Rebuilds "dd.MM.yyyy" from the day, the month held in firstEntryMonth
                        // and yearPick, zero-padding values below 10, e.g. day 5, month 7, 2023
                        // gives "05.07.2023".
                        if (Integer.parseInt(calendarList.get(i).getDay()) < 10) {

                            if (Integer.parseInt(firstEntryMonth) < 10) {
                                // Both day and month are below 10, so both get a leading zero,
                                // e.g. "05.07.2023".
                                calendarList.get(i).setDay("0" + Integer.parseInt(calendarList.get(i).getDay()) + ".0" + Integer.parseInt(firstEntryMonth) + "." + yearPick);
                            } else {

                                calendarList.get(i).setDay("0" + Integer.parseInt(calendarList.get(i).getDay()) + "." + Integer.parseInt(firstEntryMonth) + "." + yearPick);
                            }
                        } else {
                            if (Integer.parseInt(firstEntryMonth) < 10) {
                                calendarList.get(i).setDay(Integer.parseInt(calendarList.get(i).getDay()) + ".0" + Integer.parseInt(firstEntryMonth) + "." + yearPick);
                            } else {
                                calendarList.get(i).setDay(Integer.parseInt(calendarList.get(i).getDay()) + "." + Integer.parseInt(firstEntryMonth) + "." + yearPick);
                            }
                        }
                    }
                }
            });


            // Show comes before the rebuild below, which adds the month picker for the text box's
            // year to the visible row.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Moves the year wheel to currYear; the loop below does the matching month rebuild and
            // fetch.
            numberPickerYear.setValue(currYearIndex);
                // Same month-picker rebuild as the year listener, but preselects currMonth and
                // asks the fetch to preselect currDay.
                for (Map.Entry<String, List<String>> stringListEntry : entrySet) {
                    LogApp.debug("PICKER", "!!!! entry.getKey() "+stringListEntry.getKey());
                    if (Integer.valueOf(stringListEntry.getKey()) == Integer.parseInt(currYear)) {
                        stringsMonth = stringListEntry.getValue();

                        linearLayout.removeViewAt(1);

                        numberPickerYear.setTag(Integer.valueOf(stringListEntry.getKey()));
                        final NumberPicker numberPickerMonthNew = new NumberPicker(context);
                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lParams.leftMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                        lParams.rightMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                        lParams.weight = 1f;
                        numberPickerMonthNew.setLayoutParams(lParams);


                        numberPickerMonthNew.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        linearLayout.addView(numberPickerMonthNew, linearLayout.getChildCount() - 1);

                        final String stringsMonthNew[] = new String[stringsMonth.size()];
                        for (int i = 0; i < stringsMonth.size(); i++) {
                            stringsMonthNew[i] = stringsMonth.get(i);
                        }

                        // 1-based position of currMonth, compared as integers so "07" matches "7".
                        // It falls back to 1 when the month is missing.
                        int currMonthIndex=1;
                        for (int i=0;i<stringsMonth.size();i++){
                            if(Integer.parseInt(stringsMonth.get(i))==Integer.parseInt(currMonth)){

                                currMonthIndex=i+1;
                                break;
                            }
                        }
                        LogApp.debug("PICKER", "!!!! currMonthIndex " +currMonthIndex+" / "+ stringsMonth.size());


                        numberPickerMonthNew.setWrapSelectorWheel(true);
                        numberPickerMonthNew.setDisplayedValues(stringsMonthNew);
                        numberPickerMonthNew.setMinValue(1);
                        // The starting tag is the month string at the preselected position, so
                        // Done gets the right month without any scrolling.
                        numberPickerMonthNew.setTag(stringsMonth.get(currMonthIndex-1));
                        numberPickerMonthNew.setMaxValue(stringsMonth.size());
                        numberPickerMonthNew.setOnValueChangedListener((picker1, oldVal1, newVal1) -> {
                            LogApp.debug("PICKER", " MONTH 3 " + String.valueOf(numberPickerYear.getTag()) + " numberPickerMonth " + Integer.parseInt(stringsMonth.get(newVal1 - 1)));
                            // Updates the detached original month picker as well as the visible
                            // one.
                            numberPickerMonth.setTag(Integer.parseInt(stringsMonth.get(newVal1 - 1)));
                            numberPickerMonthNew.setTag(Integer.parseInt(stringsMonth.get(newVal1 - 1)));

                            getCalendarArray(context, (Integer) numberPickerYear.getTag(), Integer.parseInt(stringsMonth.get(newVal1 - 1)), isParent, calendarList, false);

                        });
                        numberPickerMonthNew.setValue(currMonthIndex);

                        // isDay true is passed only here, so only this first fetch moves the day
                        // wheel to currDay.
                        getCalendarArray(context, Integer.parseInt(currYear), Integer.parseInt(currMonth), isParent, calendarList, true);
                        break;
                    }
                }

        }
        catch (Exception err){

        }
    }


    /**
     * Requests the diary calendar for one child, year and month, then refills calendarList and
     * rebuilds the day picker (child 2) from it. With parents true only entries whose pending is
     * "0" are kept. isDay selects currDay in the new picker.
     */
    private void getCalendarArray(Context context, int year, int month, boolean parents, List<MonthDiaries.Calendar> calendarList, boolean isDay) {

        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams params = new RequestParams();
        params.put("id", idChild);
        params.put("year", year);
        params.put("month", month);
        // The auth token string is appended straight to the query URL, and id, year and month are
        // added as request parameters.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=diary&task=getCalendar_json" + TotalApp.getAuthToken();


        asyncHttpClient.get(url, params, new BaseResponseHandler<List<String>>() {


            @Override
            protected List<String> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                LogApp.debug("PICKER", " rawJsonData " + rawJsonData);
                Gson gson = new GsonBuilder()
                        .create();
                // Stores the parsed response in the field for onSuccess. Returning null means the
                // response argument there is null.
                monthDiaries = gson.fromJson(rawJsonData, MonthDiaries.class);
                return null;
            }

            // A failed request leaves calendarList and the pickers unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, List<String> response) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonData, List<String> response) {


                // Clears the caller's list before refilling it, so Done and the dismiss restore
                // see only this month's entries.
                stringsNum.clear();

                calendarList.clear();

                for (int i = 0; i < monthDiaries.getMonthDiaries().size(); i++) {

                    if (monthDiaries.getMonthDiaries().get(i) != null) {


                        // With parents set, an entry is kept only when its pending value equals
                        // "0"; otherwise every non-null entry is kept.
                        if (parents && monthDiaries.getMonthDiaries().get(i).getPending().equals("0")) {
                            stringsNum.add(monthDiaries.getMonthDiaries().get(i).getDay());
                            calendarList.add(monthDiaries.getMonthDiaries().get(i));

                        } else if (!parents) {
                            stringsNum.add(monthDiaries.getMonthDiaries().get(i).getDay());
                            calendarList.add(monthDiaries.getMonthDiaries().get(i));
                        }
                        // Replaces the day picker once per non-null entry once the list holds a day,
                        // so the last pass leaves one picker built from the full list.
                        if (calendarList.isEmpty()) {
                            continue;
                        }
                        // Replaces the current day picker, which must be child 2 of the row.
                        linearLayout.removeViewAt(2);
                        final NumberPicker numberPickerDay = new NumberPicker(context);

                        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lParams.leftMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                        lParams.rightMargin = (int) context.getResources().getDimension(R.dimen.s34p);
                        lParams.weight = 1f;
                        numberPickerDay.setLayoutParams(lParams);
                        numberPickerDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


                        linearLayout.addView(numberPickerDay);
                        final String dayValues[] = new String[calendarList.size()];
                        for (int i1 = 0; i1 < calendarList.size(); i1++) {
                            dayValues[i1] = calendarList.get(i1).getDay();
                        }

                        // Matches entries to currDay as integers, e.g. "05" and "5" are equal, so
                        // days here must parse as numbers. It falls back to position 1.
                        int currDayIndex=1;
                        for (int i4=0;i4<calendarList.size();i4++){
                            if(Integer.parseInt(calendarList.get(i4).getDay())==Integer.parseInt(currDay)){
                                currDayIndex=i4+1;

                                break;
                            }
                        }

                        numberPickerDay.setWrapSelectorWheel(true);
                        numberPickerDay.setDisplayedValues(dayValues);
                        numberPickerDay.setMinValue(1);
                        // The tag starts at the first day so Done has a value even if the wheel is
                        // never turned.
                        numberPickerDay.setTag(calendarList.get(0).getDay());
                        numberPickerDay.setMaxValue(calendarList.size());

                        // Keeps the tag in step with the wheel; Done compares this tag with each
                        // entry's day.
                        numberPickerDay.setOnValueChangedListener((picker, oldVal, newVal) -> {

                            String day = calendarList.get(newVal - 1).getDay();

                            if (day != null) {
                                LogApp.debug("PICKER", " day " + day);
                                numberPickerDay.setTag(day);
                            }
                        });

                        // Only the first fetch moves the wheel and tag to currDay. Later fetches
                        // start at the first day.
                        if(isDay){
                            numberPickerDay.setValue(currDayIndex);
                            numberPickerDay.setTag(calendarList.get(currDayIndex-1).getDay());
                        }
                    }
                }

            }
        });
    }
}
