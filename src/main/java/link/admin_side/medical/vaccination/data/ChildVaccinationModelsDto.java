/*
 * Mirrors the reply of the children's vaccination request for Gson, which fills the private fields
 * by reflection from keys named like the fields. The top-level "data" array holds one entry per
 * room. Each entry pairs the room's title and image with the list of its children.
 */
package link.admin_side.medical.vaccination.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the children's vaccination status overview: the rooms with their children and
 * each child's vaccination status.
 */
public class ChildVaccinationModelsDto {

    /**
     * The JSON key is "data", so a reply shaped {"data":[{"room":{...},"children":[...]}]} gives
     * one ChildVaccinationDto per array element.
     */
    @SerializedName("data")
    private List<ChildVaccinationDto> vaccinations;

    public List<ChildVaccinationDto> getVaccinations() {
        return vaccinations;
    }

    public static class ChildVaccinationDto {
        private VaccinationRoomDto room;
        private List<VaccinationModelItemDto> children;

        public VaccinationRoomDto getRoom() {
            return room;
        }

        public List<VaccinationModelItemDto> getChildren() {
            return children;
        }
    }

    public static class VaccinationRoomDto {
        private String title;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * One child and its vaccination status ("overdue" when a vaccination is due).
     */
    public static class VaccinationModelItemDto {
        /**
         * Field names keep the JSON keys' underscores so that Gson matches them without
         * annotations. A key absent from the reply leaves its field null.
         */
        private String child_id;
        private String first_name;
        private String last_name;
        private String birth;
        private String image;
        private String status;

        public String getChild_id() {
            return child_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getBirth() {
            return birth;
        }

        public String getImage() {
            return image;
        }

        public String getStatus() {
            return status;
        }
    }
}
