/*
 * Draws one dialog of a private message conversation as a swipeable card and forwards its taps to
 * a SwipeCardButtonsListener. bindViewHolder derives the title, the formatted time and the unread
 * flag from the RowsBean, then writes them to the card. It also sets four click handlers, and each
 * one receives the row, a CardInfo summary and the bound position.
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
import link.general.models.Status;
import link.general.models.TitleValuePair;
import link.general.ui.adapter.BaseCardViewHolder;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.utils.DateFormat;

/**
 * Card row for one dialog of a conversation: its title, the time of the last comment, and an
 * unread status while it holds new messages.
 */
public class PrivateMsgDetailsItem extends PrivateMsgOverviewItem {

    private final PrivateMsgOverviewModel.RowsBean rowsBean;
    private final SwipeCardButtonsListener<PrivateMsgOverviewModel.RowsBean> listener;

    public PrivateMsgDetailsItem(PrivateMsgOverviewModel.RowsBean rowsBean,
                                 SwipeCardButtonsListener<PrivateMsgOverviewModel.RowsBean> listener) {
        // The dialog's id becomes the item id given to the base row.
        super(rowsBean.getId());
        this.rowsBean = rowsBean;
        this.listener = listener;
    }

    @Override
    public BaseCardViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseCardViewHolder(view, adapter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(FlexibleAdapter adapter, BaseCardViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        // TextUtils.isEmpty covers both null and "", so either one shows the n_a text.
        String title = TextUtils.isEmpty(rowsBean.getTitle()) ? context.getString(R.string.n_a) : rowsBean.getTitle();
        // Worded as the parent's PmParentViewActivity words it: "10th Dec 2026 @ 12:15pm".
        String datetime = rowsBean.getDatetime() != null
                ? new DateFormat(rowsBean.getDatetime(), "yyyy-MM-dd HH:mm:ss").getDateTime12hFormatted() : "";
        // Only the exact string "1" marks the dialog as new; null, "0" or any other value reads as
        // read.
        boolean isNew = "1".equals(rowsBean.getNewMsg());

        ArrayList<TitleValuePair> pairs = new ArrayList<>();
        pairs.add(new TitleValuePair(R.string.ps_privateMessage_overview_item_comment, datetime));
        // CardInfo repeats the title and the comment time, so the handlers see what the card
        // showed.
        CardInfo cardInfo = new CardInfo(title, pairs, R.drawable.ic_message);

        holder.card.setLeftImageIcon(R.drawable.ic_message);
        holder.card.setTitle(title);
        holder.card.setSubTitle(context.getString(R.string.ps_privateMessage_overview_item_comment) + " " + datetime
                + (isNew ? " (" + context.getString(R.string.privateMessage_view_item_unread) + ")" : ""));
        if (isNew) {
            holder.card.setCardStatus(Status.alert);
            holder.card.setStatusIcon(R.drawable.ic_eye_open, Status.alert.getColorRes());
        } else {
            // Holders are recycled, so the status must be hidden here, or a read dialog could keep
            // the alert of an earlier new one.
            holder.card.hideStatusLayout();
        }

        // Each handler captures the position as it was at bind time.
        holder.card.setCardListener(v -> listener.onLACButton1Clicked(rowsBean, cardInfo, position));
        holder.btnMenu.setOnClickListener(v -> listener.onLACMenuClicked(rowsBean, cardInfo, position));
        holder.setListener(holder.swipeBtn1, v -> listener.onSwipeBtn1Clicked(rowsBean, cardInfo, position));
        holder.setListener(holder.swipeBtnDel, v -> listener.onSwipeBtnDelClicked(rowsBean, cardInfo, position));
    }
}
