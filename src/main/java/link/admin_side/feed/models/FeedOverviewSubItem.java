/*
 * Presents one live feed entry as an expandable FlexibleAdapter row. The constructor keeps the
 * entry and collects the resized paths of its image media. bindViewHolder fills the description,
 * which gets a show-more toggle past 200 characters, plus the section icon, the time, a stack of
 * distinct like emojis, and the comment, like, view and edit buttons. Taps go out through the
 * CommentListener and FeedOverviewPresenter. A like tap opens a FeedOverviewPopupEmoji that calls
 * back into onEmojiClicked, and the isEmojiClicked and innerIsLiked flags tie that popup to the
 * like button and its dismiss handler.
 */
package link.admin_side.feed.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.overview.FeedOverviewActions;
import link.admin_side.feed.overview.CommentListener;
import link.admin_side.feed.overview.FeedOverviewEmojiActivity;
import link.admin_side.feed.overview.FeedOverviewPopupEmoji;
import link.admin_side.feed.overview.FeedOverviewPresenter;
import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.ui.CircleImageView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

/**
 * One live feed entry shown as a FlexibleAdapter item. It binds text, icon, time, emoji likes,
 * comment and view/edit buttons, and it receives emoji picks from its popup through EmojiListener.
 */
public class FeedOverviewSubItem extends AbstractItem<FeedOverviewSubItem.DailyFoodSubViewHolder> implements IFilterable<String>, ISectionable<FeedOverviewSubItem.DailyFoodSubViewHolder, IHeader>, IExpandable<FeedOverviewSubItem.DailyFoodSubViewHolder, IFlexible>, FeedOverviewPopupEmoji.EmojiListener {

    /**
     * The entry this row shows; bindViewHolder reads everything from it, and the click handlers
     * pass its id, item id and child id on.
     */
    public FeedOverviewModel.FeedOverviewItem feedOverviewItem;
    IHeader header;
    /**
     * When true, the edit button is always hidden and the view button opens its target with the
     * archived flag false.
     */
    boolean isParent;
    private boolean mExpanded;
    private List<IFlexible> mSubItems;

    boolean isFirst;
    public boolean isLast;
    /**
     * Set once an emoji is picked from the popup; the popup's dismiss handler reads it to tell a
     * pick from an abandoned like.
     */
    public boolean isEmojiClicked;
    public boolean isCommentsVisible;
    /**
     * Flipped on each accepted comment tap and passed to the CommentListener, so successive
     * accepted taps report true, then false.
     */
    public boolean isCommentsClicked;
    public boolean isLastForComment;
    FeedOverviewPresenter presenter;
    CommentListener commentListener;
    DialogPhoto dialogPhoto;
    boolean isPhotoOpened;
    /**
     * Emoji codes already drawn in the current likes pass; it is cleared at the start of each
     * bind's likes pass so each distinct emoji is drawn once.
     */
    HashSet<String> hashSet;
    FeedOverviewPopupEmoji popupWindow;
    /**
     * Screen size in pixels, used for the emoji popup's width and its offset from the bottom of
     * the screen.
     */
    Point size;
    public int mainIndex = 0;
    /**
     * Replaced on every bind, so it refers to the view of the holder this row was last bound to.
     */
    public View trickView;
    /**
     * Set to the comment button of the holder whose comment button was last tapped.
     */
    public View flComment;
    /**
     * While true, the next comment tap only resets this flag to false and does not notify the
     * listener.
     */
    public boolean isKeyboardAlreadyHidden = false;
    /**
     * Random per row and handed to the popup; onEmojiClicked acts only when the uuid it receives
     * equals this one.
     */
    UUID uuid;

    List<String> imgUrls;
    /**
     * Liked state of the like button: bindViewHolder sets it when a like belongs to TotalApp.AID,
     * and the like tap and the popup's dismiss handler change it.
     */
    public boolean innerIsLiked;

    /**
     * The buttons object carries its flags as text, so they are compared against this string.
     */
    private static final String TRUE = "true";

    private String date;

    public FeedOverviewSubItem(Context context, String id, FeedOverviewModel.FeedOverviewItem feedOverviewItemt, boolean isParent, FeedOverviewPresenter presenter, Point size, boolean isFirst, boolean isLast, CommentListener commentListener) {
        super(id);
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.isParent = isParent;
        this.feedOverviewItem = feedOverviewItemt;
        this.presenter = presenter;
        this.commentListener = commentListener;
        this.dialogPhoto = new DialogPhoto();
        this.imgUrls = new ArrayList<>();
        this.uuid = UUID.randomUUID();
        isEmojiClicked = false;
        isCommentsVisible = false;
        isCommentsClicked = false;

        hashSet = new HashSet<>();
        this.size = size;
        // Keeps only media of type image, photo or signature that have a url, storing "/" plus the
        // resized path. For example, a photo with resized "a/b.jpg" and a video give ["/a/b.jpg"].
        // Null media entries are skipped.
        if (feedOverviewItemt.getData() != null && feedOverviewItemt.getData().getMedia() != null)
            for (int i = 0; i < feedOverviewItemt.getData().getMedia().size(); i++) {
                LogApp.debug("ImagesFix", "getMedia " + feedOverviewItemt.getData().getMedia().get(i));
                if (feedOverviewItemt.getData().getMedia().get(i) != null && (feedOverviewItemt.getData().getMedia().get(i).getType().equals("image") || feedOverviewItemt.getData().getMedia().get(i).getType().equals("photo") || feedOverviewItemt.getData().getMedia().get(i).getType().equals("signature")) && feedOverviewItemt.getData().getMedia().get(i).getUrl() != null)
                    this.imgUrls.add("/" + feedOverviewItemt.getData().getMedia().get(i).getUrl().getResized());
            }
    }


    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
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
        return R.layout.layout_parent_diary_feed_item;

    }

    @Override
    public DailyFoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new DailyFoodSubViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final DailyFoodSubViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();
        this.trickView = holder.trickView;
        // Clears any click listener left on the recycled row view.
        holder.getContentView().setOnClickListener(null);
        if (feedOverviewItem.getData() != null && feedOverviewItem.getData().getText() != null) {
            // The stripped text, with bold tags removed and newlines turned into spaces, is used
            // only to measure length. textHtml keeps the markup and turns newlines into <br/>,
            // since HTML rendering would otherwise fold them into spaces.
            String text = feedOverviewItem.getData().getText().replace("<b>", "").replace("</b>", "").replace("\n", " ");
            String textHtml = feedOverviewItem.getData().getText().replace("\n", "<br/>");
            String more = context.getString(R.string.livefeed_overview_item_showMore_android);
            final Spanned spannedFullDesc = Html.fromHtml(textHtml);
            // Measuring the stripped text keeps the substring below in range. Stripping only
            // removes tags or swaps one character for one, so a stripped length of at least 200
            // means the raw text is at least 200 characters too.
            if (text.length() >= 200) {
                // long text is shown truncated with a "show more" suffix; tapping toggles full/short
                final boolean[] isSmall = {false};
                LogApp.debug("FeedShow", " spannedFullDesc " + spannedFullDesc.toString());

                // The short form is the first 200 raw characters, plus "</b>" if they contain
                // "<b>", then " ... " and the show-more label. For example, a plain 250-character
                // text gives its first 200 characters, then " ... " and the label.
                String newText = feedOverviewItem.getData().getText().substring(0, 200);
                String smallDesc = "";
                if (newText.contains("<b>"))
                    smallDesc = newText + "</b>";
                else
                    smallDesc = newText;
                smallDesc += " ... ";
                smallDesc += more;
                LogApp.debug("FeedShow", " tempDesc " + smallDesc);
                Spanned spannedSmallDesc = Html.fromHtml(smallDesc.replace("\n", "<br/>"));
                // The colour span covers the last more.length() characters of the rendered short
                // text, which is where the label ends up.
                int closeTagIndexStart = spannedSmallDesc.length() - more.length();
                int closeTagIndexEnd = spannedSmallDesc.length();
                final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannedSmallDesc);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text)), closeTagIndexStart, closeTagIndexEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tvDesc.setText(spannableStringBuilder);
                // Each tap swaps between the full text and the short coloured form. isSmall[0]
                // sits in a one-element array so the lambda can change it, and it is true while
                // the full text is shown.
                holder.tvDesc.setOnClickListener(v -> {
                    if (!isSmall[0]) {
                        holder.tvDesc.setText(spannedFullDesc);
                        isSmall[0] = true;
                    } else {
                        holder.tvDesc.setText(spannableStringBuilder);
                        isSmall[0] = false;
                    }

                });
            } else {
                // Shorter texts are shown in full, and any toggle listener from an earlier bind is
                // removed.
                holder.tvDesc.setText(Html.fromHtml(textHtml));
                holder.tvDesc.setOnClickListener(null);
            }

        }

        // With no data object the internal action is passed as an empty string.
        String internalAction = feedOverviewItem.getData() != null ? feedOverviewItem.getData().getInternalAction() : "";
        // The icon follows the section and internal action; its colour follows the action and
        // internal action.
        FeedOverviewActions.changeIcon(context, holder.ivIcon, feedOverviewItem.getSection(), internalAction);
        FeedOverviewActions.changeIconColor(context, holder.ivIcon, feedOverviewItem.getAction(), internalAction);

        if (feedOverviewItem.getDatetime() != null) {
            // The ISO datetime is parsed and shown as a 12-hour time.
            Date dateFromISO = DateUtils.getDateObjectFromISO(feedOverviewItem.getDatetime());
            DateFormat dateFormat = new DateFormat(dateFromISO);
            holder.tvDate.setText(dateFormat.getTime12hFormatted());
        }
        hashSet.clear();

        // The counter shows the total number of likes, while the stack shows each distinct emoji
        // once. For example, likes heart, smile, heart give the count 3 and two emoji images.
        if (feedOverviewItem.getLikes() != null && feedOverviewItem.getLikes().size() > 0) {
            holder.llBunchLikes.setVisibility(View.VISIBLE);
            holder.tvLikes.setVisibility(View.VISIBLE);
            holder.tvLikes.setText(String.valueOf(feedOverviewItem.getLikes().size()));
            holder.flLikes.setVisibility(View.VISIBLE);
            // Emoji views from an earlier bind are removed before the stack is rebuilt.
            holder.flLikes.removeAllViewsInLayout();
            LogApp.debug("FeedSectionObject", "getEmoji " + feedOverviewItem.getLikes().size());
            int widthCounter = 0;
            for (int i = 0; i < feedOverviewItem.getLikes().size(); i++) {

                FeedOverviewModel.FeedOverviewLike feedOverviewLike = feedOverviewItem.getLikes().get(i);

                CircleImageView imageEmoji = (CircleImageView) View.inflate(context, R.layout.layout_emoji_item, null);
                FeedOverviewActions.setImageEmoji(context, imageEmoji, feedOverviewLike.getEmoji());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.figma_margin_15), (int) context.getResources().getDimension(R.dimen.figma_margin_15));
                // The listener opening the full likes list is attached only when there is more
                // than one like. It is reassigned on each loop pass with the same action. With a
                // single like, any listener left from a previous bind is cleared.
                if (feedOverviewItem.getLikes().size() > 1)
                    holder.flLikes.setOnClickListener(v -> {
                        Intent intent = new Intent(context, FeedOverviewEmojiActivity.class);
                        intent.putExtra("likes", (Serializable) feedOverviewItem.getLikes());
                        context.startActivity(intent);
                    });
                else
                    holder.flLikes.setOnClickListener(null);
                // leftMargin is set before the duplicate check, but widthCounter grows by 25
                // pixels only when a new emoji is drawn. In the heart, smile, heart example, heart
                // sits at 0 and smile at 25. Each new view is inserted at index 0, so later emojis
                // are drawn beneath earlier ones.
                params.leftMargin = widthCounter;
                if (!hashSet.contains(feedOverviewItem.getLikes().get(i).getEmoji())) {
                    widthCounter += 25;
                    hashSet.add(feedOverviewItem.getLikes().get(i).getEmoji());
                    holder.flLikes.addView(imageEmoji, 0, params);
                }
                // A like whose user id equals TotalApp.AID marks the row as liked, so the next
                // like tap removes instead of adding.
                if (TextUtils.equals(feedOverviewLike.getUser().getUserId(), TotalApp.AID))
                    innerIsLiked = true;


            }
        } else {
            holder.tvLikes.setVisibility(View.GONE);
            holder.flLikes.setVisibility(View.GONE);
            holder.llBunchLikes.setVisibility(View.GONE);
        }

        // Entries that can't be commented on hide both the comment and the like button and drop
        // their listeners.
        if (!feedOverviewItem.isCommentable()) {
            holder.ivComment.setVisibility(View.GONE);
            holder.ivComment.setOnClickListener(null);

            holder.ivLike.setVisibility(View.GONE);
            holder.ivLike.setOnClickListener(null);

        } else {
            holder.ivComment.setVisibility(View.VISIBLE);
            holder.ivComment.setOnClickListener(v -> {
                flComment = holder.ivComment;
                LogApp.debug("TagEmoji4", "isKeyboardAlreadyHidden  ONCLICK " + isKeyboardAlreadyHidden);
                // A tap while isKeyboardAlreadyHidden is set is consumed. Otherwise
                // isCommentsClicked flips and the listener gets it along with this row's id, the
                // entry id, the subject image and this row.
                if (!isKeyboardAlreadyHidden) {
                    isCommentsClicked = !isCommentsClicked;
                    commentListener.onCommentClicked(isCommentsClicked, getId(), feedOverviewItem.getId(), feedOverviewItem.getSubject().getImage(), this);
                }
                isKeyboardAlreadyHidden = false;

            });

            holder.ivLike.setVisibility(View.VISIBLE);
            holder.ivLike.setOnClickListener(v -> {
                // Each like tap flips innerIsLiked. Turning it on opens the emoji popup; turning
                // it off asks the presenter to remove the emoji for this entry and row.
                innerIsLiked = !innerIsLiked;
                if (innerIsLiked) {

                    isEmojiClicked = false;
                    holder.flLikes.setVisibility(View.VISIBLE);
                    // The like stack stays empty while the popup is open. onEmojiClicked then puts
                    // the chosen emoji in, or the dismiss handler rebinds the row to restore it.
                    holder.flLikes.removeAllViewsInLayout();
                    popupWindow = new FeedOverviewPopupEmoji(context, holder, this, uuid);

                    popupWindow.setFocusable(true);
                    // Width is the screen width less four figma_margin_15 margins; height is
                    // figma_view_height_50 plus 10 pixels.
                    popupWindow.setWidth(size.x - (int) context.getResources().getDimension(R.dimen.figma_margin_15) * 4);
                    popupWindow.setHeight((int) context.getResources().getDimension(R.dimen.figma_view_height_50) + 10);
                    popupWindow.setElevation(10);
                    // Closing the popup without a pick reverts the liked state and rebinds this
                    // row. getGlobalPositionOf gives a negative value once the row has left the
                    // adapter, and then no refresh is made.
                    popupWindow.setOnDismissListener(() -> {
                        if (!isEmojiClicked) {
                            innerIsLiked = false;
                            int pos = adapter.getGlobalPositionOf(this);
                            if (pos >= 0)
                                adapter.notifyItemChanged(pos);
                        }
                    });

                    // position the emoji popup just above the buttons row
                    if (holder.llButtons != null && holder.llButtons.getVisibility() == View.VISIBLE) {

                        // The popup is shown only while llButtons is visible, since its position
                        // is taken from where that row sits on screen.
                        int[] location = new int[2];
                        holder.llButtons.getLocationOnScreen(location);

                        int y = location[1];

                        LogApp.debug("TagEmoji", "llButtons " + y);

                        // With Gravity.BOTTOM the offset counts up from the bottom of the screen.
                        // size.y - y puts the popup's bottom at the top of llButtons, and
                        // figma_view_height_46 minus 10 lifts it further. For example, size.y
                        // 2000, y 1500 and a 138-pixel dimension give an offset of 628 pixels.
                        popupWindow.showAtLocation(holder.llButtons, Gravity.BOTTOM, 0, size.y - y + (int) context.getResources().getDimension(R.dimen.figma_view_height_46) - 10);


                    }


                } else {
                    presenter.removeEmoji(feedOverviewItem.getId(), getId());
                }
            });
        }

        // Section and internal action are captured once for the view and edit click lambdas.
        final String finalSection = feedOverviewItem.getSection();
        final String finalInternalAction = internalAction;
        if (isParent) {

            holder.ivEdit.setVisibility(View.GONE);
            holder.ivEdit.setOnClickListener(null);

            // The view button appears only when the view flag is "true".
            if (feedOverviewItem.getButtons() != null && TRUE.equals(feedOverviewItem.getButtons().getView())) {
                holder.ivView.setVisibility(View.VISIBLE);

                holder.ivView.setOnClickListener(v -> presenter.makeTransitionToTarget(context, feedOverviewItem.getId(), "view", finalSection, finalInternalAction, feedOverviewItem.getItemId(), feedOverviewItem.getChildId(), false));
            } else {
                holder.ivView.setVisibility(View.GONE);
                holder.ivView.setOnClickListener(null);
            }


        } else {

            // Both listeners are attached before the visibility checks, and each check clears the
            // listener of any button it hides. Both open the target through the presenter in
            // "view" or "edit" mode, passing the entry's archived-progress flag.
            holder.ivView.setOnClickListener(v -> presenter.makeTransitionToTarget(context, feedOverviewItem.getId(), "view", finalSection, finalInternalAction, feedOverviewItem.getItemId(), feedOverviewItem.getChildId(), feedOverviewItem.isArchivedProgress()));
            holder.ivEdit.setOnClickListener(v -> presenter.makeTransitionToTarget(context, feedOverviewItem.getId(), "edit", finalSection, finalInternalAction, feedOverviewItem.getItemId(), feedOverviewItem.getChildId(), feedOverviewItem.isArchivedProgress()));

            if (feedOverviewItem.getButtons() != null) {
                // There are four cases: both flags "true" shows both buttons, view alone shows
                // view, edit alone shows edit, and neither hides both. A null flag counts as not
                // "true", and a missing buttons object also hides both.
                if (feedOverviewItem.getButtons().getEdit() != null && TRUE.equals(feedOverviewItem.getButtons().getEdit()) && feedOverviewItem.getButtons().getView() != null && TRUE.equals(feedOverviewItem.getButtons().getView())) {
                    holder.ivView.setVisibility(View.VISIBLE);
                    holder.ivEdit.setVisibility(View.VISIBLE);
                } else if (feedOverviewItem.getButtons().getView() != null && TRUE.equals(feedOverviewItem.getButtons().getView())) {
                    holder.ivView.setVisibility(View.VISIBLE);
                    holder.ivEdit.setVisibility(View.GONE);
                    holder.ivEdit.setOnClickListener(null);
                } else if (feedOverviewItem.getButtons().getEdit() != null && TRUE.equals(feedOverviewItem.getButtons().getEdit())) {
                    holder.ivView.setVisibility(View.GONE);
                    holder.ivView.setOnClickListener(null);
                    holder.ivEdit.setVisibility(View.VISIBLE);
                } else {
                    holder.ivView.setVisibility(View.GONE);
                    holder.ivView.setOnClickListener(null);
                    holder.ivEdit.setVisibility(View.GONE);
                    holder.ivEdit.setOnClickListener(null);
                }
            } else {
                holder.ivView.setVisibility(View.GONE);
                holder.ivView.setOnClickListener(null);
                holder.ivEdit.setVisibility(View.GONE);
                holder.ivEdit.setOnClickListener(null);
            }
        }
    }


    @Override
    public boolean filter(String constraint) {
        // Matches when the trimmed, lowercased title contains the constraint. The constraint
        // itself is used as given, and a row with no title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "FeedOverviewSubItem[" + super.toString() + "]";
    }

    @Override
    public boolean isExpanded() {
        // Also set to true by addSubItem, not only through setExpanded.
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /** An entry holding a preview of its comments is expanded, so the adapter shows them under it. */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
        mExpanded = true;
    }

    @Override
    public int getExpansionLevel() {
        // Always a top-level item.
        return 0;
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same text for every position.
        return "ItemMainOverview";
    }

    @Override
    public void onEmojiClicked(int position, String emojiCode, UUID uuid, Drawable drawable, FeedViewHolder holder) {


        LogApp.debug("TagEmoji2", "onEmojiClicked " + uuid + " / " + this.uuid);
        // Acts only for the popup this row opened, which carries this row's uuid, and tells the
        // presenter to add the emoji for this entry and row.
        if (uuid.equals(this.uuid)) {
            presenter.addEmoji(feedOverviewItem.getId(), emojiCode, getId());

            // Set before the dismiss below, so the dismiss handler sees the pick and keeps the
            // liked state instead of rebinding.
            isEmojiClicked = true;
            holder.flLikes.setVisibility(View.VISIBLE);
            holder.flLikes.removeAllViewsInLayout();

            CircleImageView imageEmoji = (CircleImageView) View.inflate(holder.getContentView().getContext(), R.layout.layout_emoji_item, null);
            // The picked emoji is shown at once as the only view in the stack, using the drawable
            // the popup passed rather than a lookup by code.
            imageEmoji.setImageDrawable(drawable);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) holder.getContentView().getContext().getResources().getDimension(R.dimen.figma_margin_15), (int) holder.getContentView().getContext().getResources().getDimension(R.dimen.figma_margin_15));


            holder.flLikes.addView(imageEmoji, 0, params);

            // The popup is dismissed and dropped, so a later pick finds no popup to close.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }

    }

    /**
     * Looks up each view once by id so every bind reuses the same references; flLikes comes from
     * FeedViewHolder, the type onEmojiClicked receives.
     */
    static final class DailyFoodSubViewHolder extends FeedViewHolder {
        final TextView tvDesc;
        final TextView tvDate;
        final AppCompatImageView ivIcon;

        final LinearLayout llButtons;
        final TextView ivView;
        final TextView ivEdit;

        final LinearLayout llBunchLikes;
        final TextView tvLikes;
        final TextView ivComment;
        final TextView ivLike;
        final View trickView;

        DailyFoodSubViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            tvDesc = view.findViewById(R.id.tvDesc);
            tvDate = view.findViewById(R.id.tvDate);
            ivIcon = view.findViewById(R.id.ivIcon);

            llButtons = view.findViewById(R.id.llButtons);
            llBunchLikes = view.findViewById(R.id.llBunchLikes);
            tvLikes = view.findViewById(R.id.tvLikes);

            ivView = view.findViewById(R.id.ivView);
            ivEdit = view.findViewById(R.id.ivEdit);


            ivComment = view.findViewById(R.id.ivComment);
            ivLike = view.findViewById(R.id.ivLike);

            trickView = view.findViewById(R.id.trickView);
        }
    }
}
