/*
 * Shows one reply under a feed comment as a FlexibleAdapter row, with the author's avatar and
 * name, the reply time and text, and remove, edit and reply buttons that depend on the viewer's
 * role and on who wrote the reply. bindViewHolder reads the held FeedReplyComment and the TotalApp
 * role flags on every bind. The parent comment row is attached afterwards through setCommentItem,
 * and replying from a reply targets that parent comment's id. Removal goes through a confirmation
 * dialog to FeedOverviewPresenter with a flag that marks the target as a reply.
 */
package link.admin_side.feed.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.overview.CommentEditListener;
import link.admin_side.feed.overview.FeedOverviewPresenter;
import link.admin_side.feed.overview.ReplyCommentListener;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;

public class FeedOverviewCommentReplyItem extends AbstractItem<FeedOverviewCommentReplyItem.FeedCommentViewHolder>
        implements IFilterable<String>, ISectionable<FeedOverviewCommentReplyItem.FeedCommentViewHolder, IHeader> {


    /**
     * Id of the comment this reply belongs to; it is the second argument of removeComment on
     * delete.
     */
    final String commentId;
    final FeedOverviewSubItem subItem;
    FeedOverviewModel.FeedReplyComment feedReplyComment;
    final boolean isParent;
    final FeedOverviewPresenter presenter;
    IHeader header;
    private ReplyCommentListener replyCommentListener;
    private CommentEditListener commentEditListener;
    final FeedOverviewModel.FeedOverviewItem feedOverviewItem;
    /**
     * The parent comment row, set after construction; while it is null the reply button is left as
     * the layout inflated it, and the edit callback receives null for it.
     */
    private FeedOverviewCommentItem commentItem;
    public boolean isReplyClicked;
    public View trickView;
    public boolean isNeedsMargin = false;
    public boolean isLast;
    public boolean isCommentsClicked;
    /**
     * When true, the next edit or reply click only resets it to false, with no toggle and no
     * listener call.
     */
    public boolean isKeyboardAlreadyHidden = false;


    /**
     * Unlike the comment item, there is one constructor and always a FeedOverviewPresenter;
     * isReplyClicked starts false by Java default.
     */
    public FeedOverviewCommentReplyItem(String title, String commentId, FeedOverviewSubItem subItem, FeedOverviewModel.FeedReplyComment feedReplyComment, boolean isParent, FeedOverviewPresenter presenter, FeedOverviewModel.FeedOverviewItem feedOverviewItem, boolean isLast) {
        super(title);
        setSwipeable(false);
        this.commentId = commentId;
        this.subItem = subItem;
        this.feedReplyComment = feedReplyComment;
        this.isParent = isParent;
        this.presenter = presenter;
        this.feedOverviewItem = feedOverviewItem;
        this.isLast = isLast;
        isCommentsClicked = false;
    }

    public FeedOverviewModel.FeedReplyComment getFeedReplyComment() {
        return feedReplyComment;
    }

    public void setFeedReplyComment(FeedOverviewModel.FeedReplyComment feedReplyComment) {
        this.feedReplyComment = feedReplyComment;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feed_overview_comment_reply_item;
    }

    @Override
    public FeedCommentViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedCommentViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedCommentViewHolder holder, int position, List payloads) {

        Context ctx = holder.getContentView().getContext();
        LogApp.debug("Comments", "isLast " + isLast);

        trickView = holder.trickView;


        // Divider rules are reapplied on each bind because recycled holders keep earlier rules; 0
        // removes ALIGN_PARENT_BOTTOM on the last row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
        if (isLast) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flBottom);

        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        holder.viewLine.setLayoutParams(layoutParams);

        FeedOverviewModel.FeedOverviewInteractedUser user = feedReplyComment.getUser();
        // With no user, name and avatar are left as the holder last had them.
        if (user != null) {
            PicassoTrustAll.loadImage(user.getImage(), holder.ivAvatar);
            holder.tvName.setText(ctx.getString(R.string.livefeed_overview_comment_commented_android, user.getFirstName(), user.getLastName()));
        }
        Date date = DateUtils.getDateObjectFromISO(feedReplyComment.getDatetime());
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);
        holder.tvDate.setText(new DateFormat(calendar).getTime12hFormatted());
        holder.tvComment.setText(feedReplyComment.getComment());

        // The block further down sets ivRemove visibility and listener again, so the state seen on
        // screen follows that later condition.
        if (user != null && (TotalApp.AID.equals(user.getUserId()) || (TotalApp.isAdmin() && user.isParent()))) {
            holder.ivRemove.setVisibility(View.VISIBLE);
            holder.ivRemove.setOnClickListener(x -> {
                showDialogRemove(holder.getContentView().getContext(), commentId);
            });
        } else {
            holder.ivRemove.setVisibility(View.GONE);
            holder.ivRemove.setOnClickListener(null);
        }


        // Only an admin whose AID equals the reply author's id gets the edit button.
        if (TotalApp.isAdmin() && user != null && TextUtils.equals(TotalApp.AID, user.getUserId())) {
            holder.ivEdit.setVisibility(View.VISIBLE);
            holder.ivEdit.setOnClickListener(view -> {
                if (!isKeyboardAlreadyHidden) {
                    isCommentsClicked = !isCommentsClicked;
                    if (commentEditListener != null) {
                        // Passes the sub-item's id where the comment item passes feedItemId, plus
                        // the parent comment row, this reply item and true, which marks a reply
                        // edit.
                        commentEditListener.onCommentEdit(isCommentsClicked, getId(), feedReplyComment.getId(), subItem.getId(), feedOverviewItem.getSubject().getImage(), subItem, commentItem, FeedOverviewCommentReplyItem.this, true, feedReplyComment.getComment());
                    }
                }
                isKeyboardAlreadyHidden = false;
            });
        } else {
            holder.ivEdit.setVisibility(View.GONE);
            holder.ivEdit.setOnClickListener(null);
        }





        holder.tvDate.setText(new DateFormat(calendar).getTime12hFormatted());
        holder.tvComment.setText(feedReplyComment.getComment());

        // This runs last, so it decides the remove button: admins only, for their own replies or
        // parents' replies. For example, a parent viewing their own reply passes the earlier check
        // but ends up with the button hidden here.
        if (TotalApp.isAdmin() && user != null && (TotalApp.AID.equals(user.getUserId()) || user.isParent())) {
            holder.ivRemove.setVisibility(View.VISIBLE);
            holder.ivRemove.setOnClickListener(x -> {
                showDialogRemove(holder.getContentView().getContext(), commentId);
            });
        } else {
            holder.ivRemove.setVisibility(View.GONE);
            holder.ivRemove.setOnClickListener(null);
        }


        // Needs both the reply view and the parent comment row, because the click sends the parent
        // comment's ids.
        if (holder.ivReply != null && commentItem != null) {
            if (user != null && ((TotalApp.isParent() && !user.isParent()) ||
                    (TotalApp.isAdmin() && (user.isParent() || !TotalApp.AID.equals(user.getUserId()))))) {
                holder.ivReply.setVisibility(View.VISIBLE);
                holder.ivReply.setOnClickListener(view -> {
                    LogApp.debug("FeedCommentsEdit", "ivReply ");
                    if (!isKeyboardAlreadyHidden) {
                        isReplyClicked = !isReplyClicked;
                        if (replyCommentListener != null) {
                            // The parent comment's id and feedItemId are sent instead of this
                            // reply's, so the new reply joins the parent comment's thread. Inside
                            // the lambda, this is the reply item.
                            replyCommentListener.onReplyClicked(isReplyClicked, getId(), commentItem.feedOverviewComment.getId(), commentItem.feedItemId, feedOverviewItem.getSubject().getImage(), this);
                        }
                    }
                    isKeyboardAlreadyHidden = false;
                });
            } else {
                holder.ivReply.setVisibility(View.GONE);
                holder.ivReply.setOnClickListener(null);
            }
        }
    }

    /**
     * Confirmation dialog that cannot be cancelled by back or an outside touch; OK dismisses it
     * and then deletes.
     */
    void showDialogRemove(Context ctx, String commentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false).setPositiveButton(ctx.getString(R.string.child_ok), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Sends the reply's own id, the parent comment id and true, which marks the target as
            // a reply.
            presenter.removeComment(feedReplyComment.getId(), commentId, true);
        }).setNegativeButton(ctx.getString(R.string.child_view_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(ctx.getString(R.string.warning));
        alertDialog.setMessage(ctx.getString(R.string.delete_info));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed but the constraint is used as given, so only
        // lowercase constraints can match letters; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "FeedOverviewSubItem[" + super.toString() + "]";
    }

    public FeedOverviewCommentItem getCommentItem() {
        return commentItem;
    }

    public void setCommentItem(FeedOverviewCommentItem commentItem) {
        this.commentItem = commentItem;
    }

    public void setCommentEditListener(CommentEditListener commentEditListener) {
        this.commentEditListener = commentEditListener;
    }

    public void setReplyCommentListener(ReplyCommentListener replyCommentListener) {
        this.replyCommentListener = replyCommentListener;
    }

    /**
     * Child views are found once per holder and reused on every bind; the avatar is clipped to its
     * outline.
     */
    static final class FeedCommentViewHolder extends BaseFlexibleViewHolder {
        final TextView ivRemove;
        final ImageView ivAvatar;
        final ImageView ivIcon;
        final TextView ivReply;
        final TextView ivEdit;
        final TextView tvName;
        final TextView tvDate;
        final TextView tvComment;
        final LinearLayout llMain;
        final View viewLine;
        final View trickView;

        FeedCommentViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ivRemove = view.findViewById(R.id.ivRemove);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            ivAvatar.setClipToOutline(true);
            ivIcon = view.findViewById(R.id.ivIcon);
            ivReply = view.findViewById(R.id.ivReply);
            ivEdit = view.findViewById(R.id.ivEdit);
            tvName = view.findViewById(R.id.tvName);
            tvDate = view.findViewById(R.id.tvDate);
            tvComment = view.findViewById(R.id.tvComment);
            llMain = view.findViewById(R.id.llMain);
            viewLine = view.findViewById(R.id.viewLine);
            trickView = view.findViewById(R.id.trickView);
        }
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same marker text for every position.
        return "no_bottom_margin_item";
    }
}
