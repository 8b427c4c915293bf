/*
 * Serializable register overview record whose childId is read from the JSON key chid and whose
 * last value converts to epoch milliseconds.
 */
package link.admin_side.register.overview.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import link.general.utils.DateTimeFormatter;
import link.general.utils.TextUtils;

public class RegisterOverviewModel implements Serializable {

    public long id;

    @SerializedName("chid")
    public long childId;

    public String last;
    public String weeks;
    public int count;

    public long getLastInMillis() {
        // When TextUtils.isEmpty reports last as empty, 0 is returned instead of parsing it.
        if (TextUtils.isEmpty(last)) {
            return 0;
        } else {
            return DateTimeFormatter.getMillisForInitialDateFormat(last);
        }
    }

}
