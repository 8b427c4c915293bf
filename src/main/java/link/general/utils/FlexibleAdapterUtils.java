/*
 * Configures a FlexibleAdapter and its RecyclerView for expanded, animated lists with a
 * smooth-scrolling linear layout; the default variant also adds a section-gap decoration.
 */
package link.general.utils;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import link.babysdays.R;

public class FlexibleAdapterUtils {

    /**
     * Returns the same adapter after configuring it; the adapter is not attached here, so the
     * caller still calls setAdapter.
     */
    public static FlexibleAdapter setNoMarginsAppearance(Context context, FlexibleAdapter adapter,
                                                         RecyclerView recyclerView) {
        adapter
                .setAnimateToLimit(Integer.MAX_VALUE)
                // Automatically expand as soon as the child items arrive
                .expandItemsAtStartUp()
                //Add this line to scroll to the expanded child position
                .setAutoScrollOnExpand(true)
                // Enable scroll animation regardless of the direction
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        return adapter;
    }

    /**
     * Applies everything from setNoMarginsAppearance first, then adds the gap decoration.
     */
    public static FlexibleAdapter setDefaultAppearance(Context context, FlexibleAdapter adapter,
                                                       RecyclerView recyclerView) {

        adapter = setNoMarginsAppearance(context, adapter, recyclerView);


        FlexibleDecoration headerDecoration = new FlexibleDecoration(context);
        // The gap width is the figma_margin_4 dimension, converted to whole pixels by
        // getDimensionPixelOffset.
        headerDecoration.setSectionGapWidth(context.getResources().getDimensionPixelOffset(R.dimen.figma_margin_4));
        // Drops whatever decoration sits at index 0 before adding the new one, so repeated calls
        // on a RecyclerView whose only decoration is this gap leave one gap rather than two.
        if (recyclerView.getItemDecorationCount() > 0)
            recyclerView.removeItemDecorationAt(0);
        recyclerView.addItemDecoration(headerDecoration);

        return adapter;
    }
}
