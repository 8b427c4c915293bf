/*
 * Builds the header row of a gallery media screen: a child card, an HTML info line whose string
 * resource and arguments depend on the gallery type, month and region, and a grid/list switch.
 * bindViewHolder reads the stored fields on every bind, so setType and setInfocellVisibility take
 * effect only when the adapter binds the item again. The view holder wires both switch icons to
 * their frames, and each frame reports 1 (grid) or 2 (list) through FrameBinder, the same values
 * bindViewHolder compares against type. The row spans all grid columns through getSpanSize and
 * setFullSpan.
 */
package link.admin_side.galleries.models;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.push.PushModel;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.JsonUtils;
import link.general.utils.TextUtils;

public class GalleriesViewHeaderItem extends AbstractItem<GalleriesViewHeaderItem.UCViewHolder> {

    /**
     * Month number as text, or a value containing "tab". In the dated branch it is parsed and
     * reduced by one because Calendar months start at zero, so "3" sets MONTH to 2.
     */
    private final String month;
    /**
     * Parsed as a year only in the dated, non-push branch. Otherwise it is upper-cased and used as
     * the key for the aspect name lookups.
     */
    private final String year;
    private final PushModel pushModel;
    private final FrameBinder frameBinder;
    private final String typeGall;
    private final boolean isPhoto;
    private BaseChild child;
    private boolean isInfoCellVisible;
    /**
     * 1 selects the grid view and any other value selects the list view. The constructor replaces
     * this initial value with initialType.
     */
    private int type = 1;

    public GalleriesViewHeaderItem(FrameBinder frameBinder, BaseChild child, String typeGall, String month, String year, PushModel pushModel, int initialType, boolean isPhoto) {
        super("GalleriesViewHeaderItem");
        this.frameBinder = frameBinder;
        this.child = child;
        this.typeGall = typeGall;
        this.month = month;
        this.year = year;
        this.pushModel = pushModel;
        this.type = initialType;
        this.isPhoto = isPhoto;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public UCViewHolder createViewHolder(View view, FlexibleAdapter  adapter ) {
        return new UCViewHolder(view,  adapter , frameBinder);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter  adapter, UCViewHolder holder, int position, List payloads) {
        final Context context = holder.itemView.getContext();
        // Without a child, the card is not updated and the info text below stays empty.
        if (child != null) {
            holder.infoCellRightAvatar.loadAvatar(child.getImage());
            holder.infoCellRightAvatar.setChildName(child.getFullName());
            holder.infoCellRightAvatar.showTableView();
            holder.infoCellRightAvatar.getTableView().removeAllViews();
            holder.infoCellRightAvatar.setChildDOB(child.getBirthFormatted());
            holder.infoCellRightAvatar.setChildAge(child.getAgeFormatted(context));
            holder.infoCellRightAvatar.setChildRoom(child.getRoomTitle());
        }

        String month = this.month;
        int res_info_cell = R.string.photographs_generalGallery_view_infocell_android;
        CharSequence infoCellText = "";

        // The dated branch needs a non-null month without "tab" and a typeGall of general or
        // parent, with case ignored. Other headers fall through to the regional branches, where
        // year holds an aspect code instead of a year.
        if (month != null && !month.contains("tab") && ("general".equalsIgnoreCase(typeGall) || "parent".equalsIgnoreCase(typeGall))) {
            Calendar calendar = Calendar.getInstance(Locale.UK);
            calendar.set(Calendar.MONTH, Integer.parseInt(this.month) - 1);
            // With a push model, the push strings take only the child's full name and typeGall, so
            // the calendar date is not part of the text.
            if (pushModel != null) {
                res_info_cell = isPhoto ?
                        R.string.photographs_generalGallery_view_infocell_pushModel_android :
                        R.string.videos_gallery_view_infocell_pushModel_android;
                if (child != null)
                    infoCellText = Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(res_info_cell, child.getFullName(), typeGall)));
            } else {
                // For example, month "3" and a four-digit year put the calendar in that month and
                // year, and getMonthShortYearFormat supplies it as the third string argument.
                calendar.set(Calendar.YEAR, Integer.parseInt(year));
                if (!isPhoto) res_info_cell = R.string.videos_gallery_view_infocell_android;
                if (child != null)
                    infoCellText = Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(res_info_cell, child.getFullName(), typeGall,
                            new DateFormat(calendar).getMonthShortYearFormat())));
            }
        } else if (TotalApp.isRegionBritish()) {
            if (!isPhoto)
                res_info_cell = R.string.videos_gallery_view_infocell_android;
            if (child != null)
                infoCellText = Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(res_info_cell,
                        child.getFullName(), typeGall, JsonUtils.getAspectFullName(year.toUpperCase()))));
        } else {
            // Other regions use wellbeing strings, which take the child's first name rather than
            // the full name, plus a wellbeing aspect name.
            res_info_cell = isPhoto ? R.string.galleriesWellbeing : R.string.galleriesVideoWellbeing;
            if (child != null) {
                infoCellText = context.getString(res_info_cell, child.getFirstName(), JsonUtils.getAspectsWBFullName(year.toUpperCase()));
            }
        }
        // If no child is set, infoCellText is still the empty string at this point.
        holder.infocellHelper.setText(infoCellText);
        holder.infocellHelper.setVisibility(isInfoCellVisible ? View.VISIBLE: View.GONE);
        // For example, type 2 checks the list icon, hides the grid indicator and shows the list
        // indicator.
        boolean gridSelected = type == 1;
        holder.imageViewGrid.setChecked(gridSelected);
        holder.gridIndicator.setVisibility(gridSelected ? View.VISIBLE: View.GONE);
        holder.imageViewList.setChecked(!gridSelected);
        holder.listIndicator.setVisibility(gridSelected ? View.GONE: View.VISIBLE);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInfocellVisibility(boolean isInfoCellVisible) {
        this.isInfoCellVisible = isInfoCellVisible;
    }

    @Override
    public String toString() {
        return "GalleryPhotoParentViewHead[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_media_view_header;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    /**
     * Looks up the header views once at creation. setFullSpan keeps the row across all columns,
     * matching getSpanSize.
     */
    static class UCViewHolder extends BaseHeadFlexibleViewHolder {

        final LeftAvatarCard infoCellRightAvatar;
        final InfocellHelperView infocellHelper;
        final CheckableImageView imageViewList;
        final CheckableImageView imageViewGrid;
        final View gridIndicator;
        final View listIndicator;
        final FrameLayout layoutGrid;
        final FrameLayout layoutList;

        UCViewHolder(View itemView, FlexibleAdapter adapter, final FrameBinder frameBinder) {
            super(itemView, adapter);
            infoCellRightAvatar = itemView.findViewById(R.id.galleries_child_card);
            infocellHelper = itemView.findViewById(R.id.galleries_infocell_helper);
            imageViewList = itemView.findViewById(R.id.imgList);
            imageViewGrid = itemView.findViewById(R.id.imgGrid);
            gridIndicator = itemView.findViewById(R.id.gridIndicator);
            listIndicator = itemView.findViewById(R.id.listIndicator);
            layoutGrid = itemView.findViewById(R.id.frameGrid);
            layoutList = itemView.findViewById(R.id.frameList);
            // performClick runs the frame's own listener below, so an icon click and a frame click
            // report the same frame number.
            imageViewGrid.setOnClickListener(v -> layoutGrid.performClick());
            imageViewList.setOnClickListener(v -> layoutList.performClick());
            layoutGrid.setOnClickListener(v-> frameBinder.onFrameClick(1));
            layoutList.setOnClickListener(v-> frameBinder.onFrameClick(2));
            setFullSpan(true);
        }
    }

    /**
     * Callback for the grid/list switch: frame is 1 for grid or 2 for list.
     */
    public interface FrameBinder {
        void onFrameClick(int frame);
    }
}
