/*
 * Shows one comment in a feed overview list as a FlexibleAdapter row, with the author's avatar and
 * name, the comment time, the text, and reply, edit and remove buttons that appear depending on
 * who is viewing and who wrote it. bindViewHolder reads the held FeedOverviewComment and the
 * static TotalApp role flags on every bind and wires the buttons. Reply and edit clicks toggle
 * per-item flags and hand the new state, the ids and this item to listeners set from outside.
 * Remove opens a confirmation dialog and then calls whichever of the two presenters this item was
 * built with.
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
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.diary.ParentDiaryHomePresenter;

public class FeedOverviewCommentItem extends AbstractItem<FeedOverviewCommentItem.FeedCommentViewHolder>
        implements IFilterable<String>, ISectionable<FeedOverviewCommentItem.FeedCommentViewHolder, IHeader> {


    /**
     * Read on every bind and every click for author, time, text and id; replacing it through the
     * setter changes what the next bind shows.
     */
    public FeedOverviewModel.FeedOverviewComment feedOverviewComment;
    public final boolean isParent;
    /**
     * The constructor used decides which of presenter and parentDiaryPresenter is set and which is
     * null; showDialogRemove checks presenter for null to choose between them.
     */
    public final FeedOverviewPresenter presenter;
    public final ParentDiaryHomePresenter parentDiaryPresenter;
    IHeader header;
    public ReplyCommentListener replyCommentListener;
    public CommentEditListener commentEditListener;
    public final FeedOverviewModel.FeedOverviewItem feedOverviewItem;
    public boolean isNeedsMargin = false;
    public boolean isLast;
    /**
     * When true, the next reply or edit click does not toggle anything or notify a listener; it
     * only resets this flag to false, so a click that closes the keyboard does not also count as a
     * toggle.
     */
    public boolean isKeyboardAlreadyHidden = false;
    public FeedOverviewSubItem subItem;
    /**
     * Flipped on each accepted edit click; the listener gets the new value, so true means the edit
     * was just opened.
     */
    public boolean isCommentsClicked;
    public boolean isReplyClicked;
    public String feedItemId;


    /**
     * Refers to the trickView of the holder most recently bound to this item, so other code can
     * reach a view of this row.
     */
    public View trickView;

    /**
     * Constructor for rows driven by FeedOverviewPresenter; both click flags start false and the
     * diary presenter stays null.
     */
    public FeedOverviewCommentItem(String title, String feedItemId, FeedOverviewModel.FeedOverviewComment feedOverviewComment, boolean isParent, FeedOverviewPresenter presenter, FeedOverviewModel.FeedOverviewItem feedOverviewItem, boolean isLast, FeedOverviewSubItem subItem) {
        super(title);
        setSwipeable(false);
        this.feedItemId = feedItemId;
        this.feedOverviewComment = feedOverviewComment;
        this.isParent = isParent;
        this.presenter = presenter;
        parentDiaryPresenter = null;
        this.feedOverviewItem = feedOverviewItem;
        this.isLast = isLast;
        this.subItem = subItem;
        isCommentsClicked = false;
        isReplyClicked = false;
    }

    /**
     * Constructor for rows driven by the parent diary presenter; feedItemId and subItem are not
     * set here and stay null, so reply and edit callbacks from such an item receive null for them.
     */
    public FeedOverviewCommentItem(String title, FeedOverviewModel.FeedOverviewComment feedOverviewComment, boolean isParent, ParentDiaryHomePresenter parentDiaryPresenter, FeedOverviewModel.FeedOverviewItem feedOverviewItem, boolean isLast) {
        super(title);
        setSwipeable(false);
        this.feedOverviewComment = feedOverviewComment;
        this.isParent = isParent;
        presenter = null;
        this.parentDiaryPresenter = parentDiaryPresenter;
        this.feedOverviewItem = feedOverviewItem;
        this.isLast = isLast;
    }

    public FeedOverviewModel.FeedOverviewComment getFeedOverviewComment() {
        return feedOverviewComment;
    }

    public void setFeedOverviewComment(FeedOverviewModel.FeedOverviewComment feedOverviewComment) {
        this.feedOverviewComment = feedOverviewComment;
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
        return R.layout.layout_feed_overview_comment_item;
    }

    @Override
    public FeedOverviewCommentItem.FeedCommentViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedOverviewCommentItem.FeedCommentViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedCommentViewHolder holder, int position, List payloads) {

        Context ctx = holder.getContentView().getContext();
        LogApp.debug("Comments", "isLast " + isLast);

        trickView = holder.trickView;


        // The divider line's layout rules are set on each bind, because a recycled holder keeps
        // whatever rules its previous item left.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
        if (isLast) {
            // Passing 0 as the anchor removes ALIGN_PARENT_BOTTOM, so on the last row the line
            // stops at the bottom of flBottom and does not reach the parent's bottom edge.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flBottom);

        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        holder.viewLine.setLayoutParams(layoutParams);

        FeedOverviewModel.FeedOverviewInteractedUser user = feedOverviewComment.getUser();
        // With no user the avatar and name are cleared, so a recycled holder does not keep the
        // previous comment's author.
        if (user != null) {
            PicassoTrustAll.loadImage(user.getImage(), holder.ivAvatar);
            holder.tvName.setText(ctx.getString(R.string.livefeed_overview_comment_commented_android, user.getFirstName(), user.getLastName()));
        } else {
            holder.ivAvatar.setImageDrawable(null);
            holder.tvName.setText("");
        }
        Date date = DateUtils.getDateObjectFromISO(feedOverviewComment.getDatetime());
        // The ISO datetime is placed in a UK-locale Calendar only to build the 12-hour time string
        // shown in tvDate.
        Calendar calendar = Calendar.getInstance(Locale.UK);
        calendar.setTime(date);

        holder.tvDate.setText(new DateFormat(calendar).getTime12hFormatted());
        holder.tvComment.setText(feedOverviewComment.getComment());

        // Parents may reply to staff comments; admins to parent comments and to other staff members' comments
        if (user != null && ((TotalApp.isParent() && !user.isParent()) ||
                (TotalApp.isAdmin() && (user.isParent() || !TotalApp.AID.equals(user.getUserId()))))) {
            holder.ivReply.setVisibility(View.VISIBLE);
            holder.ivReply.setOnClickListener(view -> {
                LogApp.debug("FeedCommentsEdit", "ivReply ");
                if (!isKeyboardAlreadyHidden) {
                    // The listener receives the toggled state, so the first accepted click sends
                    // true and the second sends false.
                    isReplyClicked = !isReplyClicked;
                    if (replyCommentListener != null) {
                        replyCommentListener.onReplyClicked(isReplyClicked, getId(), feedOverviewComment.getId(), feedItemId, feedOverviewItem.getSubject().getImage(), FeedOverviewCommentItem.this);
                    }
                }
                isKeyboardAlreadyHidden = false;

            });
        } else {
            holder.ivReply.setVisibility(View.GONE);
            holder.ivReply.setOnClickListener(null);
        }

        if (holder.ivEdit != null) {
            // Only an admin who wrote this comment can edit it, which holds when AID equals the
            // author's user id. When ivEdit is hidden its old click listener is left attached.
            if (TotalApp.isAdmin() && user != null && TextUtils.equals(TotalApp.AID, user.getUserId())) {
                holder.ivEdit.setVisibility(View.VISIBLE);
                holder.ivEdit.setOnClickListener(view -> {
                    LogApp.debug("FeedCommentsEdit", "ivEdit ");
                    if (!isKeyboardAlreadyHidden) {
                        isCommentsClicked = !isCommentsClicked;
                        if (commentEditListener != null) {
                            // This passes null for the reply item and false, which marks the edit
                            // as one on a top-level comment and not on a reply.
                            commentEditListener.onCommentEdit(isCommentsClicked, getId(), feedOverviewComment.getId(), feedItemId, feedOverviewItem.getSubject().getImage(), subItem, FeedOverviewCommentItem.this, null, false, feedOverviewComment.getComment());
                        }

                    }
                    isKeyboardAlreadyHidden = false;
                });
            } else {
                holder.ivEdit.setVisibility(View.GONE);
            }
        }


        // Admins may remove comments written by parents and their own comments; everyone else has
        // the button hidden and its listener cleared.
        if (TotalApp.isAdmin() && user != null && (user.isParent() || TextUtils.equals(TotalApp.AID, user.getUserId()))) {
            holder.ivRemove.setVisibility(View.VISIBLE);
            holder.ivRemove.setOnClickListener(x -> {
                showDialogRemove(ctx);
            });
        } else {
            holder.ivRemove.setVisibility(View.GONE);
            holder.ivRemove.setOnClickListener(null);
        }


    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by back or by an outside touch;
     * only OK starts the removal.
     */
    public void showDialogRemove(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false).setPositiveButton(ctx.getString(R.string.child_ok), (dialogInterface, i) -> {
            dialogInterface.dismiss();
            if (presenter == null) {
                // Reached only for items built with the diary constructor, where presenter is
                // null; this path also passes an async HTTP client from NetworkUtils.
                parentDiaryPresenter.removeComments(NetworkUtils.getAsyncHttp(ctx), feedOverviewComment.getId(), getId());
            } else {
                // The arguments are the comment id, this row's item id and false, where false
                // marks a top-level comment; the reply item passes true.
                presenter.removeComment(feedOverviewComment.getId(), getId(), false);
            }
        }).setNegativeButton(ctx.getString(R.string.child_view_cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(ctx.getString(R.string.warning));
        alertDialog.setMessage(ctx.getString(R.string.delete_info));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed but the constraint is not, so title "Hello World "
        // matches "world" and does not match "World"; a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "FeedOverviewSubItem[" + super.toString() + "]";
    }

    /**
     * Looks up every child view once when the holder is created; each bind reuses these
     * references.
     */
    public static final class FeedCommentViewHolder extends BaseFlexibleViewHolder {
        public final TextView ivRemove;
        public final ImageView ivAvatar;
        public final ImageView ivIcon;
        public final TextView ivReply;
        public final TextView ivEdit;
        public final TextView tvName;
        public final TextView tvDate;
        public final TextView tvComment;
        public final LinearLayout llMain;
        public final View viewLine;
        public final View trickView;

        public FeedCommentViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ivRemove = view.findViewById(R.id.ivRemove);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            // The avatar is clipped to its outline, so the image takes the shape of its
            // background.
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

    public void setReplyCommentListener(ReplyCommentListener replyCommentListener) {
        this.replyCommentListener = replyCommentListener;
    }

    public void setCommentEditListener(CommentEditListener commentEditListener) {
        this.commentEditListener = commentEditListener;
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same marker text for every position.
        return "no_bottom_margin_item";
    }
}
