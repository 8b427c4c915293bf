/*
 * Configures the list header for the short-term or long-term medication overview: when a view
 * holder is bound, initViewHolder turns on the info cell and the search box and fills their texts
 * according to the isLong flag given at construction. The isEmpty flag is only stored and returned
 * for callers.
 */
package link.admin_side.medical.medical_sections.short_long_med.models;

import link.babysdays.R;
import link.general.SearchBinder;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;

public class ShortMedicalOverviewHead extends BaseFlexibleHeader {

    private boolean isEmpty;

    private FooterButtonActionable onClickListener;
    /**
     * Chooses every header text in initViewHolder: true picks the long-term strings and false the
     * short-term ones.
     */
    boolean isLong;

    public ShortMedicalOverviewHead(SearchBinder searchBinder, FooterButtonActionable onClickListener, boolean isLong) {
        super(searchBinder);
        this.onClickListener = onClickListener;
        this.isLong = isLong;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    @Override
    public void initViewHolder(BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH headerVH) {
        this.setInfoCellEnabled(true);
        headerVH.getInfocellHelperView().setText(isLong?R.string.longTerm_overview_infocell:R.string.shortTerm_overview_infocell);
        this.setSearchEnabled(true);
        headerVH.getEditTextSearch().setHint(isLong?R.string.longTerm_overview_edittext_selectChild:R.string.shortTerm_overview_edittext_search);
        headerVH.getInfoCellStateEmpty().setText(isLong?R.string.longTerm_overview_no_records:R.string.shortTerm_overview_no_records);
    }
}
