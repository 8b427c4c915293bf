/*
 * Shows one comment in the parent diary, reusing FeedOverviewCommentItem's state, listeners and
 * FeedCommentViewHolder but inflating the parent-diary comment layout. bindViewHolder fills in the
 * author's avatar and name, a time label and the comment text. It then uses the current role
 * (TotalApp.isParent, TotalApp.isAdmin and TotalApp.AID) to decide which of the reply, edit and
 * remove controls to show. Reply and edit taps flip a flag and pass it, with the comment and feed
 * ids, to the listener set on the item. Remove opens the inherited confirmation dialog.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.models.FeedOverviewCommentItem;
import link.admin_side.feed.models.FeedOverviewSubItem;
import link.admin_side.feed.overview.FeedOverviewPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.diary.ParentDiaryHomePresenter;

public class ParentDiaryCommentItem extends FeedOverviewCommentItem {
    /**
     * Both constructors only forward their arguments to the matching superclass constructor;
     * nothing is set here.
     */
    public ParentDiaryCommentItem(String id, String feedItemId, FeedOverviewModel.FeedOverviewComment feedOverviewComment, boolean isLast, FeedOverviewPresenter feedOverviewPresenter, FeedOverviewModel.FeedOverviewItem feedOverviewItem, boolean isFromTotalDiary, FeedOverviewSubItem subItem) {
        super(id, feedItemId, feedOverviewComment, isLast, feedOverviewPresenter, feedOverviewItem, isFromTotalDiary, subItem);
    }

    public ParentDiaryCommentItem(String id, FeedOverviewModel.FeedOverviewComment feedOverviewComment, boolean isFirst, ParentDiaryHomePresenter feedOverviewPresenter, FeedOverviewModel.FeedOverviewItem feedOverviewItem, boolean isReplies) {
        super(id, feedOverviewComment, isFirst, feedOverviewPresenter, feedOverviewItem, isReplies);
    }

    @Override
    public FeedCommentViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedCommentViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedCommentViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        LogApp.debug("Comments", "isLast "+isLast);
        trickView = holder.trickView;
        // A comment without a user still binds: the avatar is cleared and the name emptied, which
        // also wipes values left on a recycled row. Because every control condition below requires
        // a user, such a comment shows no reply, edit or remove button.
        FeedOverviewModel.FeedOverviewInteractedUser user = feedOverviewComment.getUser();
        if (user != null) {
            PicassoTrustAll.loadImage(user.getImage(), holder.ivAvatar);
            holder.tvName.setText(context.getString(R.string.livefeed_overview_comment_commented_android, user.getFirstName(), user.getLastName()));
        } else {
            holder.ivAvatar.setImageDrawable(null);
            holder.tvName.setText("");
        }
        // The label is built as in the attention rows: ISO datetime, UK-locale calendar, then
        // DateFormat's 12-hour time.
        Date actualDate = DateUtils.getDateObjectFromISO(feedOverviewComment.getDatetime());
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(actualDate);
        holder.tvDate.setText(new DateFormat(calendar).getTime12hFormatted());
        holder.tvComment.setText(feedOverviewComment.getComment());

        // Parents can reply to staff; admins can reply to parents and to other staff
        if (user != null && (TotalApp.isParent() && !user.isParent() || TotalApp.isAdmin() && (user.isParent() || !TotalApp.AID.equals(user.getUserId())))) {

            holder.ivReply.setVisibility(View.VISIBLE);
            // Each tap flips isReplyClicked and reports the new value, so the first tap sends true
            // and the second sends false. If isKeyboardAlreadyHidden is set, the tap only clears
            // that flag, without toggling or notifying.
            holder.ivReply.setOnClickListener(v -> {
                LogApp.debug("FeedCommentsEdit", "ivReply "  );
                if (!isKeyboardAlreadyHidden) {
                    isReplyClicked = !isReplyClicked;
                    if (replyCommentListener != null) {
                        replyCommentListener.onReplyClicked(isReplyClicked, getId(), feedOverviewComment.getId(), feedItemId, feedOverviewItem.getSubject().getImage(), this);
                    }
                }
                isKeyboardAlreadyHidden = false;
            });
        } else {
            holder.ivReply.setVisibility(View.GONE);
            holder.ivReply.setOnClickListener(null);
        }

        // ivEdit can be null for this holder, hence the check. When the button is hidden its old
        // listener stays attached, but a GONE view cannot be tapped.
        if (holder.ivEdit != null) {
            // Only an admin viewing their own comment, whose user id equals TotalApp.AID, may edit
            // it. TextUtils.equals compares null ids without throwing.
            if (TotalApp.isAdmin() && user != null && TextUtils.equals(TotalApp.AID, user.getUserId())) {
                holder.ivEdit.setVisibility(View.VISIBLE);
                holder.ivEdit.setOnClickListener(v -> {
                    LogApp.debug("FeedCommentsEdit", "ivEdit ");
                    if (!isKeyboardAlreadyHidden) {
                        isCommentsClicked = !isCommentsClicked;
                        if (commentEditListener != null) {
                            // Same toggle-and-notify pattern as reply, with the sub item and the
                            // current comment text passed along as well.
                            commentEditListener.onCommentEdit(isCommentsClicked, getId(), feedOverviewComment.getId(), feedItemId, feedOverviewItem.getSubject().getImage(), subItem, this, null, false, feedOverviewComment.getComment());
                        }
                    }
                    isKeyboardAlreadyHidden = false;
                });
            } else {
                holder.ivEdit.setVisibility(View.GONE);
            }
        }

        // Admins may remove any parent's comment and their own, but not another staff member's;
        // parents never see the remove button.
        if (TotalApp.isAdmin() && user != null && (user.isParent() ||  (TextUtils.equals(TotalApp.AID, user.getUserId())))) {
                holder.ivRemove.setVisibility(View.VISIBLE);
                // showDialogRemove is inherited from FeedOverviewCommentItem and receives the
                // row's context.
                holder.ivRemove.setOnClickListener(v -> showDialogRemove(context));
        } else {
            holder.ivRemove.setVisibility(View.GONE);
            holder.ivRemove.setOnClickListener(null);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_comment_item;
    }
}
