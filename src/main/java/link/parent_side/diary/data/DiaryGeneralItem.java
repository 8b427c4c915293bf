/*
 * Groups a whole diary day into one object by reusing the shapes used elsewhere: feed items from
 * FeedOverviewModel, the nested Brief from DiaryBriefItem, the invoice element from
 * DiaryInvoiceItem and the menu element from DiaryFoodItem. Code written for those per-section
 * types can therefore also read this combined object.
 */
package link.parent_side.diary.data;

import java.io.Serializable;
import java.util.List;

import link.admin_side.feed.data.FeedOverviewModel;

/**
 * Everything of a child's diary day in one response: the feed, the summary and each section's
 * items, used for the element counters and to fill each element's screen.
 */
public class DiaryGeneralItem implements Serializable {
    /**
     * Each list field may be null as well as empty, so check it before iterating.
     */
    private List<FeedOverviewModel.FeedOverviewItem> feed;
    private DiaryBriefItem.Brief brief;
    private List<DiaryAttentionElement> listAttentions;
    private List<DiarySignElement> listSignatures;
    /**
     * A single invoice, not a list, and null when unset.
     */
    private DiaryInvoiceItem.DiaryInvoiceElement latestInvoice;
    private List<DiaryDailyNotesItem> dailyNotes;
    private List<DiaryMediaItem> media;
    private List<DiaryAccidentsElement> accidents;
    private List<DiaryMedicationsElement> medications;
    /**
     * The inner menu element itself, not the DiaryFoodItem wrapper, so getMeals is called on it
     * directly.
     */
    private DiaryFoodItem.DiaryMenuElement foodMenu;

    public List<FeedOverviewModel.FeedOverviewItem> getFeed() {
        return feed;
    }

    public DiaryBriefItem.Brief getBrief() {
        return brief;
    }

    public List<DiaryAttentionElement> getListAttentions() {
        return listAttentions;
    }

    public List<DiarySignElement> getListSignatures() {
        return listSignatures;
    }

    public DiaryInvoiceItem.DiaryInvoiceElement getLatestInvoice() {
        return latestInvoice;
    }

    public List<DiaryDailyNotesItem> getDailyNotes() {
        return dailyNotes;
    }

    public List<DiaryMediaItem> getMedia() {
        return media;
    }

    public List<DiaryAccidentsElement> getAccidents() {
        return accidents;
    }

    public List<DiaryMedicationsElement> getMedications() {
        return medications;
    }

    public DiaryFoodItem.DiaryMenuElement getFoodMenu() {
        return foodMenu;
    }
}
