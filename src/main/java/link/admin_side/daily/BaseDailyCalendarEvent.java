package link.admin_side.daily;

import java.io.Serializable;
import java.util.Date;

/**
 * One day of a daily calendar and the number of records on it. Two events are equal when they
 * stand for the same date, so a day can be found in a list with indexOf.
 */
public class BaseDailyCalendarEvent implements Serializable {
    public Date date;
    public int count;

    public BaseDailyCalendarEvent(Date date) {
        this(date, 0);
    }

    public BaseDailyCalendarEvent(Date date, int count) {
        this.date = date;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseDailyCalendarEvent)) return false;
        BaseDailyCalendarEvent that = (BaseDailyCalendarEvent) o;
        return date != null ? date.equals(that.date) : that.date == null;
    }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }
}
