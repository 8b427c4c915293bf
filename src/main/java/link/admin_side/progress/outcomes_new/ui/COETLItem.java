/*
 * A checkbox row for a FlexibleAdapter list. It shows a title and keeps its checked state in the
 * item rather than in the view, so each bind copies that state to the checkbox. It can also be
 * kept or hidden by a lowercase search string matched against its title. The view holder looks up
 * the row's views once, and bindViewHolder fills them and wires the checkbox to the item.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

public class COETLItem extends AbstractItem<COETLItem.COETLViewHolder> implements IHeader<COETLItem.COETLViewHolder>, IFilterable<String> {

    /**
     * The item's own state is what counts: bindViewHolder copies it to the checkbox and the click
     * listener flips it, so a recycled view never carries another item's tick.
     */
    private boolean isSelected = false;
    private final String coetlId;

    /**
     * The selected argument sets the starting tick, for example from a stored choice; coetlId is
     * kept apart from the adapter id passed to super.
     */
    public COETLItem(String id, String title, String coetlId, boolean selected) {
        super(id);
        this.title = title;
        this.coetlId = coetlId;
        this.isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getCoetlId() {
        return coetlId;
    }

    @Override
    public COETLItem.COETLViewHolder createViewHolder(View inflateView, FlexibleAdapter<IFlexible> adapter) {
        return new COETLItem.COETLViewHolder(inflateView, adapter, title);
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, COETLViewHolder holder, int position, List payloads) {

        holder.tvTitle.setText(title);
        holder.chk.setChecked(isSelected);

        // The listener is set again on every bind, so a recycled checkbox toggles the item bound
        // to it now and not one it showed before.
        holder.chk.setOnClickListener(v -> {
            isSelected = !isSelected;
            holder.chk.setChecked(isSelected);
        });
    }


    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed; the constraint is used as given, so a title of
        // "Maths" matches "mat" but not "Mat". A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_coetl_selector_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the row fill a whole line in a grid layout.
        return spanCount;
    }

    static class COETLViewHolder extends FlexibleViewHolder {

        final View root;
        final TextView tvTitle;
        final CheckBox chk;

        COETLViewHolder(View view, FlexibleAdapter adapter, String title) {
            super(view, adapter, false);
            root = view.findViewById(R.id.coetl_selector_root);
            tvTitle = view.findViewById(R.id.coetl_selector_txt);
            chk = view.findViewById(R.id.coetl_selector_chk);
        }
    }
}
