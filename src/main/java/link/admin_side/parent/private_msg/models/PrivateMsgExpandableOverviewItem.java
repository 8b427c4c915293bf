/*
 * Draws one correspondent of the private message overview as a card with an avatar and a dialog
 * count, and forwards taps to a SwipeCardButtonsListener. bindViewHolder counts the dialogs in the
 * item's rows and the ones flagged new. It picks the avatar from sImgRoom and builds one CardInfo
 * that the three click handlers share. The title comes from the base row's getTitle and the image
 * from setsImgRoom, so both must be set before the row is bound for them to show.
 */
package link.admin_side.parent.private_msg.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.models.CardInfo;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.interfaces.SwipeCardButtonsListener;

/**
 * Card row for one correspondent of the private message overview: the name (set by the overview
 * as the title), the avatar and the number of dialogs, with how many of them hold new messages.
 */
public class PrivateMsgExpandableOverviewItem extends PrivateMsgOverviewItem {

    private final PrivateMsgOverviewModel.PrivateMsgItem privateMsgItem;
    private final SwipeCardButtonsListener<PrivateMsgOverviewModel.PrivateMsgItem> listener;
    /**
     * Avatar image path for the card. It is read only at bind time, so a later change shows after
     * the next rebind.
     */
    private String sImgRoom;

    public PrivateMsgExpandableOverviewItem(PrivateMsgOverviewModel.PrivateMsgItem privateMsgItem,
                                            SwipeCardButtonsListener<PrivateMsgOverviewModel.PrivateMsgItem> listener) {
        super(privateMsgItem.getId());
        this.privateMsgItem = privateMsgItem;
        this.listener = listener;
    }

    public String getsImgRoom() {
        return sImgRoom;
    }

    public void setsImgRoom(String sImgRoom) {
        this.sImgRoom = sImgRoom;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // Null rows count as no dialogs, so such an item shows "0" with no new count.
        int messages = privateMsgItem.getRows() != null ? privateMsgItem.getRows().size() : 0;
        int newMessages = 0;
        if (privateMsgItem.getRows() != null) {
            for (PrivateMsgOverviewModel.RowsBean row : privateMsgItem.getRows()) {
                // The null-safe "1".equals check counts only rows flagged exactly "1". For
                // example, three rows flagged "1", "0" and null give 3 dialogs and 1 new.
                if ("1".equals(row.getNewMsg())) newMessages++;
            }
        }
        // For example, 5 dialogs with 2 new give "5 (2 New)", and with none new just "5".
        String count = newMessages > 0
                ? messages + " (" + newMessages + " " + context.getString(R.string.ps_privateMessage_overview_item_new) + ")"
                : String.valueOf(messages);
        // An empty or unset image falls back to the default admin icon path.
        String img = !TextUtils.isEmpty(sImgRoom) ? sImgRoom : "components/com_sted/images/default_icons/admin";

        ArrayList<TitleValuePair> pairs = new ArrayList<>();
        pairs.add(new TitleValuePair(R.string.ps_privateMessage_overview_item_messages, count));
        // The same count and image go into CardInfo, so the handlers see what the card showed.
        CardInfo cardInfo = new CardInfo(getTitle(), pairs, img);

        holder.card.loadAvatar(img);
        holder.card.setTitle(getTitle());
        holder.card.setSubTitle(context.getString(R.string.ps_privateMessage_overview_item_messages) + " " + count);

        // The handlers capture the position and the CardInfo as they were at this bind.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(privateMsgItem, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(privateMsgItem, cardInfo, position));
        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(privateMsgItem, cardInfo, position));
    }
}
