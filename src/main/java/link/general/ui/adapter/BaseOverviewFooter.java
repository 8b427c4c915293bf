/*
 * Supplies a full-width footer row backed by the footer button layout. The text and action given
 * at construction go to each new FooterViewHolder and are applied again on every bind, so setText
 * takes effect on the next bind. Binding also stores the bound holder's button in the public
 * button field, which therefore refers to the most recently bound holder.
 */
package link.general.ui.adapter;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.interfaces.FooterButtonActionable;

/**
 * Full-width footer row with one button whose text and click action are set each time its holder is
 * bound.
 */
public class BaseOverviewFooter extends AbstractItem<BaseOverviewFooter.FooterViewHolder> {

    /**
     * Read only when a holder is created; true adds the figma_margin_16 dimension as the button's
     * top margin.
     */
    protected boolean hasTopMargin = false;
    private String text;
    public Button button;

    private FooterButtonActionable actionable;

    public BaseOverviewFooter(String text, FooterButtonActionable actionable) {
        super("BaseOverviewFooter");
        this.text = text;
        this.actionable = actionable;
    }

    public BaseOverviewFooter(String text, FooterButtonActionable actionable, boolean hasTopMargin) {
        super("BaseOverviewFooter");
        this.text = text;
        this.actionable = actionable;
        this.hasTopMargin = hasTopMargin;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public FooterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FooterViewHolder(view, adapter, text, actionable, hasTopMargin);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FooterViewHolder holder, int position, List payloads) {
        // Replaces the previously stored button, so when several footer holders are bound, only
        // the latest is kept.
        this.button = holder.button;
        holder.button.setText(text);
        // The listener is set again on every bind, so a recycled holder calls this item's action
        // and not the one captured when the holder was created.
        holder.button.setOnClickListener(it -> actionable.onFooterButtonClick(holder.button));
    }

    public String toString() {
        return "BaseOverviewFooter[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_base_footer_button;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        return spanCount;
    }

    public static class FooterViewHolder extends BaseFlexibleViewHolder {

        public Button button;

        /**
         * text, action and margin are read here, once per holder; text and action are set again
         * on each bind. A null action makes every click throw.
         */
        FooterViewHolder(View view, FlexibleAdapter adapter, String text, FooterButtonActionable actionable, boolean hasTopMargin) {
            super(view, adapter);
            button = view.findViewById(R.id.button);
            button.setText(text);
            button.setOnClickListener(it -> actionable.onFooterButtonClick(button));

            if (hasTopMargin) {
                // This cast throws unless the button's layout params are
                // RecyclerView.LayoutParams, which holds when the button is the row's root view.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) button.getLayoutParams();
                layoutParams.topMargin = view.getContext().getResources().getDimensionPixelSize(R.dimen.figma_margin_16);
                button.setLayoutParams(layoutParams);
            }
        }
    }
}
