/*
 * Plain serializable data holders for one week of a daily checklist. WeekData carries the week's
 * start, end and number as strings, and AssesmentObject carries one area/action row with a string
 * flag for each of the seven days plus a notes value. Every field is a string, and other classes
 * read and parse them as needed.
 */
package link.admin_side.daily.dailychecklist.daily.data;

import java.io.Serializable;

public class    DailyDataCheckList implements Serializable {

    private WeekData weekData;

    public WeekData getWeekData() { return weekData; }
    public void setWeekData(WeekData weekData) { this.weekData = weekData; }

    /**
     * Week bounds in raw and formatted form plus the week number, held as received. Nothing here
     * parses or checks them.
     */
    public class WeekData implements Serializable{
        public  String start_of_week;
        public  String  end_of_week;
        public  String start_formatted;
        public String end_formatted;
        public  String  weekNum;
    }
    /**
     * One checklist row. ThisWeekOverviewItem counts a day as checked only when its day_N value
     * equals "1", and parses notes as an integer count.
     */
    public class AssesmentObject implements Serializable{
        public  String  id;
        public  String  area_id;
        public  String  action_id;
        public  String  day_1;
        public  String  day_2;
        public  String  day_3;
        public  String  day_4;
        public  String  day_5;
        public  String  notes;
        public  String  area_name;
        public  String  action_name;
        public  String  day_6;

        public  String  day_7;
        public  String  start_of_week;
    }


}
