/*
 * Shows a spoiler row whose checkbox selects or clears every child at once. A click flips the
 * stored flag and passes the new value to ItemClickable.onAllItems, which performs the actual
 * selection. Bind pushes the flag back onto the spoiler so a recycled view shows this row's state.
 */
package link.general.selectors.children.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.selectors.children.ItemClickable;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.RightCheckboxSpoiler;

public class ChildrenSpoilerCheckAllItem extends AbstractItem<ChildrenSpoilerCheckAllItem.ChildrenSelectViewHolder>
        implements IFilterable<String> {

    ItemClickable itemClickable;
    String title;
    /**
     * Stays false with the three-argument constructor; setSelected lets the owner keep it in step
     * after individual rows change.
     */
    private boolean isSelected;

    public ChildrenSpoilerCheckAllItem(String id, String title, ItemClickable itemClickable) {
        super(id);
        this.title = title;
        this.itemClickable = itemClickable;
    }

    public ChildrenSpoilerCheckAllItem(String id, String title, ItemClickable itemClickable, boolean isSelected) {
        super(id);
        this.title = title;
        this.itemClickable = itemClickable;
        this.isSelected = isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public ChildrenSelectViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildrenSelectViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, ChildrenSelectViewHolder holder,
                               int position, List payloads) {
        holder.checkboxSpoiler
                .setText(title)
                .setChecked(isSelected)
                .setOnClickListener(view -> {
                    // The flag is flipped before the callback, so onAllItems receives the new
                    // state, for example true when the row was unchecked.
                    isSelected = !isSelected;
                    itemClickable.onAllItems(isSelected);
                });
    }

    @Override
    public String toString() {
        return "ChildrenSpoilerCheckAllItem[" + super.toString() + "]";
    }

    @Override
    public boolean filter(String constraint) {
        // Always returns false, so this row never counts as a search match.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.spoiler_check_all;
    }

    static final class ChildrenSelectViewHolder extends BaseFlexibleViewHolder {

        final RightCheckboxSpoiler checkboxSpoiler;

        public ChildrenSelectViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // check_all_checkbox must exist in the spoiler_check_all layout.
            checkboxSpoiler = view.findViewById(R.id.check_all_checkbox);
        }
    }
}
