/*
 * Header at the top of a parent's video gallery: a child card with name, room, age in months, date
 * of birth and photo, an optional help text, and a toggle between grid and list layouts. The help
 * text comes from one of three cases: a month containing "tab", a non-null pushModel, or a numeric
 * month and year. Taps on either toggle reach the host through FrameBinder, with 1 for grid and 2
 * for list. setType and setInfocellVisibility only change fields, so they take effect at the next
 * bind.
 */
package link.parent_side.gallery.models;

import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.LogApp;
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
import link.parent_side.gallery.data.GalleriesPhotoItems;

public class GalleryVideoParentViewHead extends AbstractItem<GalleryVideoParentViewHead.UCViewHolder> {

    /**
     * Receives the toggle clicks from the holder: 1 for grid, 2 for list.
     */
    FrameBinder frameBinder;
    private GalleriesPhotoItems.ParentPhotoItem child;
    private String month;
    private String typeGall;
    private String year;
    private boolean isInfoCellVisible;
    /**
     * 1 means grid layout; any other value is treated as list when binding.
     */
    int type = 1;
    /**
     * When non-null and month has no "tab", the help text uses the push wording, which leaves out
     * the year.
     */
    PushModel pushModel;



    public GalleryVideoParentViewHead(FrameBinder frameBinder,
                                      GalleriesPhotoItems.ParentPhotoItem child,
                                      String typeGall,
                                      String month,
                                      String year,
                                      PushModel pushModel,
                                      int type ) {
        // Every header gets the same fixed id "UC" rather than one derived from its data.
        super("UC");
        this.frameBinder = frameBinder;
        this.child = child;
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

    @Override
    public UCViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new UCViewHolder(view, adapter, frameBinder);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.gallery_view_video_parent_header;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, UCViewHolder holder, int position, List payloads) {
        holder.itemView.getContext();

        LeftAvatarCard infoCellRightAvatar = holder.infoCellRightAvatar;

        // Clears the card's table first, because a recycled holder may still hold rows from an
        // earlier bind.
        infoCellRightAvatar.getTableView().removeAllViews();

        LogApp.debug("VideoRefactor"," typeGall "+typeGall);

        // A month value containing "tab" takes this branch; here year is upper-cased and passed
        // through JsonUtils.getAspectsWBFullName before it goes into the text.
        if (month.contains("tab")) {
            infoCellRightAvatar.setChildName(child.getFullName());
            infoCellRightAvatar.setChildRoom(child.getRoomTitle());
            infoCellRightAvatar.setChildAge(child.getAgeInMonths());
            infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
            // Outside the British region the literal "Wellbeing" replaces typeGall in the help
            // text.
            holder.helperView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(R.string.ps_videos_gallery_view_infocell_android, child.getFirstName(),(TotalApp.isRegionBritish() ? typeGall : "Wellbeing") ,JsonUtils.getAspectsWBFullName(year.toUpperCase())))));
        }else {
            // Outside the "tab" case month must be a numeric string, or parseInt throws. Calendar
            // months start at 0, so "3" is stored as 2.
            Calendar c = Calendar.getInstance(Locale.UK);
            c.set(Calendar.MONTH, Integer.parseInt(month) - 1);

            if(pushModel != null) {
                infoCellRightAvatar.setChildName(child.getFullName());
                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
                infoCellRightAvatar.setChildAge(child.getAgeInMonths());
                infoCellRightAvatar.setChildRoom(child.getRoomTitle());
                holder.helperView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(R.string.ps_videos_gallery_view_infocell_push_android, child.getFirstName(),  (TotalApp.isRegionBritish() ? typeGall : "Wellbeing") ))));
            }else {
                // Only this branch parses year, so year must be numeric here but may be anything
                // in the push case.
                c.set(Calendar.YEAR, Integer.parseInt(year));
                infoCellRightAvatar.setChildName(child.getFullName());
                infoCellRightAvatar.setChildDOB(new DateFormat(DateUtils.getRightDate(child.getBirth())).getCurrentDateFormat());
                infoCellRightAvatar.setChildAge(child.getAgeInMonths());
                infoCellRightAvatar.setChildRoom(child.getRoomTitle());
                holder.helperView.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(holder.itemView.getResources().getString(R.string.ps_videos_gallery_view_infocell_android, child.getFirstName(),  (TotalApp.isRegionBritish() ? typeGall : "Wellbeing") , year.toUpperCase()))));
            }
        }

        infoCellRightAvatar.loadAvatar(child.getImage());
        // Controlled by setInfocellVisibility; the field defaults to false, so the help text stays
        // hidden until that is set.
        holder.helperView.setVisibility(isInfoCellVisible ? View.VISIBLE : View.GONE);

        // With type 1 the grid icon is checked and its indicator shown, and the list ones are
        // unchecked and hidden; any other type gives the reverse.
        boolean isGrid = type == 1;
        holder.imageViewGrid.setChecked(isGrid);
        holder.gridIndicator.setVisibility(isGrid? View.VISIBLE : View.GONE);

        holder.imageViewList.setChecked(!isGrid);
        holder.listIndicator.setVisibility(isGrid? View.GONE : View.VISIBLE);


    }

    @Override
    public String toString() {
        return "GalleryVideoParentViewHead[" + super.toString() + "]";
    }
    static class UCViewHolder extends BaseHeadFlexibleViewHolder {

        final LeftAvatarCard infoCellRightAvatar;
        final InfocellHelperView helperView;
        final CheckableImageView imageViewList;
        final CheckableImageView imageViewGrid;
        final FrameLayout layoutList;
        final FrameLayout layoutGrid;
        final View gridIndicator;
        final View listIndicator;
        /**
         * Each icon click is forwarded to its frame with performClick, so tapping the icon or the
         * frame around it sends the same id to frameBinder. setFullSpan makes the header span
         * every column.
         */
        UCViewHolder(View view, FlexibleAdapter adapter, FrameBinder frameBinder) {
            super(view, adapter);
            infoCellRightAvatar = view.findViewById(R.id.ps_galleries_child_card);
            helperView = view.findViewById(R.id.ps_galleries_infocell_helper);

            this.imageViewList = view.findViewById(R.id.imgList);
            this.imageViewGrid = view.findViewById(R.id.imgGrid);

            this.gridIndicator = view.findViewById(R.id.gridIndicator);
            this.listIndicator = view.findViewById(R.id.listIndicator);

            this.layoutGrid = view.findViewById(R.id.frameGrid);
            this.layoutList = view.findViewById(R.id.frameList);

            imageViewGrid.setOnClickListener(v -> layoutGrid.performClick());
            imageViewList.setOnClickListener(v -> layoutList.performClick());
            layoutGrid.setOnClickListener(v -> frameBinder.onFrameClick(1));
            layoutList.setOnClickListener(v -> frameBinder.onFrameClick(2));
            setFullSpan(true);
        } }




    public void setType(int type) {
        this.type = type;
    }

    public void setInfocellVisibility(boolean isInfoCellVisible) {
        this.isInfoCellVisible = isInfoCellVisible;
    }




    /**
     * Implemented by the host to switch layouts; frameId is 1 for grid and 2 for list.
     */
    public  interface FrameBinder {
        void onFrameClick(int frameId);
    }





}
