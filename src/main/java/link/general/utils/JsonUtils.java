/*
 * Static helpers with no state of their own, used in three groups. A selector position becomes a
 * short area code through getEyoType or getWellbeingType, and that code picks a list out of a
 * parsed AreaLearning or WellbeingIndicator, or a display name for it. Server responses are
 * searched for a message under "msg", "message" or "result", and bad JSON gives an empty string
 * instead of an exception. Bundled JSON assets are read through ParseUtils and mapped with Gson,
 * and the region flag on TotalApp chooses the asset path.
 */
package link.general.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import link.admin_side.diaries.view.model.DiariesCOEL;
import link.admin_side.progress.next_steps_new.data.AreaLearning;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.general.Paths;
import link.general.TotalApp;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Only the upper-case codes match, so a lower-case or unknown code returns null. A null type
     * throws NullPointerException, because a switch on a null String does. The returned list is
     * the model's own field, not a copy.
     */
    public static List<AreaLearning.Aspects> getAspects(AreaLearning areaLearning, String type) {
        switch (type) {
            case "CL":
                return areaLearning.cl;
            case "PD":
                return areaLearning.pd;
            case "EAD":
                return areaLearning.ead;
            case "MT":
                return areaLearning.mt;
            case "PSED":
                return areaLearning.psed;
            case "UTW":
                return areaLearning.utw;
            case "LT":
                return areaLearning.lt;
            default:
                return null;
        }
    }

    /**
     * Accepts each code in all-lower or all-upper case, so "mt" and "MT" both give "Mathematics".
     * Mixed case such as "Mt" falls through to null.
     */
    public static String getAspectFullName(String key) {
        switch (key) {
            case "cl":
            case "CL":
                return "Communication and Language";
            case "pd":
            case "PD":
                return "Physical Development";
            case "lt":
            case "LT":
                return "Literacy";
            case "mt":
            case "MT":
                return "Mathematics";
            case "ead":
            case "EAD":
                return "Expressive Arts and Design";
            case "psed":
            case "PSED":
                return "Personal Social and Emotional Development";
            case "utw":
            case "UTW":
                return "Understanding the World";
            default:
                return null;
        }
    }

    /**
     * Wellbeing counterpart of getAspects for the eight indicator codes. Again only upper case
     * matches, and anything else gives null.
     */
    public static List<WellbeingIndicator.Aspects> getAspectsScottish(
            WellbeingIndicator wellbeingIndicator, String type) {
        switch (type) {
            case "AC":
                return wellbeingIndicator.ac;
            case "AT":
                return wellbeingIndicator.at;
            case "HE":
                return wellbeingIndicator.he;
            case "IN":
                return wellbeingIndicator.in;
            case "NU":
                return wellbeingIndicator.nu;
            case "RB":
                return wellbeingIndicator.rb;
            case "RD":
                return wellbeingIndicator.rd;
            case "SA":
                return wellbeingIndicator.sa;
            default:
                return null;
        }
    }

    /**
     * Follows the same case rule as getAspectFullName: "rd" or "RD" gives "Respected", and any
     * other spelling gives null.
     */
    public static String getAspectsWBFullName(String key) {
        switch (key) {
            case "ac":
            case "AC":
                return "Achieving";
            case "at":
            case "AT":
                return "Active";
            case "he":
            case "HE":
                return "Healthy";
            case "in":
            case "IN":
                return "Included";
            case "nu":
            case "NU":
                return "Nurtured";
            case "rb":
            case "RB":
                return "Responsible";
            case "rd":
            case "RD":
                return "Respected";
            case "sa":
            case "SA":
                return "Safe";
            default:
                return null;
        }
    }

    /**
     * Normalises a field Gson left untyped. A JSON array arrives as a List and is returned
     * unchanged. A JSON object arrives as a LinkedTreeMap and is flattened to its values in
     * iteration order, dropping the keys, so {"a":x,"b":y} becomes [x, y]. Null gives null, and
     * any other runtime type fails the cast with ClassCastException.
     */
    public static <T> List<T> getRightList(Object objectCOEL) {
        if (objectCOEL != null) {
            if (objectCOEL instanceof List) {
                return (List<T>) objectCOEL;
            } else {
                LinkedTreeMap<Object, T> list = (LinkedTreeMap<Object, T>) objectCOEL;
                List<T> dataCoels = new ArrayList<>();
                for (Map.Entry<Object, T> entry : list.entrySet()) {
                    dataCoels.add(entry.getValue());
                }
                return dataCoels;
            }
        }
        return null;
    }

    /**
     * Reads the top-level "msg" string. A parse failure, a missing key or a null input all end in
     * the caught exception and an empty result.
     */
    public static String getMessage(String s) {
        String result = "";
        try {
            JSONObject jObject = new JSONObject(s);
            result = jObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expects the shape {"result":{"msg":...}}; any other shape returns an empty string.
     */
    public static String getResultMessage(String s) {
        String result = "";
        try {
            JSONObject jObject = new JSONObject(s).getJSONObject("result");
            result = jObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works like getResultMessage but reads the "message" key inside "result".
     */
    public static String getResultFullMessage(String s) {
        String result = "";
        try {
            JSONObject jObject = new JSONObject(s).getJSONObject("result");
            result = jObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Handles both error shapes. {"result":"Denied"} returns "Denied", while {"result":{...}}
     * returns its "msg", or its "message" when "msg" is absent or JSON null. A missing "result", a
     * non-string non-object "result", or an object with neither key throws JSONException and ends
     * in "". This TextUtils is the one in this package, not the imported Android class.
     */
    public static String getErrorMessage(String jsonString) {
        if (!link.general.utils.TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jObject = new JSONObject(jsonString);
                Object object = jObject.get("result");
                if (object instanceof String) {
                    return jObject.getString("result");
                } else {
                    object = jObject.getJSONObject("result");
                    if (((JSONObject) object).isNull("msg")) {
                        return ((JSONObject) object).getString("message");
                    } else {
                        return ((JSONObject) object).getString("msg");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns null when the asset read gives an empty or null string, so callers must check the
     * result before use.
     */
    public static AreaLearning loadAreaLerningProgressTracking(Context context) {
        String jsonData = ParseUtils.loadJSONFromAsset(context, getAreaLerningPath());
        return !TextUtils.isEmpty(jsonData) ? new Gson().fromJson(jsonData, AreaLearning.class) : null;
    }

    private static String getAreaLerningPath() {
        return TotalApp.isRegionBritish() ? Paths.BRITISH_PATH : Paths.SCOTTISH_PATH;
    }

    /**
     * True selects the plain regional paths and false selects the _NEW ones. Each choice is still
     * split between British and Scottish.
     */
    private static String getAreaLerningPath(boolean isNewAreaOfLearning) {
        if (isNewAreaOfLearning) {
            return TotalApp.isRegionBritish() ? Paths.BRITISH_PATH : Paths.SCOTTISH_PATH;
        } else {
            return TotalApp.isRegionBritish() ? Paths.BRITISH_PATH_NEW : Paths.SCOTTISH_PATH_NEW;
        }
    }

    /**
     * Loads the same way as the progress-tracking variant but maps into the parent-side
     * AreaLearning class, which is a different type from the admin-side one imported above.
     */
    public static link.parent_side.termly_reports.view.data.AreaLearning loadAreaLerningTermlyReports(Context context, boolean isNewAreaOfLearning) {
        String jsonData = ParseUtils.loadJSONFromAsset(context, getAreaLerningPath(isNewAreaOfLearning));
        return !TextUtils.isEmpty(jsonData)
                ? new Gson().fromJson(jsonData, link.parent_side.termly_reports.view.data.AreaLearning.class) : null;
    }

    public static DiariesCOEL loadCoels(Context context) {
        String data = ParseUtils.loadJSONFromAsset(context, Paths.COEL_PATH);
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new GsonBuilder()
                    .create();
            return gson.fromJson(data, DiariesCOEL.class);
        }
        return null;
    }

    /**
     * Maps a one-based selector position to an area code in alphabetical order; 0, negative values
     * and values above 7 give null. For example, 4 gives "MT", which getAspects turns into
     * areaLearning.mt.
     */
    public static String getEyoType(int selectedIndex) {
        switch (selectedIndex) {
            case 1:
                return "CL";
            case 2:
                return "EAD";
            case 3:
                return "LT";
            case 4:
                return "MT";
            case 5:
                return "PD";
            case 6:
                return "PSED";
            case 7:
                return "UTW";
            default:
                return null;
        }
    }

    /**
     * One-based like getEyoType, but in its own fixed order rather than alphabetical: 1 gives "SA"
     * and 8 gives "IN", both valid for getAspectsScottish. Anything outside 1 to 8 gives null.
     */
    public static String getWellbeingType(int selectedIndex) {
        switch (selectedIndex) {
            case 1:
                return "SA";
            case 2:
                return "HE";
            case 3:
                return "AC";
            case 4:
                return "NU";
            case 5:
                return "AT";
            case 6:
                return "RD";
            case 7:
                return "RB";
            case 8:
                return "IN";
            default:
                return null;
        }
    }
}
