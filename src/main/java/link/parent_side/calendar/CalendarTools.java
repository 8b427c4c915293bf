package link.parent_side.calendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class CalendarTools {

	/**
	 * Date format: day with ordinal suffix, month name, year (e.g. 1st Jan 2020)
	 *
	 * @param dateInMilliseconds - date in milliseconds to be converted
	 * @param isShortMonth - use the first three letters of the month name
	 * @return formatted date string
	 */
	public static String getDateFormatMMMddyyyy(long dateInMilliseconds, boolean isShortMonth) {
		// Uses the device's default time zone, so the same millis can land on a different day
		// elsewhere.
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(dateInMilliseconds);

		String dateFormat = "";

		int eventDay = calendar.get(Calendar.DAY_OF_MONTH);
		int eventMonth = calendar.get(Calendar.MONTH);
		String eventMonthText;
		if (isShortMonth) {
			// Short form takes the first three letters of the locale's full month name, e.g.
			// "September" becomes "Sep".
			eventMonthText = StringUtils.left(new DateFormatSymbols().getMonths()[eventMonth], 3);
		} else {
			eventMonthText = new DateFormatSymbols().getMonths()[eventMonth];
		}
		int eventYear = calendar.get(Calendar.YEAR);

		// 11th-13th take "th", otherwise the suffix follows the last digit
		switch (eventDay >= 11 && eventDay <= 13 ? 0 : eventDay % 10) {
			case 1: {
				dateFormat = eventDay + "st " + eventMonthText + " " + eventYear;
				break;
			}
			case 2: {
				dateFormat = eventDay + "nd " + eventMonthText + " " + eventYear;
				break;
			}
			case 3: {
				dateFormat = eventDay + "rd " + eventMonthText + " " + eventYear;
				break;
			}
			default: {
				dateFormat = eventDay + "th " + eventMonthText + " " + eventYear;
				break;
			}
		}

		return dateFormat;
	}

	/**
	 * Getting id of recurrency event from string based on repetition string array
	 *
	 * @param repetition - i.e. Never, Every Day, Every Month
	 * @return integer value of event repetition
	 */
	public static int getEventsRepetitionIdFromString(String repetition) {
		switch (repetition) {
			case "Never":
				return 0;

			case "Every day":
				// -1 marks a continuous event that runs until an end date, not a repeat; 7 is days
				// while 1 to 12 are months.
				return -1;

			case "Every week":
				return 7;

			case "Every month":
				return 1;

			case "Every 3 month":
				return 3;

			case "Every 6 month":
				return 6;

			case "Every 9 month":
				return 9;

			case "Every year":
				return 12;

			default:
				return 0;
		}
	}

	/**
	 * Returning calendar recurrency string from id
	 *
	 * @param id        - id (from pending models). Possible values: -1,0,1,3,6,9,12,7
	 * @param actionBar - array of repetition strings
	 * @return event string recurrency
	 */
	public static String getEventsRepetitionStringFromId(int id, String[] actionBar) {
		String repetition = null;

		switch (id) {
			case 0: {
				repetition = actionBar[0];
				break;
			}
			case -1: {
				repetition = actionBar[1];
				break;
			}
			case 7: {
				repetition = actionBar[2];
				break;
			}
			case 1: {
				repetition = actionBar[3];
				break;
			}
			case 3: {
				repetition = actionBar[4];
				break;
			}
			case 6: {
				repetition = actionBar[5];
				break;
			}
			case 9: {
				repetition = actionBar[6];
				break;
			}
			case 12: {
				repetition = actionBar[7];
				break;
			}
		}

		return repetition;
	}

}
