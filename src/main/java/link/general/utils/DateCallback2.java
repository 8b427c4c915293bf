package link.general.utils;

/**
 * Outcome of a date dialog with OK, Clear and Cancel; OK carries the date ("dd.MM.yyyy").
 */
public interface DateCallback2 {

    void setOk(String date);

    void setClear();

    void setCancel();
}
