/*
 * Renders one daily note as a card with a left avatar. It fills a BaseCardViewHolder with the
 * note's title, date, author, comment count and viewed state. It also builds a CardInfo summary
 * from the same values. Card taps, the menu button and the first swipe button all go to the shared
 * listener with the note, that summary and the adapter position.
 */
package link.parent_side.children.daily.model;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.TextUtils;

public class ParentDailyViewItem extends BaseLeftAvatarCardListItem {

    /**
     * Only bindViewHolder reads these package-visible fields. titleRoom is stored but never read
     * here.
     */
    DailyNotesViewItemsModel.DailyNotesModel notesModel;
    Context context;
    String titleRoom;
    private final SwipeCardButtonsListener<DailyNotesViewItemsModel.DailyNotesModel> listener;

    public ParentDailyViewItem(Context context, DailyNotesViewItemsModel.DailyNotesModel item, String title,
                               SwipeCardButtonsListener<DailyNotesViewItemsModel.DailyNotesModel> listener) {
        // The base item gets an empty string. filter() below reads getTitle() from the base class,
        // not the note's own title.
        super("");
        this.context = context;
        notesModel = item;
        titleRoom = title;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               BaseCardViewHolder holder, final int position,
                               List payloads) {

        // Keeps the text before the first space, for example "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd". getDate() must be non-null and contain a space; otherwise indexOf returns
        // -1 and substring throws.
        String DateString = notesModel.getDate().substring(0, notesModel.getDate().indexOf(" "));
        String date = new DateFormat(DateUtils.getRightDate(DateString)).getCurrentDateFormat();
        String title = !TextUtils.isEmpty(notesModel.getTitle()) ? notesModel.getTitle() :
                context.getString(R.string.n_a);

        String viewed;
        Status status;

        // There are three outcomes. With a non-zero comment count and a non-"0" unviewed count,
        // the card gets the warning status, an orange clock icon and a viewed value of "no". With
        // a non-zero count and nothing unviewed, it shows "yes" and the count in the accent
        // colour. With a null or "0" count, it shows "-" and "0" or the count. getUnviewed() must
        // be non-null whenever comments exist.
        if (notesModel.getComments() != null && !notesModel.getComments().equals("0")) {
            if (!notesModel.getUnviewed().equals("0")) {
                viewed = context.getString(R.string.application_item_no);
                status = Status.warning;
                holder.card.setStatusIcon(R.drawable.ic_cl, R.color.status_orange);
            } else {
                viewed = context.getString(R.string.application_item_yes);
                status = Status.notDefined;
                holder.card.setStatusText(notesModel.getComments(), ImageUtils.getThemeColor(holder.card, R.attr._Brand_accent));
            }
        } else {
            viewed = "-";
            status = Status.notDefined;
            holder.card.setStatusText(notesModel.getComments() != null ?
                    notesModel.getComments() : "0", ImageUtils.getThemeColor(holder.card, R.attr._Brand_accent));
        }

        String admin = notesModel.getFirst_name() != null ? notesModel.getFirst_name() +
                " " + notesModel.getLast_name() : context.getString(R.string.n_a);
        holder.card.setLeftImageIcon(R.drawable.ic_diary);
        holder.card.setTitle(title);
        holder.card.setSubTitle(String.format("%1$s %2$s",
                context.getString(R.string.ps_children_dailyNotes_overviewChild_item_date), date));
        holder.card.setCardStatus(status);

        // These four rows, in this order, make up the CardInfo that every listener callback
        // receives.
        ArrayList<TitleValuePair> infoList = new ArrayList<>();
        infoList.add(new TitleValuePair(R.string.ps_children_dailyNotes_overviewChild_item_date, date));
        infoList.add(new TitleValuePair(R.string.ps_children_dailyNotes_overviewChild_item_admin, admin));
        infoList.add(new TitleValuePair(R.string.ps_children_dailyNotes_overviewChild_item_comments, notesModel.getComments()));
        infoList.add(new TitleValuePair(R.string.ps_children_dailyNotes_overviewChild_item_viewed, viewed));

        final CardInfo info = new CardInfo(title, infoList, R.drawable.ic_diary);
        // Each lambda captures the position and CardInfo from this bind. Rebinding replaces the
        // listeners, so a recycled holder never reports an old note.
        holder.card.setCardListener(v ->
                listener.onLACButton1Clicked(notesModel, info, position)
        );

        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(notesModel, info, position));

        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(notesModel, info, position));
    }

    @Override
    public boolean filter(String constraint) {
        // && binds tighter than ||, so an empty constraint matches every item. The title is
        // lowercased and trimmed but the constraint is not, so callers must pass the constraint
        // already lowercased.
        return TextUtils.isEmpty(constraint) || getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "ParentDailyViewItem[" + super.toString() + "]";
    }
}
