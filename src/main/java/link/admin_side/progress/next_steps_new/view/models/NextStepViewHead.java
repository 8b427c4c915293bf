/*
 * Header for the next-steps view that shows the child's info card (avatar, full name, birth date,
 * age, room), an info-cell message, an optional AOL picker and a search box. createViewHolder
 * builds the holder, whose constructor wires its search box to this header, and then switches the
 * card, info cell and search on. bindViewHolder runs the base header bind first, then fills in the
 * child data and picks the staff or parent wording. filter keeps the header in place during
 * searches.
 */
package link.admin_side.progress.next_steps_new.view.models;

import android.content.Context;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.babysdays.R;
import link.general.SearchBinder;
import link.general.models.BaseChild;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.view.AOLPickerView;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class NextStepViewHead extends BaseFlexibleHeader {
    AOLEstablishOperations.AOLPicker aolPicker;
    BaseChild baseChildObject;
    /**
     * Selects the parent wording of the info-cell message in bindViewHolder.
     */
    private boolean isParent;

    /**
     * Same as the four-argument constructor with isParent set to false.
     */
    public NextStepViewHead(SearchBinder searchBinder,
                            AOLEstablishOperations.AOLPicker aolPicker,
                            BaseChild baseChildObject) {
        this(searchBinder, aolPicker, baseChildObject, false);
    }

    public NextStepViewHead(SearchBinder searchBinder,
                            AOLEstablishOperations.AOLPicker aolPicker,
                            BaseChild baseChildObject,
                            boolean isParent) {
        super(searchBinder);
        this.aolPicker = aolPicker;
        this.baseChildObject = baseChildObject;
        this.isParent = isParent;
    }


    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH createViewHolder(View view, FlexibleAdapter adapter) {
        NextStepViewHead.PendingObservationViewHolder viewHolder = new NextStepViewHead.PendingObservationViewHolder(view, adapter);
        // The card, info cell and search are switched on before the holder is returned.
        initViewHolder(viewHolder);
        return viewHolder;
    }

    @Override
    public void initViewHolder(BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH viewHolder) {
        // These flags are set on the header itself; the holder argument is not read.
        setCardVisible(true);
        setInfoCellEnabled(true);
        setSearchEnabled(true);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH viewHolder, int position, List payloads) {
        // The base header bind runs first, and the child-specific fields are filled after it.
        super.bindViewHolder((FlexibleAdapter<IFlexible<?>>) adapter, viewHolder, position, payloads);


        Context context = viewHolder.getContentView().getContext();
        NextStepViewHead.PendingObservationViewHolder holder = (NextStepViewHead.PendingObservationViewHolder) viewHolder;


        // With no picker the picker view is hidden; with one it is shown again, so a recycled
        // holder follows the header it is bound to.
        if (aolPicker == null) {
            // With no picker the picker view is hidden; with a picker it is shown again and given
            // that picker.
            holder.aolPickerView.setVisibility(View.GONE);
        } else {
            holder.aolPickerView.setVisibility(View.VISIBLE);
            holder.aolPickerView.setAolPicker(aolPicker);
        }

        LeftAvatarCard infoCard = holder.getCard();
        infoCard.loadAvatar(baseChildObject.getImage());
        // The full name is the first name, a space, then the last name.
        String name = String.format("%1$s %2$s", baseChildObject.getFirstName(), baseChildObject.getLastName());
        infoCard.setChildName(name);
        // The card's table rows are cleared on each bind so a recycled holder keeps no rows from
        // an earlier bind.
        infoCard.getTableView().removeAllViews();
        infoCard.setChildDOB(new DateFormat(baseChildObject.getBirth()).getCurrentDateFormat());
        infoCard.setChildAge(DateUtils.getStringAge(baseChildObject.getBirth()));
        infoCard.setChildRoom(baseChildObject.getRoomTitle());


        // Both message strings are formatted with the child's first name; isParent picks which one
        // is used.
        viewHolder.getInfocellHelperView().setText(context.getString(isParent ?
                R.string.parent_NS_VIEW : R.string.next_viewStep, baseChildObject.getFirstName()));

        holder.tvText.setText(context.getString(R.string.next_viewElse, baseChildObject.getFirstName()));
        // The extra body text is visible only while the info cell is visible.
        holder.tvText.setVisibility(getIsInfocellVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public String toString() {
        return "NextStepViewHead[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // we never filter out the Header Item
        return true;
    }

    /**
     * This method must return the layout Resource for your Header.
     * <p>While inflating the layout you are able to create your ViewHolder.</p>
     *
     * @return the layout resource id
     */
    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_view_head;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the whole span count makes the header fill a full grid row.
        return spanCount;
    }

    class PendingObservationViewHolder extends BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH {
        AOLPickerView aolPickerView;
        InfocellHelperView tvText;

        /**
         * Default constructor.
         *
         * @param view    The {@link View} being hosted in this ViewHolder
         * @param adapter The {@link FlexibleAdapter} instance managing this ViewHolder
         */
        PendingObservationViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);

            aolPickerView = view.findViewById(R.id.aolChooser);
            // Because this is an inner class, the search box is bound to the header instance that
            // created this holder.
            NextStepViewHead.this.bindSearch(getEditTextSearch());
            tvText = view.findViewById(R.id.textViewBody2);
        }
    }
}
