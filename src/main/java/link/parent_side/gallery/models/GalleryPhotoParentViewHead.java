/*
 * Header row for the parent photo gallery, showing the child's avatar card, an optional info cell
 * and the grid and list toggles. bindViewHolder fills the card from the ParentPhotoItem, builds
 * the info text from month, year and typeGall, and marks the toggle matching type. Taps on the
 * toggles reach FrameBinder with 1 for grid and 2 for list. onToolBarInfoButtonClick and setType
 * only change fields, so the caller must rebind the header for the change to appear.
 */
package link.parent_side.gallery.models;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.push.PushModel;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged.ParentPhotoItem;

public class GalleryPhotoParentViewHead extends AbstractItem<GalleryPhotoParentViewHead.UCViewHolder> {

    FrameBinder frameBinder;
    private ParentPhotoItem parentItem;
    private String month;
    private String year;
    private String typeGall;
    PushModel pushModel;
    /**
     * 1 means grid and any other value means list, matching the codes sent to FrameBinder.
     */
    int type = 1;

    public GalleryPhotoParentViewHead(FrameBinder frameBinder, ParentPhotoItem item, String typeGall, String month, String year, PushModel pushModel, int type) {
        super(null);
        this.frameBinder = frameBinder;
        this.parentItem = item;
        this.typeGall = typeGall;
        this.month = month;
        this.year = year;
        this.pushModel = pushModel;
        this.type = type;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Read only by bindViewHolder and flipped by onToolBarInfoButtonClick; it starts hidden.
     */
    private Boolean isInfoCellVisible = false;

    @Override
    public UCViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new UCViewHolder(view, adapter, frameBinder);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter,
                               final UCViewHolder holder,
                               int position,
                               List payloads) {

        Context context = holder.getContentView().getContext();
        // With the info cell shown, the card's bottom margin is 0; otherwise it is a fixed
        // dimension resource in pixels. The LayoutParams are written back so the new margin takes
        // effect.
        holder.infocellHelperView.setVisibility(isInfoCellVisible ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.card.getLayoutParams();
        lp.bottomMargin = isInfoCellVisible
                ? 0
                : context.getResources().getDimensionPixelSize(R.dimen.figma_margin_4);

        holder.card.setLayoutParams(lp);

        // When parentItem is null, the card and info text are left as they are and only the
        // toggles are bound.
        if (parentItem != null) {
            holder.card.loadAvatar(parentItem.getImage());
            holder.card.setChildName(parentItem.getFullName());
            // Clears the card's table before the other fields are set, so views added to it on an
            // earlier bind are dropped.
            holder.card.getTableView().removeAllViews();
            holder.card.setChildDOB(new DateFormat(DateUtils.getRightDate(parentItem.getBirth())).getCurrentDateFormat());
            // getAge returns text that must parse as an integer, or valueOf throws
            // NumberFormatException.
            holder.card.setChildAge(Integer.valueOf(DateUtils.getAge(parentItem.getBirth())));
            holder.card.setChildRoom(parentItem.getRoomTitle());

            Spanned text;
            // The push-style text is used when month is set without tab and typeGall is set
            // without progress, for example month 3 with any typeGall lacking progress. A null
            // month or typeGall, a month containing tab, or a typeGall containing progress falls
            // to the aspect text.
            if (month != null && !month.contains("tab") && typeGall!= null && !typeGall.contains("progress")) {

                Calendar cal = Calendar.getInstance(Locale.UK);
                // month must parse as an integer here, and year too when pushModel is null, or
                // parseInt throws NumberFormatException.
                cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);

                if (pushModel == null) {
                    cal.set(Calendar.YEAR, Integer.parseInt(year));
                }

                String textCell = holder.itemView.getResources().getString(R.string.ps_photographs_view_infocell_pushModel_android, parentItem.getFirstName(), typeGall);
                text = Html.fromHtml(TextUtils.replaceParagraphCharacter(textCell));
            } else {
                String formatString;
                // Both regions fill the same string with the first name, typeGall and a full name
                // looked up from year; they differ only in which JsonUtils lookup is used.
                if (TotalApp.isRegionBritish()) {
                    String conYear = JsonUtils.getAspectFullName(year);
                    formatString = holder.itemView.getResources().getString(R.string.ps_photographs_view_infocell_android, parentItem.getFirstName(), typeGall, conYear);
                } else {
                    String conYear = JsonUtils.getAspectsWBFullName(year);
                    formatString = holder.itemView.getResources().getString(R.string.ps_photographs_view_infocell_android, parentItem.getFirstName(), typeGall, conYear);
                }
                text = Html.fromHtml(TextUtils.replaceParagraphCharacter(formatString));
            }

            holder.infocellHelperView.setText(text);
        }

        // Reflect the current layout type in the grid/list toggles
        boolean isGrid = type == 1;
        // Exactly one toggle is checked and shows its indicator: type 1 checks grid, and type 2 or
        // any other value checks list.
        holder.imageViewGrid.setChecked(isGrid);
        holder.gridIndicator.setVisibility(isGrid ? View.VISIBLE : View.GONE);

        holder.imageViewList.setChecked(!isGrid);
        holder.listIndicator.setVisibility(!isGrid ? View.VISIBLE : View.GONE);
    }

    @Override
    public String toString() {
        return "GalleryPhotoParentViewHead[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_view_parent_photo_header;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    public void onToolBarInfoButtonClick() {
        isInfoCellVisible = !isInfoCellVisible;
    }

    public void setType(int type) {
        this.type = type;
    }

    static class UCViewHolder extends BaseHeadFlexibleViewHolder {

        final InfocellHelperView infocellHelperView;
        final LeftAvatarCard card;
        final CheckableImageView imageViewList;
        final CheckableImageView imageViewGrid;
        final View gridIndicator;
        final View listIndicator;
        final FrameLayout layoutGrid;
        final FrameLayout layoutList;

        UCViewHolder(View view, FlexibleAdapter<?> adapter, FrameBinder binder) {
            super(view, adapter);
            card = view.findViewById(R.id.gallery_view_parent_photo_left_avatar_card);
            imageViewList = view.findViewById(R.id.imgList);
            imageViewGrid = view.findViewById(R.id.imgGrid);
            gridIndicator = view.findViewById(R.id.gridIndicator);
            listIndicator = view.findViewById(R.id.listIndicator);
            layoutGrid = view.findViewById(R.id.frameGrid);
            layoutList = view.findViewById(R.id.frameList);

            // Image taps are forwarded with performClick, so both the icon and its frame go
            // through the single frame listener below.
            imageViewGrid.setOnClickListener(view1 -> layoutGrid.performClick());
            imageViewList.setOnClickListener(view1 -> layoutList.performClick());

            layoutGrid.setOnClickListener(view1 -> binder.onFrameClick(1));
            layoutList.setOnClickListener(view1 -> binder.onFrameClick(2));

            infocellHelperView = view.findViewById(R.id.base_flexible_header_info_cell);
            // Together with getSpanSize returning spanCount, this keeps the header across the full
            // width.
            setFullSpan(true);
        }
    }

    public interface FrameBinder {
        void onFrameClick(int layoutType);
    }
}
