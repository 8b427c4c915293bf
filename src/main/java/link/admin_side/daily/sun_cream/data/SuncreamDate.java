/*
 * Serializable calendar event that only passes its Date to the base event constructor.
 */
package link.admin_side.daily.sun_cream.data;

import java.io.Serializable;
import java.util.Date;

import link.admin_side.daily.BaseDailyCalendarEvent;

public class SuncreamDate extends BaseDailyCalendarEvent implements Serializable {

    public SuncreamDate(Date date) {
        super(date);
    }


}
