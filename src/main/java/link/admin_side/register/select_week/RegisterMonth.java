package link.admin_side.register.select_week;

import java.io.Serializable;

/**
 * One week of the select-week list: the month it begins in, its first and last day as
 * "<day> <short month>" labels (e.g. "6 Jan", "12 Jan") and the year of its last day.
 */
public class RegisterMonth implements Serializable {

    private String monthName;
    private String weekBegin;
    private String weekEnd;
    private String year;

    public RegisterMonth(String monthName, String weekBegin) {
        this.monthName = monthName;
        this.weekBegin = weekBegin;
    }

    public String getMonthName() {
        return monthName;
    }

    public String getWeekBegin() {
        return weekBegin;
    }

    public String getWeekEnd() {
        return weekEnd;
    }

    public void setWeekEnd(String weekEnd) {
        this.weekEnd = weekEnd;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
