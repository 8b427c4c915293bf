package link.admin_side.diaries.diaryeditor;

/**
 * Told which diary the user picked in the date picker: its id, year and month.
 */
public interface DiaryPicker {
    void onDiaryPick(String id, String year, String month);
}
