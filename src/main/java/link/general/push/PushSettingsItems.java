package link.general.push;

import java.util.List;

/**
 * Reply of push_settings:getPushSettings: the push types grouped by section, each with its
 * on/off status ("1" = on). The push id is the parameter name that setPushSettings takes.
 */
public class PushSettingsItems {

    private List<PushSettingsItem> result;

    public List<PushSettingsItem> getResult() {
        return result;
    }

    public static class PushSettingsItem {

        private String sectionName;
        private List<PushSettingsInnerItem> pushes;

        public String getSectionName() {
            return sectionName;
        }

        public List<PushSettingsInnerItem> getPushes() {
            return pushes;
        }

        public static class PushSettingsInnerItem {

            private String id;
            private String shortName;
            private String longName;
            private String status;

            public String getId() {
                return id;
            }

            public String getShortName() {
                return shortName;
            }

            public String getLongName() {
                return longName;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
