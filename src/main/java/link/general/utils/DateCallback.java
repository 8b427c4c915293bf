package link.general.utils;

/**
 * Receives a picked date ("dd.MM.yyyy") and, when asked for, a picked time ("HH:mm").
 */
public interface DateCallback {

    void setDate(String date);

    void setTime(String time);
}
