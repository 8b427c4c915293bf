package link.admin_side.daily.daily_notes.data;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Gson model of the note helpers: groups of ready-made phrases, each group with its options and
 * each option with its items. The map keeps the server's order.
 */
public class DailyNotesHelpersMainModel {

    private LinkedHashMap<String, DailyNotesHelpersModel> helpers;

    public LinkedHashMap<String, DailyNotesHelpersModel> getHelpers() {
        return helpers;
    }

    public static class DailyNotesHelpersModel {
        private String title;
        private List<DailyNotesHelpersOption> options;

        public String getTitle() {
            return title;
        }

        public List<DailyNotesHelpersOption> getOptions() {
            return options;
        }
    }

    public static class DailyNotesHelpersOption {
        private String title;
        private List<String> options;

        public String getTitle() {
            return title;
        }

        public List<String> getOptions() {
            return options;
        }
    }
}
