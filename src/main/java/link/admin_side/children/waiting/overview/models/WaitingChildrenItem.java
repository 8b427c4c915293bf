/*
 * Builds a swipeable avatar card for one waiting-list child inside a FlexibleAdapter list. The
 * constructor stores the child record and a callback listener. bindViewHolder turns the child's
 * dates, room, requirements and fees into title/value rows, using the "not available" string where
 * a value is missing. It also wires the card tap, the menu button and four swipe buttons to the
 * listener. Each of these callbacks receives the record, the assembled CardInfo and the bound
 * position. filter decides whether the card matches a search constraint.
 */
package link.admin_side.children.waiting.overview.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.waiting.data.WaitingChildrenItems;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class WaitingChildrenItem extends BaseLeftAvatarCardListItem {
    /**
     * Record shown by this card; it is read again on every bind, so changes to it appear after the
     * next rebind.
     */
    WaitingChildrenItems.WaitingChildItem waitingChildrenItem;
    /**
     * Receives every click callback. It is dereferenced only inside the click lambdas, not during
     * binding.
     */
    private SwipeCardButtonsListener<WaitingChildrenItems.WaitingChildItem> listener;

    public WaitingChildrenItem(String id, WaitingChildrenItems.WaitingChildItem waitingChildrenItem, SwipeCardButtonsListener<WaitingChildrenItems.WaitingChildItem> listener) {
        super(id);
        this.waitingChildrenItem = waitingChildrenItem;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context ctx = holder.getContentView().getContext();
        String na = ctx.getString(R.string.n_a);
        BaseChild baseChild = waitingChildrenItem.getChild();
        WaitingChildrenItems.WaitingRoom newRoom = waitingChildrenItem.getNewRoom();
        // Tags the row view with the record id so code holding only the view can find which child
        // it shows.
        holder.itemView.setTag(waitingChildrenItem.getId());

        String name = baseChild.getFullName();
        String visit = na;
        // The visit date, and the start date below, are formatted only when valid; otherwise the
        // row shows the n/a text.
        if (DateUtils.isValidDate(baseChild.getVisitdate())) {
            visit = (new DateFormat(DateUtils.getRightDate(baseChild.getVisitdate()))).getCurrentDateFormat();
        }
        String start = na;
        if (DateUtils.isValidDate(baseChild.getStarting())) {
            start = (new DateFormat(DateUtils.getRightDate(baseChild.getStarting()))).getCurrentDateFormat();
        }
        String room = na;
        if (newRoom != null) {
            room = newRoom.getTitle();
        }
        String requirements = na;
        if (!TextUtils.isEmpty(baseChild.getRequirements())) {
            requirements = baseChild.getRequirements();
        }
        String hoursFees = na;
        if (!TextUtils.isEmpty(baseChild.getHoursfees())) {
            hoursFees = baseChild.getHoursfees();
        }
        ArrayList<TitleValuePair> items = new ArrayList<TitleValuePair>();
        items.add(new TitleValuePair(R.string.dob, (new DateFormat(DateUtils.getRightDate(baseChild.getBirth()))).getCurrentDateFormat()));
        // The months suffix is appended directly to the age string from DateUtils, with no
        // separator added here.
        items.add(new TitleValuePair(R.string.age, DateUtils.getStringAge(baseChild.getBirth()) + holder.itemView.getContext().getString(R.string.application_item_Months)));
        items.add(new TitleValuePair(R.string.room, room));
        items.add(new TitleValuePair(R.string.children_waiting_overview_item_visit, visit));
        items.add(new TitleValuePair(R.string.children_waiting_overview_item_start, start));
        items.add(new TitleValuePair(R.string.children_waiting_overview_item_requirements, requirements));
        items.add(new TitleValuePair(R.string.children_waiting_overview_item_hoursFees, hoursFees));

        // Built once per bind and captured by every callback below, so each handler gets the same
        // name, rows and image that the card displays.
        CardInfo cardInfo = new CardInfo(name, items, baseChild.getImage());

        holder.card.loadAvatar(baseChild.getImage());
        holder.card.setTitle(name);
        // The subtitle is the room label, a space, then the room title or the n/a text.
        holder.card.setSubTitle(String.format("%1$s %2$s", ctx.getString(R.string.children_waiting_overview_item_room), room));
        // Each lambda captures the position passed to this bind call, not a value looked up at
        // click time.
        holder.card.setCardListener(item -> listener.onLACButton1Clicked(this.waitingChildrenItem, cardInfo, position ));

        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(this.waitingChildrenItem, cardInfo, position));

        holder.setListener(holder.swipeBtn1, view -> listener.onSwipeBtn1Clicked(this.waitingChildrenItem, cardInfo, position));
        holder.setListener(holder.swipeBtn2, view -> listener.onSwipeBtn2Clicked(this.waitingChildrenItem, cardInfo, position));
        // Only the third swipe button is given an explicit icon here.
        holder.setListener(holder.swipeBtn3, R.drawable.ic_moving_arrow_right, view -> listener.onSwipeBtn3Clicked(this.waitingChildrenItem, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, view -> listener.onSwipeBtnDelClicked(this.waitingChildrenItem, cardInfo, position));
    }

    @Override
    public boolean filter( String constraint) {
        // Only the title is lowercased and trimmed, not the constraint, so the constraint must
        // already be lowercase to match. A null title never matches.
        return ((getTitle() != null) && (getTitle().toLowerCase().trim().contains( constraint)));
    }
}
