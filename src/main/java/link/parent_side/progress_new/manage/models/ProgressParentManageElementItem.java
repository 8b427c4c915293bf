/*
 * Builds one expandable row in a parent's view of a child's progress list, as a FlexibleAdapter
 * item. The constructor takes the curriculum item, its position object and a media selector that
 * must also be a Context; the setters then add the achievement record, the helper item and the
 * child. bindViewHolder fills the row from the achievement record: who achieved it and when, the
 * photo and video buttons, the checkpoint or helper icons, and the colours chosen by
 * setBackgroundColor. Tapping a helper icon runs manageHelper. It uses the first scrollable
 * header, a ProgressParentManageHead, as shared state holding the one open helper, and it
 * refreshes every row tied to that helper.
 */
package link.parent_side.progress_new.manage.models;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.manage.MediaSelector;
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.parent_side.progress_new.manage.ProgressParentManageActivity;

import org.apache.commons.lang3.StringUtils;

public class ProgressParentManageElementItem extends AbstractItem<ProgressParentManageElementItem.ProgressParentManageElementItemVH>
        implements IExpandable<ProgressParentManageElementItem.ProgressParentManageElementItemVH, IFlexible>, IFilterable<String> {

    /**
     * Created lazily by addSubItem, so getSubItems returns null until the first sub item is added.
     */
    private List<IFlexible> mSubItems;
    private boolean mExpanded;
    /**
     * Chooses which of the two row layouts is shown; bindViewHolder reads it, and setVisible and
     * makeVisibleHideItems write it.
     */
    private boolean isVisible = false;
    /**
     * Set by manageHelper on rows related to the open helper; setBackgroundColor uses the group
     * colour only while this is true.
     */
    private boolean isHelperVisible = false;

    private boolean isLastElement;
    private AOLModel.AOLItemModel itemModel;
    private String item;
    private String type;
    private ProgressManageModel.ProgressManageItem manageItem;
    private AOLObject aolObject;
    List<PendingUserModel> userModelList;
    private BaseChild baseChildObject;
    private MediaSelector mediaSelector;
    private ProgressHelperItem helperItem;
    /**
     * Boxed so that null can mean "no group colour"; a helper row then keeps the theme colours.
     */
    private Integer groupColor;
    /**
     * Resolved once in the constructor so that each bind avoids another resource lookup.
     */
    private int achievedBgColor;
    private int notAchievedBgColor;

    /**
     * mediaSelector is cast to Context here and to ProgressParentManageActivity for the button
     * clicks, so it must be both, or a ClassCastException follows.
     */
    public ProgressParentManageElementItem(String id,
                                           AOLModel.AOLItemModel itemModel,
                                           AOLObject aolObject,
                                           MediaSelector mediaSelector,
                                           boolean isLastElement,
                                           String color) {
        super(id);
        this.isLastElement = isLastElement;
        this.itemModel = itemModel;
        this.aolObject = aolObject;
        item = aolObject.getItemKey();
        this.mediaSelector = mediaSelector;
        LogApp.debug("AolSelect", id + " ELEMENT STAGE " + aolObject.getStageNum() + " TYPE " + aolObject.getTypeNum() + " TAB " + aolObject.getTabNum() + " GROUP " + aolObject.getGroupNum() + " DIVIDER " + aolObject.getDividerNum() + " ITEM " + aolObject.getItemNum() + " / " + aolObject.getItemKey());
        type = itemModel.getKey();
        if (color != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // aborts construction.
            groupColor = Color.parseColor(color);
        } else {
            groupColor = null;
        }
        achievedBgColor = ContextCompat.getColor((Context) mediaSelector, R.color.checkpoint_row_green);
        notAchievedBgColor = ContextCompat.getColor((Context) mediaSelector, R.color.checkpoint_row_red);
        // Rows start expanded and cannot be selected.
        setExpanded(true);
        setSelectable(false);
    }

    public void setBaseChildObject(BaseChild baseChildObject) {
        this.baseChildObject = baseChildObject;
    }

    public void setHelperItem(ProgressHelperItem helperItem) {
        this.helperItem = helperItem;
    }

    public void setIsHelperVisible(boolean helperVisible) {
        isHelperVisible = helperVisible;
    }

    public void setManageItem(ProgressManageModel.ProgressManageItem manageItem) {
        this.manageItem = manageItem;
    }

    public void setUserModelList(List<PendingUserModel> userModelList) {
        this.userModelList = userModelList;
    }

    @Override
    public boolean isExpanded() {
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

    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_parent_manage_element_item;
    }

    @Override
    public ProgressParentManageElementItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressParentManageElementItemVH(view, adapter);
    }

    /**
     * Each step sets visibility, text and listeners on both branches, because recycled holders
     * keep whatever an earlier item left on them.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressParentManageElementItemVH holder, int position, List payloads) {
        boolean isAchieved = false;
        Context context = holder.getContentView().getContext();
        String dateFormat;
        String strNotAchieved = context.getString(R.string.progress_manage_item_notAchieved);
        int viewP;
        int viewC;

        if (isVisible) {
            holder.itemLayoutHidden.setVisibility(View.GONE);
            holder.itemLayoutInteractionVisible.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayoutHidden.setVisibility(View.VISIBLE);
            holder.itemLayoutInteractionVisible.setVisibility(View.GONE);
        }

        //after Collapse/Expand click
        holder.itemLayoutHidden.setOnClickListener(view -> {
            // The position is read at click time rather than captured, since the adapter position
            // can change after binding.
            adapter.expand(holder.getFlexibleAdapterPosition());
            makeVisibleHideItems(holder);
        });
        //after Collapse/Expand click
        holder.itemLayoutInteractionVisible.setOnClickListener(view -> {
            adapter.collapse(holder.getFlexibleAdapterPosition());
            makeVisibleHideItems(holder);
        });

        // A null manageItem means there is no achievement record, so the admin shows N/A and both
        // media buttons and their container are hidden.
        if (manageItem != null) {
            if (manageItem.getAchievedAt() != null && !TextUtils.isEmpty(manageItem.getAchievedAt().getUserName()))
                holder.tvAdminValue.setText(manageItem.getAchievedAt().getUserName());
            else holder.tvAdminValue.setText(context.getString(R.string.n_a));

            // Counts arrive as strings, and an empty one counts as 0. For example "3" and "" give
            // viewP 3 and viewC 0, so only the photo button shows, inside a visible container. A
            // non-numeric string makes Integer.parseInt throw NumberFormatException.
            viewP = !link.general.utils.TextUtils.isEmpty(manageItem.getCountOfPhotographs()) ? Integer.parseInt(manageItem.getCountOfPhotographs()) : 0;
            viewC = !link.general.utils.TextUtils.isEmpty(manageItem.getCountOfVideos()) ? Integer.parseInt(manageItem.getCountOfVideos()) : 0;
            //show button if there is something in it
            markPhotoButton(holder.btnPhoto, viewP > 0);
            markVideoButton(holder.btnVideo, viewC > 0);

            if (viewP == 0 && viewC == 0) {
                holder.buttons.setVisibility(View.GONE);
            } else {
                holder.buttons.setVisibility(View.VISIBLE);

                // The click handlers pass the position object, item key and row id to the
                // activity, which handles the photo or video view.
                holder.btnPhoto.setOnClickListener(view -> ((ProgressParentManageActivity) mediaSelector).onPhotoClicked(aolObject, itemModel.getKey(), getId()));
                holder.btnVideo.setOnClickListener(view -> ((ProgressParentManageActivity) mediaSelector).onVideoClicked(aolObject, itemModel.getKey(), getId()));
            }
        } else {
            holder.tvAdminValue.setText(context.getString(R.string.n_a));
            holder.btnPhoto.hide();
            holder.btnVideo.hide();
            holder.buttons.setVisibility(View.GONE);
        }

        // The first letter is capitalised and newlines become <br>, so Html.fromHtml keeps the
        // line breaks.
        holder.tvDesc.setText(Html.fromHtml(StringUtils.capitalize(itemModel.getTitle()).replace("\n", "<br>")));

        // An item counts as achieved only when it has an achievement record with a non-empty date;
        // that date is formatted once and shown in both date fields.
        if (manageItem != null && manageItem.getAchievedAt() != null && manageItem.getAchievedAt().getDate() != null && !manageItem.getAchievedAt().getDate().isEmpty()) {
            DateFormat format = new DateFormat(manageItem.getAchievedAt().getDate());
            dateFormat = format.getCurrentDateFormat();

            holder.tvItem.setText(Html.fromHtml(StringUtils.capitalize(itemModel.getTitle()).replace("\n", "<br>")));
            holder.tvDateValue.setText(dateFormat);
            holder.tvDateAchieved.setText(dateFormat);

            // Only an achieved checkpoint sets isAchieved. An achieved plain item leaves it false,
            // but that flag only affects checkpoint colours in setBackgroundColor.
            if (itemModel.isCheckpoint()) {
                isAchieved = true;
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_green);
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_green);
                holder.ivCheckPointExp.setVisibility(View.VISIBLE);
            } else if (helperItem != null) {
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                holder.ivCheckPointExp.setVisibility(View.GONE);
            } else {
                holder.ivCheckPointCol.setVisibility(View.GONE);
                holder.ivCheckPointExp.setVisibility(View.GONE);
            }
        } else {//not achieved
            isAchieved = false;
            holder.tvItem.setText(Html.fromHtml(StringUtils.capitalize(itemModel.getTitle()).replace("\n", "<br>")));
            holder.tvDateValue.setText(context.getString(R.string.n_a));
            holder.tvDateAchieved.setText(strNotAchieved);

            if (itemModel.isCheckpoint()) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPointExp.setVisibility(View.VISIBLE);
            } else if (helperItem != null) {
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                holder.ivCheckPointExp.setVisibility(View.GONE);
            } else {
                holder.ivCheckPointCol.setVisibility(View.GONE);
                holder.ivCheckPointExp.setVisibility(View.GONE);
            }
        }
        setBackgroundColor(holder, isAchieved);
        // Listeners are cleared when there is no helper, so a recycled holder cannot open a helper
        // from an earlier item.
        if (helperItem != null) {
            //proceed helper-manage when button is clicked
            holder.ivCheckPointCol.setOnClickListener(view -> manageHelper(adapter));
            holder.ivCheckPointExp.setOnClickListener(view -> manageHelper(adapter));
        } else {
            holder.ivCheckPointCol.setOnClickListener(null);
            holder.ivCheckPointExp.setOnClickListener(null);
        }
    }

    /**
     * In dark mode the checkpoint or group colour goes into the text colour and the background
     * stays the theme primary. In light mode the colour goes into the background and the text
     * keeps the theme ink. An achieved checkpoint gets the green row colour, an unachieved one the
     * red. A helper row takes the group colour only when groupColor is set and isHelperVisible is
     * true.
     */
    protected void setBackgroundColor(ProgressParentManageElementItemVH holder, boolean isAchieved) {
        int bgColorPrimary = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Background_primary);
        int bgColorHighlight = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Ink_primary_54);
        if (AppUtils.isDarkModeOn(holder.getContentView().getContext())) {
            if (itemModel.isCheckpoint()) { // is checkpoint
                if (isAchieved) {
                    bgColorHighlight = achievedBgColor; // with results
                } else {
                    bgColorHighlight = notAchievedBgColor; // without results
                }
            } else if (helperItem != null) {
                if (groupColor != null && isHelperVisible) {
                    bgColorHighlight = groupColor;
                }
            }
        } else {
            if (itemModel.isCheckpoint()) { // is checkpoint
                if (isAchieved) {
                    bgColorPrimary = achievedBgColor; // with results
                } else {
                    bgColorPrimary = notAchievedBgColor; // without results
                }
            } else if (helperItem != null) {
                if (groupColor != null && isHelperVisible) {
                    bgColorPrimary = groupColor;
                }
            }
        }

        holder.itemLayoutHidden.setBackgroundColor(bgColorPrimary);
        holder.itemLayoutInteractionVisible.setBackgroundColor(bgColorPrimary);
        holder.tvDateLabel.setTextColor(bgColorHighlight);
        holder.tvDateValue.setTextColor(bgColorHighlight);
        holder.tvItem.setTextColor(bgColorHighlight);
        holder.tvAdminLabel.setTextColor(bgColorHighlight);
        holder.tvAdminValue.setTextColor(bgColorHighlight);
        holder.tvDesc.setTextColor(bgColorHighlight);
    }

    /**
     * Shows or hides the button from the flag; markVideoButton does the same for the video button.
     */
    protected void markPhotoButton(TitleValueActionButton button, boolean isVisible) {
        if (isVisible) {
            button.show();
        } else {
            button.hide();
        }
    }

    protected void markVideoButton(TitleValueActionButton button, boolean isVisible) {
        if (isVisible) {
            button.show();
        } else {
            button.hide();
        }
    }

    /**
     * Casts the first scrollable header to ProgressParentManageHead, so that header must sit at
     * index 0. Any helper that is already open is closed first: its related rows lose the
     * highlight and are refreshed, and the head's pointer is cleared. If the open helper has this
     * row's helper id, the tap only closes it. Example: with helper A open, tapping a row of A
     * just closes A, while tapping a row of B closes A and then toggles B.
     */
    private void manageHelper(FlexibleAdapter adapter) {
        //recycler head view
        ProgressParentManageHead next = (ProgressParentManageHead) adapter.getScrollableHeaders().get(0);
        ProgressHelperItem visHelper = next.getVisibleHelper();
        //close visible || reopen same
        if (visHelper != null) {
            visHelper.setVisibility(false);
            ArrayList<AbstractItem<?>> list = visHelper.getHelperRelatedItems();
            if (list != null && !list.isEmpty()) {
                for (AbstractItem abstractItem : list) {
                    ProgressParentManageElementItem item = (ProgressParentManageElementItem) abstractItem;
                    item.setIsHelperVisible(false);
                    adapter.updateItem(item);
                }
            }
            adapter.updateItem(visHelper);
            next.setVisibleHelper(null);
            if (TextUtils.equals(helperItem.getId(), visHelper.getId())) {
                return;
            }
        }
        //open helper && add related
        boolean show = helperItem.manageVisibility();

        ArrayList<AbstractItem<?>> list = helperItem.getHelperRelatedItems();
        if (list != null && !list.isEmpty()) {
            for (AbstractItem abstractItem : list) {
                ProgressParentManageElementItem item = (ProgressParentManageElementItem) abstractItem;
                item.setIsHelperVisible(show);
                adapter.updateItem(item);
            }
        }
        next.setVisibleHelper(show ? helperItem : null);
        adapter.updateItem(helperItem);
    }

    /**
     * Sets which layout the next bind shows before the user has toggled anything.
     */
    public void setVisible(boolean isVisibile) {
        isVisible = isVisibile;
    }

    /**
     * Flips the flag and swaps the two layouts on the bound holder at once, rather than waiting
     * for a rebind.
     */
    private void makeVisibleHideItems(ProgressParentManageElementItemVH holder) {
        LogApp.debug("VisibleTag", "isVisible " + isVisible + " / " + getSubItems());
        if (!isVisible) {
            isVisible = true;
            holder.itemLayoutHidden.setVisibility(View.GONE);
            holder.itemLayoutInteractionVisible.setVisibility(View.VISIBLE);
        } else {
            isVisible = false;
            holder.itemLayoutHidden.setVisibility(View.VISIBLE);
            holder.itemLayoutInteractionVisible.setVisibility(View.GONE);
        }
    }

    public ProgressManageModel.ProgressManageItem getManageItem() {
        return manageItem;
    }

    @Override
    public String toString() {
        return "ProgressManageElementItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    /**
     * Only the title is lowercased and trimmed, so matching ignores case only when the caller
     * passes a lowercase constraint. A null title never matches.
     */
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    public String getType() {
        return type;
    }

    @Override
    public String getBubbleText(int position) {
        // Every position returns the same fixed bubble text.
        return "ItemChildrenOverview";
    }

    @Override
    public int getExpansionLevel() {
        // Reports these rows as one level below a top-level item.
        return 1;
    }

    /**
     * Provide custom implementation to spanSize the item.
     *
     * @param spanCount
     * @param position
     * @return SpanSize
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill the whole width of a grid.
        return spanCount;
    }

    /**
     * Holds the row's views, looked up once per holder; the photo and video buttons are the first
     * and second buttons of the shared button container.
     */
    public static class ProgressParentManageElementItemVH extends BaseExpandableViewHolder {
        TextView tvItem, tvDesc, tvDateValue, tvAdminValue, tvAdminLabel, tvDateLabel, tvDateAchieved;
        ImageView ivArrowHidden, ivArrowVisible, ivCheckPointCol, ivCheckPointExp;

        View viewTop, viewBottom;

        View itemLayoutInteractionVisible;
        RelativeLayout itemLayoutHidden;
        TitleValueActionButton btnPhoto, btnVideo;
        TitleValueActionButtons buttons;
        ProgressManagePresenter presenter;

        ProgressParentManageElementItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            viewTop = view.findViewById(R.id.viewTop);
            viewBottom = view.findViewById(R.id.viewBottom);
            tvItem = view.findViewById(R.id.tvItem);
            tvDesc = view.findViewById(R.id.tvDesc);
            // The label view has the id tvDate; the value sits in the separate tvDateValue.
            tvDateLabel = view.findViewById(R.id.tvDate);
            tvAdminLabel = view.findViewById(R.id.tvAdmin);
            tvDateValue = view.findViewById(R.id.tvDateValue);
            tvAdminValue = view.findViewById(R.id.tvAdminValue);

            itemLayoutHidden = view.findViewById(R.id.itemLayoutHidden);
            ivArrowHidden = view.findViewById(R.id.ivArrowHidden);

            ivArrowVisible = view.findViewById(R.id.ivArrowVisible);

            buttons = view.findViewById(R.id.layout_progress_parent_manage_element_item_buttons);
            btnPhoto = buttons.getButton1View();
            btnVideo = buttons.getButton2View();

            // The view with id llDate serves as the expanded layout that the visibility toggles
            // swap with itemLayoutHidden.
            itemLayoutInteractionVisible = view.findViewById(R.id.llDate);
            ivCheckPointCol = view.findViewById(R.id.ivCheckPointCollapsed);
            ivCheckPointExp = view.findViewById(R.id.ivCheckPointExpanded);
            tvDateAchieved = view.findViewById(R.id.tvDateAchieved);
        }
    }
}
