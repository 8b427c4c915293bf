/*
 * Builds and binds one expandable row of the progress-management list, for one item of a child's
 * progress model. The row shows the item's title, its age range, who marked it achieved and when,
 * and a checkpoint or helper icon, and it colours itself by whether the item is achieved. The
 * constructor copies keys and colours from the shared AOLObject. bindViewHolder reads the
 * setter-supplied state (manage record, helper, parent mode, next-step flag) on every bind, so
 * those setters must run before the adapter binds. Each action tap first refreshes the AOLObject
 * through setInfoToAol, then passes it to the MediaSelector or starts another activity with it as
 * an extra. Date taps open a picker in the view holder that sends the result to the presenter, and
 * helper-icon taps toggle which helper the list header shows.
 */
package link.admin_side.progress.progress_new.manage.models;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity;
import link.admin_side.progress.pending_observation_new.data.PendingUserModel;
import link.admin_side.progress.pending_observation_new.manage.PendingObservationManageActivity;
import link.admin_side.progress.progress_new.data.AchievedProgressModel;
import link.admin_side.progress.progress_new.data.ProgressManageModel;
import link.admin_side.progress.progress_new.manage.MediaSelector;
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueActionButton;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as a FlexibleAdapter item that is expandable at level 1, holding sub-items added through
 * addSubItem, and filterable by a search string.
 */
public class ProgressElementItem extends AbstractItem<ProgressElementItem.ProgressManageElementVH> implements IExpandable<ProgressElementItem.ProgressManageElementVH, IFlexible>, IFilterable<String> {

    /**
     * Handed to every view holder created for this item, because the holder's date dialog saves
     * through it.
     */
    private final ProgressManagePresenter presenter;
    /**
     * True when the detail layout (itemLayoutVisible) is shown instead of the collapsed one. Taps
     * and setVisible change it, and every bind reapplies it so a recycled view shows the right
     * layout.
     */
    private boolean isVisible = false;
    /**
     * Set by manageHelper on each row related to the helper currently shown. When a helper item
     * and a group colour are also present, setBackgroundColor then paints this row in the group
     * colour.
     */
    private boolean isHelperVisible = false;
    /**
     * Expansion flag the adapter reads through isExpanded. It is separate from isVisible, which
     * only swaps the two layouts.
     */
    private boolean mExpanded;
    /**
     * When true, bindViewHolder hides the observation and next-step actions and locks the date
     * field. The photo and video buttons then appear only if media exists.
     */
    private boolean isParent = false;

    private final AOLModel.AOLItemModel itemModel;
    private List<IFlexible> mSubItems;
    /**
     * Stored progress record for this item. Null is bound as not achieved, with no admin name and
     * no media.
     */
    private ProgressManageModel.ProgressManageItem manageItem;
    private boolean isLastElement;
    private final String childId;
    private final String childName;
    private final AOLObject aolObject;
    /**
     * These keys are read from aolObject once, at construction. setInfoToAol writes them back on
     * every tap, so any value another caller sets on the shared object for these fields is
     * overwritten before the object leaves this row.
     */
    private final String item;
    private final String stage;
    private final String type;
    private final String tab;
    private final String divider;
    private final String group;
    private final String sampleNextStep;
    /**
     * When true, bindViewHolder tints the next-step button green instead of the accent colour.
     */
    private boolean hasActiveNextSteps;
    private final MediaSelector mediaSelector;
    private final String typeKey;
    private BaseChild baseChildObject;
    /**
     * Parsed colour int, or null when the constructor got no group colour. A null value leaves
     * helper rows on theme colours.
     */
    final Integer groupColor;
    /**
     * Built once in the constructor and reused by both title views on every bind.
     */
    private final Spanned title;
    /**
     * Green and red row colours for checkpoints, resolved once from the media selector's Context.
     */
    private int achievedBgColor;
    private int notAchievedBgColor;
    /**
     * Helper row linked to this item. When it is non-null, the collapsed icon shows the helper
     * drawable and tapping it runs manageHelper.
     */
    private ProgressHelperItem helperItem;

    public ProgressElementItem(
            String id,
            AOLModel.AOLItemModel aolItemModel,
            String childId,
            String childName,
            AOLObject aolObject,
            MediaSelector mediaSelector,
            ProgressManagePresenter presenter,
            boolean isLastElement,
            String groupColor) {
        super(id);
        this.isLastElement = isLastElement;
        this.presenter = presenter;
        this.itemModel = aolItemModel;
        this.childId = childId;
        this.childName = childName;
        this.aolObject = aolObject;
        // This writes into the caller's AOLObject, so every holder of the same instance sees the
        // new parent colour, item colour and icon.
        this.aolObject.setParentColor(groupColor);
        this.aolObject.setItemColor(aolItemModel.getColor());
        this.aolObject.setIcon(aolItemModel.getIcon());
        this.item = aolObject.getItemKey();
        this.stage = aolObject.getStageKey();
        this.type = aolObject.getTypeKey();
        this.tab = aolObject.getTabKey();
        this.divider = aolObject.getDividerKey();
        this.group = aolObject.getGroupKey();
        this.sampleNextStep = aolObject.getSampleNextStep();
        this.mediaSelector = mediaSelector;
        this.typeKey = aolItemModel.getKey();
        // Items start expanded as far as the adapter is concerned, while isVisible still starts
        // false.
        setExpanded(true);
        setSelectable(false);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // group colour must be in a format Android accepts.
        if (groupColor != null) this.groupColor = Color.parseColor(groupColor);
        else this.groupColor = null;
        // The first letter is capitalised, and newlines become <br> because HTML rendering would
        // otherwise fold them into spaces. For example, "walks\nalone" becomes "Walks<br>alone"
        // and shows on two lines.
        title = Html.fromHtml(
                StringUtils.capitalize(aolItemModel.getTitle())
                        .replace("\n", "<br>"));
        // The media selector is cast to Context here, so it must also be a Context or construction
        // throws ClassCastException.
        achievedBgColor = ContextCompat.getColor((Context) mediaSelector, R.color.checkpoint_row_green);
        notAchievedBgColor = ContextCompat.getColor((Context) mediaSelector, R.color.checkpoint_row_red);
    }

    public void setBaseChildObject(BaseChild baseChildObject) {
        this.baseChildObject = baseChildObject;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    List<PendingUserModel> userModelList;

    public void setUserModelList(List<PendingUserModel> userModelList) {
        this.userModelList = userModelList;
    }

    public void setHelperItem(ProgressHelperItem item) {
        this.helperItem = item;
    }

    public void setIsHelperVisible(boolean isVisible) {
        this.isHelperVisible = isVisible;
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

    /**
     * The list is created lazily, so getSubItems returns null until the first sub-item is added.
     */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    @Override
    public ProgressManageElementVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new ProgressManageElementVH(view, adapter, presenter);
    }

    /**
     * Copies this row's keys and media flags into its aolObject just before it is handed to
     * another screen or the media selector, so the receiver sees this item's state at tap time.
     * baseChildObject must have been set first or this throws.
     */
    private void setInfoToAol() {
        aolObject.setChildId(baseChildObject.getId());
        aolObject.setStageKey(stage);
        aolObject.setTypeKey(type);
        aolObject.setTabKey(tab);
        aolObject.setGroupKey(group);
        aolObject.setDividerKey(divider);
        aolObject.setItemKey(item);
        aolObject.setSampleNextStep(sampleNextStep);
        if (manageItem != null) {
            // Counts arrive as strings. Null or "0" gives false, and a non-numeric count throws
            // NumberFormatException from Integer.parseInt.
            if (manageItem.getCountOfPhotographs() != null && Integer.parseInt(manageItem.getCountOfPhotographs()) > 0) {
                aolObject.setHasPhoto(true);
            } else {
                aolObject.setHasPhoto(false);
            }

            if (manageItem.getCountOfVideos() != null && Integer.parseInt(manageItem.getCountOfVideos()) > 0) {
                aolObject.setHasVideo(true);
            } else {
                aolObject.setHasVideo(false);
            }
            // The date is copied only when a record exists. Otherwise aolObject keeps whatever
            // achieved date it already had.
            if (manageItem.getAchievedAt() != null) {
                aolObject.setAchievedDate(manageItem.getAchievedAt().getDate());
            }
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ProgressManageElementVH holder, int position, List payloads) {
        // Context of the bound view, used for Intents, strings and the date dialog.
        final Context context = holder.getContentView().getContext();

        // Bound views are recycled, so each bind reapplies this row's layout choice instead of
        // keeping the previous item's.
        if (isVisible) {
            holder.itemLayoutHidden.setVisibility(View.GONE);
            holder.itemLayoutVisible.setVisibility(View.VISIBLE);
        } else {
            holder.itemLayoutHidden.setVisibility(View.VISIBLE);
            holder.itemLayoutVisible.setVisibility(View.GONE);
        }

        // The collapsed layout expands in the adapter, the expanded header collapses, and both
        // then flip isVisible. The listeners are set anew on each bind so they capture the current
        // holder.
        holder.itemLayoutHidden.setOnClickListener(v -> {
            adapter.expand(holder.getFlexibleAdapterPosition());
            makeVisibleHideItems(holder);
        });
        holder.itemLayoutInteractionVisible.setOnClickListener(v -> {
            adapter.collapse(holder.getFlexibleAdapterPosition());
            makeVisibleHideItems(holder);
        });

        // The collapsed and expanded views show the same title.
        holder.tvItem.setText(title);
        holder.tvDesc.setText(title);

        //photo button click listeners
        holder.btnPhoto.setOnClickListener(v -> {
            setInfoToAol();
            LogApp.debug("uploadService", "btnPhoto getId() " + getId() + " / " + aolObject.getItemKey());
            mediaSelector.onPhotoClicked(aolObject, getId());
        });

        //video button click listeners
        holder.btnVideo.setOnClickListener(v -> {
            setInfoToAol();
            LogApp.debug("uploadService", "btnVideo getId() " + getId() + " / " + aolObject.getItemKey());
            mediaSelector.onVideoClicked(aolObject, getId());
        });

        // childId is parsed to a long here, so a non-numeric id throws NumberFormatException on
        // tap.
        holder.btnObservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogApp.debug("AolSelect", getClass() + " / " + getId() + " aolObject STAGE " + aolObject.getStageNum() + " TYPE " + aolObject.getTypeNum() + " TAB " + aolObject.getTabNum() + " GROUP " + aolObject.getGroupNum() + " DIVIDER " + aolObject.getDividerNum() + " ITEM " + aolObject.getItemNum() + " / " + aolObject.getItemKey() + " / " + item);
                LogApp.debug("AolSelect", getClass() + " childName " + childName);

                setInfoToAol();
                Intent intent = new Intent(context, PendingObservationManageActivity.class);
                intent.putExtra("progress_childId", Long.parseLong(childId));
                intent.putExtra("isFromProgressManage", true);
                intent.putExtra("isView", false);
                intent.putExtra("userName", childName);
                intent.putExtra("progress_aol_object", aolObject);
                holder.itemView.getContext().startActivity(intent);
            }
        });

        // setInfoToAol reads baseChildObject.getId(), so setBaseChildObject must have run or this
        // tap throws NullPointerException.
        holder.btnStep.setOnClickListener(v -> {
            setInfoToAol();
            LogApp.debug("ProgressManagePresenter", "baseChildObject " + baseChildObject);
            Intent intent = new Intent(context, NextStepAddActivity.class);
            intent.putExtra("progress_ns_child", baseChildObject);
            intent.putExtra("progress_aol_object", aolObject);
            holder.itemView.getContext().startActivity(intent);
        });

        // Green marks an item that has active next steps; otherwise the theme's brand accent is
        // used.
        if (hasActiveNextSteps) {
            holder.btnStep.setTintColor(ContextCompat.getColor(holder.btnPhoto.getContext(), R.color.status_green));
        } else {
            holder.btnStep.setTintColor(ImageUtils.getThemeColor(holder.btnPhoto, R.attr._Brand_accent));
        }

        // Opens the same screen as btnStep, with the extra type marking a sample next step.
        holder.btnStepSample.setOnClickListener(v -> {
            setInfoToAol();
            Intent intent = new Intent(context, NextStepAddActivity.class);
            intent.putExtra("progress_ns_child", baseChildObject);
            intent.putExtra("progress_aol_object", aolObject);
            intent.putExtra("progress_ns_type", NextStepAddActivity.TypeNS.sample);
            holder.itemView.getContext().startActivity(intent);
        });

        // There are three cases. With no ages, the texts are cleared but the age label stays
        // visible. With isShowAge, both texts get the short title. Otherwise the texts are cleared
        // and the label is hidden.
        if (itemModel.getAges() == null || itemModel.getAges().size() == 0) {
            holder.tvAgeRange.setText("");
            holder.tvAgeValue.setText("");
            holder.tvAge.setVisibility(View.VISIBLE);
        } else if (itemModel.isShowAge()) {
            holder.tvAgeRange.setText(itemModel.getTitleShort());
            holder.tvAgeValue.setText(itemModel.getTitleShort());
            holder.tvAge.setVisibility(View.VISIBLE);
        } else {
            holder.tvAgeRange.setText("");
            holder.tvAgeValue.setText("");
            holder.tvAge.setVisibility(View.GONE);
        }


        final boolean achieved;

        // The admin shows the achiever's user name when present, and the "n/a" string otherwise.
        if (manageItem != null) {
            if (manageItem.getAchievedAt() != null && !TextUtils.isEmpty(manageItem.getAchievedAt().getUserName())) {
                holder.tvAdminValue.setText(manageItem.getAchievedAt().getUserName());
            } else {
                holder.tvAdminValue.setText(context.getString(R.string.n_a));
            }

            // An item counts as achieved only when the date is non-empty and DateUtils.isValidDate
            // accepts it. Any other date is bound as not achieved.
            if (manageItem.getAchievedAt() != null && !TextUtils.isEmpty(manageItem.getAchievedAt().getDate()) && DateUtils.isValidDate(manageItem.getAchievedAt().getDate())) {
                achieved = true;

                // Passing true makes the dialog's negative button read as clear and send an empty
                // date for this key.
                holder.tvDateAchieved.setOnClickListener(v -> {
                    setInfoToAol();
                    holder.showProgressDateDialogFormat(context, childId, getId(), aolObject.getItemKey(), true);
                });

                holder.tvDateValue.setText(new DateFormat(manageItem.getAchievedAt().getDate()).getCurrentDateFormat());
                holder.tvDateAchieved.setText(new DateFormat(manageItem.getAchievedAt().getDate()).getCurrentDateFormat());
                // Checkpoints show the green icon in both views. Helper rows show the helper icon
                // only in the collapsed view. Other rows make the collapsed icon INVISIBLE, which
                // keeps its space, and the expanded one GONE.
                if (itemModel.isCheckpoint()) {

                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_green);
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);

                    holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_green);
                    holder.ivCheckPointExp.setVisibility(View.VISIBLE);
                } else if (helperItem != null) {
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                    holder.ivCheckPointExp.setImageResource(R.drawable.ic_aol_helper);

                } else {
                    holder.ivCheckPointCol.setVisibility(View.INVISIBLE);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                }

            } else {
                achieved = false;
                // The "not achieved" text appears only in parent mode; staff rows leave the field
                // empty so it reads as a tappable blank.
                holder.tvDateAchieved.setText(isParent ? context.getString(R.string.progress_manage_item_notAchieved) : "");
                holder.tvDateAchieved.setOnClickListener(v -> {
                    setInfoToAol();
                    holder.showProgressDateDialogFormat(context, childId, getId(), aolObject.getItemKey(), false);
                });
                holder.tvDateValue.setText(context.getString(R.string.n_a));
                if (itemModel.isCheckpoint()) {
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_red);
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);

                    holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_red);
                    holder.ivCheckPointExp.setVisibility(View.VISIBLE);
                } else if (helperItem != null) {
                    holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                    holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                    holder.ivCheckPointExp.setImageResource(R.drawable.ic_aol_helper);
                } else {
                    holder.ivCheckPointCol.setVisibility(View.INVISIBLE);
                    holder.ivCheckPointExp.setVisibility(View.GONE);
                }
            }

            // These checks follow the same parse rules as setInfoToAol. Besides tinting, the mark
            // methods also write the flag into aolObject.
            markPhotoButton(holder.btnPhoto, manageItem.getCountOfPhotographs() != null && Integer.parseInt(manageItem.getCountOfPhotographs()) > 0);
            markVideoButton(holder.btnVideo, manageItem.getCountOfVideos() != null && Integer.parseInt(manageItem.getCountOfVideos()) > 0);
        } else {
            // With no record, the row is not achieved, has no admin and no media, and its date tap
            // opens the picker without the clear option.
            achieved = false;

            holder.tvDateAchieved.setText(isParent ? context.getString(R.string.progress_manage_item_notAchieved) : "");
            holder.tvAdminValue.setText(context.getString(R.string.n_a));
            holder.tvDateAchieved.setOnClickListener(v -> {
                setInfoToAol();
                holder.showProgressDateDialogFormat(context, childId, getId(), aolObject.getItemKey(), false);
            });
            holder.tvDateValue.setText(context.getString(R.string.n_a));
            if (itemModel.isCheckpoint()) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);

                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_red);
                holder.ivCheckPointExp.setVisibility(View.VISIBLE);
            } else if (helperItem != null) {
                holder.ivCheckPointCol.setVisibility(View.VISIBLE);
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_aol_helper);
                holder.ivCheckPointExp.setVisibility(View.GONE);
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_aol_helper);
            } else {
                holder.ivCheckPointCol.setVisibility(View.INVISIBLE);
                holder.ivCheckPointExp.setVisibility(View.GONE);
            }

            markPhotoButton(holder.btnPhoto, false);
            markVideoButton(holder.btnVideo, false);
        }

        // This runs after achieved is settled, because checkpoint colours depend on it.
        setBackgroundColor(holder, achieved);

        // The sample step button depends on the app-wide coels list, not on this item.
        if (TotalApp.getAolModel().getCoels() == null || TotalApp.getAolModel().getCoels().isEmpty()) {
            holder.btnStepSample.hide(); // hide if no sample items
        } else {
            holder.btnStepSample.show(); // show if has sample items
        }

        // The listener is cleared when there is no helper, so a recycled view never keeps a
        // previous item's helper tap.
        if (helperItem != null) {
            holder.ivCheckPointCol.setOnClickListener(v -> {
                manageHelper(adapter);
            });
        } else {
            holder.ivCheckPointCol.setOnClickListener(null);
        }
        // This block runs last so that parent mode overrides earlier steps. For example,
        // btnStepSample shown just above is hidden here, and the date listener set earlier is
        // removed.
        if (isParent) {
            holder.btnObservation.hide();
            holder.btnStep.hide();
            holder.btnStepSample.hide();
            holder.tvDateAchieved.setOnClickListener(null);
            holder.tvDateAchieved.setBackgroundResource(R.drawable.tif_bg_disabled);
            TypedValue typedValue = new TypedValue();
            // Passing true resolves attribute references, so typedValue.data holds the final
            // colour.
            context.getTheme().resolveAttribute(R.attr._Text_input_text_disabled_color, typedValue, true);
            holder.tvDateAchieved.setTextColor(typedValue.data);
        }
    }

    /**
     * Light mode recolours the row background, while dark mode keeps the theme background and
     * recolours the text instead. For example, an achieved checkpoint gets a green background with
     * ink text in light mode, and green text on the theme background in dark mode.
     */
    protected void setBackgroundColor(ProgressManageElementVH holder, boolean achieved) {
        int backgroundColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Background_primary);
        int textColor = ImageUtils.getThemeColor(holder.getContentView(), R.attr._Ink_primary_54);
        final boolean isDarkMode = AppUtils.isDarkModeOn(holder.getContentView().getContext());
        if (isDarkMode) {
            if (itemModel.isCheckpoint()) {
                textColor = achieved ? achievedBgColor : notAchievedBgColor;
            } else {
                if (helperItem != null) {
                    // The group colour applies only to helper-linked rows whose helper is
                    // currently shown and that have a group colour.
                    if (groupColor != null && isHelperVisible) {
                        textColor = groupColor;
                    }
                }
            }
        } else {
            if (itemModel.isCheckpoint()) {
                backgroundColor = achieved ? achievedBgColor : notAchievedBgColor;
            } else {
                if (helperItem != null) {
                    if (groupColor != null && isHelperVisible) {
                        backgroundColor = groupColor;
                    }
                }
            }
        }

        // Both the collapsed layout and the expanded header get the colour, so the row looks the
        // same in either state.
        holder.itemLayoutHidden.setBackgroundColor(backgroundColor);
        holder.itemLayoutInteractionVisible.setBackgroundColor(backgroundColor);

        holder.tvDateLabel.setTextColor(textColor);
        holder.tvDateValue.setTextColor(textColor);
        holder.tvItem.setTextColor(textColor);
        holder.tvAdminLabel.setTextColor(textColor);
        holder.tvAdminValue.setTextColor(textColor);
        holder.tvDesc.setTextColor(textColor);
        holder.tvAgeRange.setTextColor(textColor);
        holder.tvAge.setTextColor(textColor);
        holder.tvAgeValue.setTextColor(textColor);
    }

    /**
     * Writes the flag into aolObject, then styles the button. Staff rows get green or accent.
     * Parent rows always get accent, and the button is hidden when there is no photo.
     */
    protected void markPhotoButton(TitleValueActionButton btn, boolean hasPhoto) {
        aolObject.setHasPhoto(hasPhoto);
        if (!isParent) {
            if (hasPhoto) {
                btn.setTintColor(ContextCompat.getColor(btn.getContext(),
                        R.color.status_green));
            } else {
                btn.setTintColor(ImageUtils.getThemeColor(btn, R.attr._Brand_accent));
            }
        } else {
            btn.setTintColor(ImageUtils.getThemeColor(btn, R.attr._Brand_accent));
            btn.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same rules as markPhotoButton, applied to the video flag and button.
     */
    protected void markVideoButton(TitleValueActionButton btn, boolean hasVideo) {
        aolObject.setHasVideo(hasVideo);
        if (!isParent) {
            if (hasVideo) {
                btn.setTintColor(ContextCompat.getColor(btn.getContext(),
                        R.color.status_green));
            } else {
                btn.setTintColor(ImageUtils.getThemeColor(btn, R.attr._Brand_accent));
            }
        } else {
            btn.setTintColor(ImageUtils.getThemeColor(btn, R.attr._Brand_accent));
            btn.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only one helper is shown at a time. Any helper currently shown is first hidden, along with
     * its related rows. If that was this row's helper, the method stops there, so a second tap
     * hides it. Otherwise this row's helper is toggled and its related rows follow.
     */
    private void manageHelper(FlexibleAdapter adapter) {
        // Assumes the adapter's first scrollable header is a ProgressHeader. Any other header type
        // throws ClassCastException.
        ProgressHeader header = (ProgressHeader) adapter.getScrollableHeaders().get(0);
        ProgressHelperItem helperItem = header.getVisibleHelper();
        if (helperItem != null) {
            helperItem.setVisibility(false);
            if (helperItem.getHelperRelatedItems() != null && !helperItem.getHelperRelatedItems().isEmpty()) {
                for (AbstractItem item : helperItem.getHelperRelatedItems()) {
                    ((ProgressElementItem) item).setIsHelperVisible(false);
                    adapter.updateItem(item);
                }
            }
            adapter.updateItem(helperItem);
            header.setVisibleHelper(null);
            // The ids are compared to detect a tap on the helper that was just hidden, which turns
            // that tap into a pure hide.
            if (TextUtils.equals(this.helperItem.getId(), helperItem.getId())) return;
        }
        // The boolean returned by manageVisibility becomes the helper state of every related row.
        boolean visibility = this.helperItem.manageVisibility();
        if (this.helperItem.getHelperRelatedItems() != null && !this.helperItem.getHelperRelatedItems().isEmpty()) {
            for (AbstractItem item : this.helperItem.getHelperRelatedItems()) {
                ((ProgressElementItem) item).setIsHelperVisible(visibility);

                adapter.updateItem(item);
            }
        }
        // The header records this helper only while it is visible, so the next tap anywhere can
        // find it and hide it.
        header.setVisibleHelper(visibility ? this.helperItem : null);
        adapter.updateItem(this.helperItem);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_manage_element_item;
    }

    public void setVisible(boolean b) {
        isVisible = b;
    }

    /**
     * Flips isVisible and swaps the two layouts directly on the holder, without waiting for a
     * rebind.
     */
    private void makeVisibleHideItems(ProgressManageElementVH holder) {
        LogApp.debug("VisibleTag", "isVisible " + isVisible + " / " + getSubItems());
        if (!isVisible) {
            isVisible = true;
            holder.itemLayoutHidden.setVisibility(View.GONE);
            holder.itemLayoutVisible.setVisibility(View.VISIBLE);
        } else {
            isVisible = false;
            holder.itemLayoutHidden.setVisibility(View.VISIBLE);
            holder.itemLayoutVisible.setVisibility(View.GONE);
        }
    }

    public ProgressManageModel.ProgressManageItem getManageItem() {
        return manageItem;
    }

    public void setManageItem(ProgressManageModel.ProgressManageItem manageItem) {
        this.manageItem = manageItem;
    }

    /** The item model's key, the one a progress item's path names. */
    public String getType() {
        return typeKey;
    }

    public void setHasActiveNextSteps(boolean hasActiveNextSteps) {
        this.hasActiveNextSteps = hasActiveNextSteps;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName()
                + "["
                + super.toString()
                + "//SubItems" + mSubItems
                + "]";
    }

    @Override
    public String getBubbleText(int position) {
        // The same constant string is returned for every position.
        return "NoTopBottomMargins";
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lowercased and trimmed, but the constraint is not, so only a lowercase
        // constraint can match. For example, the title " Walks " matches "walk" but not "Walk". A
        // null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public int getExpansionLevel() {
        // Rows sit one level below their parent in the adapter's expansion hierarchy.
        return 1;
    }

    /**
     * Holds the views of one row layout, plus the presenter the date dialog saves through.
     */
    public static class ProgressManageElementVH extends BaseExpandableViewHolder {

        final ProgressManagePresenter presenter;

        final View viewTop;
        final View viewBottom;
        final TextView tvDateLabel;
        final TextView tvAdminLabel;
        public final TextView tvDateAchieved;
        final TextView tvItem;
        final TextView tvDesc;
        final TextView tvAgeRange;
        final TextView tvAge;
        final TextView tvAgeValue;
        public final TextView tvDateValue;
        final TextView tvAdminValue;
        final View itemLayoutHidden;
        final ImageView ivArrowHidden;
        final ImageView ivArrowVisible;
        final View itemLayoutVisible;
        final View itemLayoutInteractionVisible;
        final TitleValueActionButtons actionButtons;
        public final TitleValueActionButton btnPhoto;
        public final TitleValueActionButton btnVideo;
        public final TitleValueActionButton btnObservation;
        public final TitleValueActionButton btnStep;
        public final TitleValueActionButton btnStepSample;
        final ImageView ivCheckPointCol;
        final ImageView ivCheckPointExp;

        /**
         * Buttons one to five of the shared button bar become photo, video, observation, next step
         * and sample next step, in that order.
         */
        ProgressManageElementVH(View view, FlexibleAdapter adapter, ProgressManagePresenter presenter) {
            super(view, adapter, true);

            this.presenter = presenter;
            viewTop = view.findViewById(R.id.viewTop);
            viewBottom = view.findViewById(R.id.viewBottom);
            tvDateLabel = view.findViewById(R.id.tvDate);
            tvAdminLabel = view.findViewById(R.id.tvAdmin);
            tvAgeRange = view.findViewById(R.id.tvAgeRange);
            tvDateAchieved = view.findViewById(R.id.tvDateAchieved);
            tvAge = view.findViewById(R.id.tvAge);
            tvAgeValue = view.findViewById(R.id.tvAgeValue);
            tvItem = view.findViewById(R.id.tvItem);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDateValue = view.findViewById(R.id.tvDateValue);
            tvAdminValue = view.findViewById(R.id.tvAdminValue);
            itemLayoutHidden = view.findViewById(R.id.itemLayoutHidden);
            ivArrowHidden = view.findViewById(R.id.ivArrowHidden);
            ivArrowVisible = view.findViewById(R.id.ivArrowVisible);
            itemLayoutVisible = view.findViewById(R.id.itemLayoutVisible);
            itemLayoutInteractionVisible = view.findViewById(R.id.itemLayoutInteractionVisible);
            actionButtons = view.findViewById(R.id.layout_progress_manage_element_item_buttons);
            btnPhoto = actionButtons.getButton1View();
            btnVideo = actionButtons.getButton2View();
            btnObservation = actionButtons.getButton3View();
            btnStep = actionButtons.getButton4View();
            btnStepSample = actionButtons.getButton5View();
            ivCheckPointCol = view.findViewById(R.id.ivCheckPointCollapsed);
            ivCheckPointExp = view.findViewById(R.id.ivCheckPointExpanded);
        }


        @Override
        protected void collapseView(int newPosition) {
            super.collapseView(newPosition);
            LogApp.debug("ProgressManagePresenter", "collapseView");
        }

        void showProgressDateDialogFormat(Context context, String childId, String progressId, String key, boolean isClear) {
            Calendar calendar = TotalApp.getCalendar();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);

            // The dialog opens on the date from TotalApp's calendar. The listener is null because
            // the positive button below is replaced and reads the picker directly.
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DatePickerDialogStyle, null, mYear, mMonth, mDay);
            datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "Done",
                    (dialog, which) -> {
                        // DatePicker months are zero-based, so one is added, and both month and
                        // day are zero-padded. For example, month index 2 and day 5 become "-03"
                        // and "-05".
                        String date = String.valueOf(datePickerDialog.getDatePicker().getYear())
                                + "-"
                                + (datePickerDialog.getDatePicker().getMonth() + 1 < 10 ? "0" + (datePickerDialog.getDatePicker().getMonth() + 1) : String.valueOf(datePickerDialog.getDatePicker().getMonth() + 1)) +
                                "-" +
                                (datePickerDialog.getDatePicker().getDayOfMonth() < 10 ? "0" + datePickerDialog.getDatePicker().getDayOfMonth() : String.valueOf(datePickerDialog.getDatePicker().getDayOfMonth()));


                        // Each request carries a single-element key list holding this row's item
                        // key.
                        List<String> itemKeys = new ArrayList<>();
                        itemKeys.add(key);
                        AchievedProgressModel achievedProgressModel = new AchievedProgressModel(Long.parseLong(childId), itemKeys, date);

                        // The presenter receives the request model, this row's id and the same
                        // date string.
                        presenter.setDateAchieve(achievedProgressModel, progressId, date);
                        dialog.dismiss();
                    });
            // The negative button is labelled clear or cancel depending on isClear.
            datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, context.getString(isClear ? R.string.btn_clear : R.string.btn_cancel),
                    (dialog, which) -> {

                        // The dialog closes first. Only in clear mode is a request sent, with an
                        // empty date string in place of a picked date.
                        dialog.dismiss();
                        if (isClear) {
                            List<String> itemKeys = new ArrayList<>();
                            itemKeys.add(key);
                            AchievedProgressModel achievedProgressModel = new AchievedProgressModel(Long.parseLong(childId), itemKeys, "");
                            presenter.setDateAchieve(achievedProgressModel, progressId, "");
                        }
                    });
            // Hides the calendar view, so only the date picker's fields are shown.
            datePickerDialog.getDatePicker().setCalendarViewShown(false);
            //show dialog
            datePickerDialog.show();
        }
    }
}
