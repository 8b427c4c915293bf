/*
 * A list row that shows an AOL picker. The constructor stores the picker and a child, and binding
 * hands the picker to the AOLPickerView that the holder found in the row's layout. The row fills
 * the whole grid width and passes every filter.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.view.AOLPickerView;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;

public class NextStepsIlpAolPickerItem extends AbstractItem<NextStepsIlpAolPickerItem.NextStepsIlpAolPickerViewHolder>
        implements IFilterable<String> {

    AOLEstablishOperations.AOLPicker aolPicker;
    BaseChild baseChildObject;

    public NextStepsIlpAolPickerItem(AOLEstablishOperations.AOLPicker aolPicker, BaseChild baseChild) {
        // Every instance is given the same id string.
        super("NextStepViewHead");
        this.aolPicker = aolPicker;
        this.baseChildObject = baseChild;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ns_ilp_aol_picker;
    }

    @Override
    public NextStepsIlpAolPickerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepsIlpAolPickerViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, NextStepsIlpAolPickerViewHolder holder, int position, List payloads) {

        // Only the picker is pushed into the view on each bind; the stored child is not used here.
        holder.aolPickerView.setAolPicker(aolPicker);

    }


    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row take a whole grid line.
        return spanCount;
    }


    @Override
    public String toString() {
        return "NextStepsIlpAolPicker[" + super.toString() + "]";
    }


    @Override
    public boolean filter(String constraint) {
        // Always true, so a search constraint never hides this row.
        return true;
    }

    public static class NextStepsIlpAolPickerViewHolder extends BaseHeadFlexibleViewHolder {

        AOLPickerView aolPickerView;

        public NextStepsIlpAolPickerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Looked up once per holder, so binding only sets data; the layout from getLayoutRes
            // must contain the aolChooser view.
            aolPickerView = view.findViewById(R.id.aolChooser);
        }
    }
}
