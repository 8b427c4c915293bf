/*
 * Footer row that inflates the FAB footer layout across the full span and builds its holder with
 * empty text, no action and no top margin. Binding does nothing, so the button keeps the state set
 * when the holder was created.
 */
package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.babysdays.R;

public class BaseFABFooter extends BaseOverviewFooter {

    public BaseFABFooter() {
        super("BaseFABFooter", null);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public FooterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseOverviewFooter.FooterViewHolder(view, adapter, "", null, false);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FooterViewHolder holder, int position, List payloads) {

    }

    public String toString() {
        return "BaseFABFooter[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_base_fab_footer;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

}
