/*
 * Gives general notes a fixed order by turning each stored date into a day.month.year Date through
 * DateUtils.getRightDate. A second pass runs only when that parse throws, and it sorts by whether
 * each side parses.
 */
package link.admin_side.setting.generalnotes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

import link.admin_side.setting.generalnotes.data.GeneralNotesModel;
import link.general.utils.DateUtils;

/**
 * Orders notes newest first by parsed date, breaking ties by name ascending; notes whose date fails
 * to parse come after all others, ordered by name ascending.
 */
public class GeneralNotesComparator implements Comparator<GeneralNotesModel.GeneralNotesItem> {
    @Override
    public int compare(GeneralNotesModel.GeneralNotesItem left, GeneralNotesModel.GeneralNotesItem right) {
        // A fresh formatter is built on each compare call, so no parser state carries over between
        // comparisons.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        try {
            // Right is compared to left, so a later right date gives a positive result and left
            // moves behind it.
            int result = sdf.parse(DateUtils.getRightDate(right.getDate_added())).compareTo(sdf.parse(DateUtils.getRightDate(left.getDate_added())));
            if (result == 0)
                result = left.getName().compareTo(right.getName());
            return result;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Boolean.compare(true, false) is 1, so when only right parses, left sorts after it.
        int result = Boolean.compare(parses(sdf, right), parses(sdf, left));
        if (result == 0)
            result = left.getName().compareTo(right.getName());
        return result;
    }

    /**
     * Re-parses a single item to learn which side threw, using the same formatter as the failed
     * attempt.
     */
    private static boolean parses(SimpleDateFormat sdf, GeneralNotesModel.GeneralNotesItem item) {
        try {
            sdf.parse(DateUtils.getRightDate(item.getDate_added()));
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
