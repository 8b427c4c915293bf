package link.admin_side.staff.administartors;

import java.io.Serializable;

import link.general.models.Admin;

/**
 * An administrator as the add/edit screen holds it: the account (AdminInfoDto, which
 * administrators:get_administrator returns as "data") with its access options.
 */
public class AdminManageDto implements Serializable {

    private AdminInfoDto data;

    public AdminInfoDto getData() {
        return data;
    }

    public void setData(AdminInfoDto data) {
        this.data = data;
    }

    /**
     * The administrator's account (the fields of Admin) with the staff details the form edits.
     */
    public static class AdminInfoDto extends Admin {
        private String jobtitle;
        private String dob;
        private String address;
        private String telephone;
        private String mobile;
        private String shifts;
        private String wages;
        private String medical;
        private String emergency;
        private String training;
        private String dbs;
        private AdminOptionsDto options;

        public String getJobtitle() {
            return jobtitle;
        }

        public String getDob() {
            return dob;
        }

        public String getAddress() {
            return address;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getMobile() {
            return mobile;
        }

        public String getShifts() {
            return shifts;
        }

        public String getWages() {
            return wages;
        }

        public String getMedical() {
            return medical;
        }

        public String getEmergency() {
            return emergency;
        }

        public String getTraining() {
            return training;
        }

        public String getDbs() {
            return dbs;
        }

        public AdminOptionsDto getOptions() {
            return options;
        }

        public void setOptions(AdminOptionsDto options) {
            this.options = options;
        }
    }

    /**
     * Access options of an administrator, in the same shape as the signed-in user's OptionsAdmin.
     */
    public static class AdminOptionsDto extends OptionsAdmin {
    }
}
