/*
 * A list item for a flexible adapter that shows a search text field. It supplies the layout and
 * builds a holder that finds the search field by id, and it keeps the section header the adapter
 * assigns. Binding does nothing, and the filter accepts every constraint, so the item stays in the
 * list under any filter. Its fast-scroll bubble text is a fixed label.
 */
package link.admin_side.daily.daily_notes.overview.models;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.ui.adapter.BaseFlexibleViewHolder;

/**
 * Passes an empty string to the base item, so every instance carries the same identity value.
 */
public class DailyNotesEditSearchItem extends AbstractItem<DailyNotesEditSearchItem.PrivateMsgViewHolder> implements IFilterable<String>,
        ISectionable<DailyNotesEditSearchItem.PrivateMsgViewHolder, IHeader> {

    IHeader header;
    Context context;
    SearchBinder searchBinder;

    public DailyNotesEditSearchItem(Context context, SearchBinder searchBinder) {
        super("");
        this.context = context;
        this.searchBinder = searchBinder;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_daily_notes_edit_item;
    }

    @Override
    public PrivateMsgViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PrivateMsgViewHolder(view, adapter, searchBinder);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "PrivateMsgOverviewItem[" + super.toString() + "]";
    }

    /**
     * Left empty: the holder already holds its search field from construction, and nothing per
     * position is bound.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PrivateMsgViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean filter(String constraint) {
        return true;
    }

    @Override
    public String getBubbleText(int position) {
        return "EditSearch";
    }

    /**
     * Holds the search field, looked up once when the holder is built.
     */
    static final class PrivateMsgViewHolder extends BaseFlexibleViewHolder {
        final EditText editSearch;

        public PrivateMsgViewHolder(View view, FlexibleAdapter adapter, SearchBinder searchBinder) {
            super(view, adapter);
            editSearch = view.findViewById(R.id.edtSearch);
        }
    }

}
