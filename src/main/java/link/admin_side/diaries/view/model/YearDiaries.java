package link.admin_side.diaries.view.model;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The years that have diaries, each with the months that have diaries in it.
 */
public class YearDiaries {
    public LinkedHashMap<String, List<String>> yearDiaries;
}
