/*
 * A header row for the same adapter that only shows a title. Its filter always passes, so it stays
 * visible whatever the search text, and it spans the full width like the checkbox rows below it.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;

public class COETLTitleItem extends AbstractItem<COETLTitleItem.COETLTitleViewHolder> implements IHeader<COETLTitleItem.COETLTitleViewHolder>, IFilterable<String> {

    /**
     * Only the adapter id and the title are stored; the row has no selection state.
     */
    public COETLTitleItem(String id, String title) {
        super(id);
        this.title = title;
    }

    @Override
    public COETLTitleViewHolder createViewHolder(View inflateView, FlexibleAdapter<IFlexible> adapter) {
        return new COETLTitleViewHolder(inflateView, adapter, title);
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, COETLTitleViewHolder holder, int position, List payloads) {

        // Only the title is bound, so binding has no listener or state to reset.
        holder.tvTitle.setText(title);
    }


    @Override
    public boolean filter(String constraint) {
        // Returning true keeps the header in the list for any constraint, even when none of the
        // rows under it match.
        return true;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_coetl_selector_title_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Taking every span puts the header on its own line in a grid.
        return spanCount;
    }

    static class COETLTitleViewHolder extends FlexibleViewHolder {

        final TextView tvTitle;

        COETLTitleViewHolder(View view, FlexibleAdapter adapter, String title) {
            super(view, adapter, false);
            // Only the title view is looked up; the layout is expected to contain that id.
            tvTitle = view.findViewById(R.id.coetl_selector_title);
        }
    }
}
