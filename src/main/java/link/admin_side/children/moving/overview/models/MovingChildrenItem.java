/*
 * Renders one moving schedule as an avatar card. The card shows the child's name and a subtitle
 * with the move date, plus detail rows for the date, the new-child flag, the current room, the
 * target room and that room's fill level. bindViewHolder builds these values from the wrapped
 * item, with an N/A fallback for missing parts. It then wires the card tap, the menu button and
 * the three swipe buttons back to the listener, passing the item, a CardInfo built from the same
 * rows, and the bound position. filter lets the adapter narrow cards by title.
 */
package link.admin_side.children.moving.overview.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.moving.data.MovingChildrenItems;
import link.admin_side.children.moving.overview.MovingChildPresenter;
import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.adapter.BaseLeftAvatarCardListItem;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class MovingChildrenItem extends BaseLeftAvatarCardListItem {

    /**
     * Receives every card action; in the overview it is the fragment that created this card.
     */
    private final SwipeCardButtonsListener<MovingChildrenItems.MovingChildItem> listener;
    MovingChildrenItems.MovingChildItem movingChildItem;
    MovingChildPresenter presenter;

    public MovingChildrenItem(String id,
            MovingChildPresenter presenter,
                              MovingChildrenItems.MovingChildItem mChild,
                              SwipeCardButtonsListener<MovingChildrenItems.MovingChildItem> listener) {
        super(id);
        this.presenter = presenter;
        this.movingChildItem = mChild;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {

        Context ctx = holder.getContentView().getContext();

        String defaultStr = ctx.getString(R.string.n_a);
        MovingChildrenItems.MovingChild movingChild = movingChildItem.getChild();
        MovingChildrenItems.MovingRoom oldRoom = movingChildItem.getOldRoom();
        MovingChildrenItems.MovingRoom newRoom = movingChildItem.getNewRoom();

        String title = movingChild.getFullName();
        // Stays N/A when the schedule has no change date.
        String date = ctx.getString(R.string.n_a);
        if (movingChildItem.getDate_change() != null) {
            date = new DateFormat(DateUtils.getRightDate(DateUtils.getRightDate(movingChildItem.getDate_change())))
                    .getCurrentDateFormat();
        }

        // The flag must be non-null. Only the exact string "0" shows No; any other value shows
        // Yes.
        String isNewChild = ctx.getString(movingChildItem.getNew_child().equals("0") ?
                R.string.application_item_no : R.string.application_item_yes);

        String room = defaultStr;
        if (oldRoom != null) {
            room = oldRoom.getTitle();
        }

        String moving = defaultStr;
        if (newRoom != null) {
            moving = newRoom.getTitle();
        }

        String capacity = defaultStr;
        if (newRoom != null) {
            // Shows the target room's current count over its capacity, for example 12 children in
            // a room for 15 gives "12/15". Without a target room it stays N/A.
            capacity = String.format("%d/%d", newRoom.getNumChildren(),
                    newRoom.getCapacity());
        }
        holder.card.loadAvatar(movingChild.getImage());

        String subTitle = String.format("%1$s %2$s",
                ctx.getString(R.string.children_moving_overview_item_move),
                date);

        holder.card.setTitle(title);
        holder.card.setSubTitle(subTitle);

        // These rows are packed into the CardInfo handed to every listener call, so the receiver
        // sees the same data the card shows.
        ArrayList<TitleValuePair> revents = new ArrayList<>();
        revents.add(new TitleValuePair(R.string.children_moving_overview_item_move, date));
        revents.add(new TitleValuePair(R.string.children_moving_overview_item_new, isNewChild));
        revents.add(new TitleValuePair(R.string.children_moving_overview_item_room, room));
        revents.add(new TitleValuePair(R.string.children_moving_overview_item_moving, moving));
        revents.add(new TitleValuePair(R.string.children_moving_overview_item_capacity, capacity));

        final CardInfo cardInfo = new CardInfo(title, revents, movingChild.getImage());
        // Each lambda captures the position at bind time, so the listener gets the position from
        // the last bind.
        holder.card.setCardListener(view -> listener.onLACButton1Clicked(movingChildItem, cardInfo, position));
        holder.btnMenu.setOnClickListener(view -> listener.onLACMenuClicked(movingChildItem, cardInfo, position));
        // The drawable ids given to the swipe buttons match the ids the overview dispatches on for
        // edit and move.
        holder.setListener(holder.swipeBtn1, R.drawable.ic_edit, view -> listener.onSwipeBtn1Clicked(movingChildItem, cardInfo, position));
        holder.setListener(holder.swipeBtn2, R.drawable.ic_moving_arrow_right, view -> listener.onSwipeBtn2Clicked(movingChildItem, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, view -> listener.onSwipeBtnDelClicked(movingChildItem, cardInfo, position));

    }

    @Override
    public boolean filter(String query) {
        // Matches when the query appears in the trimmed, lower-cased title. The query itself is
        // not changed here, and a card with no title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(query);
    }
}
