package link.parent_side.diary;

/**
 * Told which part of the diary brief was tapped, so the home can open that element.
 */
public interface ParentDiaryBriefListener {
    void onAttentionClicked();

    void onRequiredClicked();

    void onDailyNotesClicked();

    void onMediaClicked();

    void onMedicalClicked();
}
