package link.general.utils;

import android.content.Context;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;

/**
 * The list decoration of the app: the library's dividers, plus a gap between sections.
 */
public class FlexibleDecoration extends FlexibleItemDecoration {

    public FlexibleDecoration(Context context) {
        super(context);
    }

    public void setSectionGapWidth(int width) {
        withSectionGapOffset(width);
    }
}
