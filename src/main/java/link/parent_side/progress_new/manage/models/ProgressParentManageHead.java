/*
 * Builds the header at the top of a child's progress list. It shows the child's card with avatar,
 * name, date of birth, age, room and parent observation count, and a description with bold labels.
 * It also holds visibleHelper, the one helper that element rows open and close through
 * manageHelper. setBaseChildObject must be called before binding, because bindViewHolder reads the
 * child without a null check. The view holder gives the position object and tab switcher to the
 * selector group.
 */
package link.parent_side.progress_new.manage.models;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.admin_side.progress.progress_new.manage.models.ProgressHelperItem;
import link.babysdays.R;
import link.general.SearchBinder;
import link.general.models.BaseChild;
import link.general.progress_aol.ProgressTabSwitcher;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLProgressGroup;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.ui.view.BaseFlexibleHeaderGeneric;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class ProgressParentManageHead extends BaseFlexibleHeader {

    protected BaseChild baseChildObject;
    /**
     * Written only by element rows; null means no helper is open.
     */
    protected ProgressHelperItem visibleHelper;
    protected ProgressTabSwitcher progressTabSwitcher;

    protected AOLModel aolModel;
    protected AOLObject aolObject;

    /**
     * Shown as 0 until setPerentObservationsCount is called.
     */
    private int perentObservationsCount = 0;

    public ProgressParentManageHead(SearchBinder searchBinder, ProgressTabSwitcher tabSwitcher, AOLObject obj, AOLModel aolModel) {
        super(searchBinder);
        progressTabSwitcher = tabSwitcher;
        this.aolModel = aolModel;
        aolObject = obj;
    }

    public void setVisibleHelper(ProgressHelperItem helper) {
        visibleHelper = helper;
    }

    public ProgressHelperItem getVisibleHelper() {
        return visibleHelper;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public int getPerentObservationsCount() {
        return perentObservationsCount;
    }

    public void setPerentObservationsCount(int perentObservationsCount) {
        this.perentObservationsCount = perentObservationsCount;
    }

    @Override
    public ProgressParentManageVH createViewHolder(View view, FlexibleAdapter adapter) {
        ProgressParentManageVH vh = new ProgressParentManageVH(view, adapter, progressTabSwitcher, aolObject, aolModel);
        initViewHolder(vh);
        return vh;
    }

    /**
     * Called from createViewHolder right after the holder is built; it turns on the card, search
     * and info cell and connects the search field to the binder.
     */
    @Override
    public void initViewHolder(BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH vh) {
        setCardVisible(true);
        setSearchEnabled(true);
        setInfoCellEnabled(true);
        bindSearch(vh.getEditTextSearch());
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH holder, int position, List payloads) {
        super.bindViewHolder((FlexibleAdapter<IFlexible<?>>) adapter, holder, position, payloads);
        // Clears rows added by the previous bind, so rebinding does not stack another observation
        // row.
        holder.getCard().getTableView().removeAllViews();
        holder.getCard().loadAvatar(baseChildObject.getImage())
                .setChildName(baseChildObject.getFirstName(), baseChildObject.getLastName())
                .setChildDOB(new DateFormat(DateUtils.getRightDate(baseChildObject.getBirth())).getCurrentDateFormat())
                .setChildAge(baseChildObject.getAgeInMonths())
                .setChildRoom(baseChildObject.getRoomTitle());
        if (isShowParentObserv())
            holder.getCard().addTitleAndValue(R.string.progress_create_parent_obs, String.valueOf(perentObservationsCount));
        showDescription(holder);
    }

    protected void showDescription(BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH holder) {
        Context context = holder.getContentView().getContext();
        // The description text is formatted with the child's first name.
        String strDescription = context.getString(R.string.parent_Progress_Show, baseChildObject.getFirstName());

        SpannableStringBuilder sb = new SpannableStringBuilder(strDescription);
        // If a label is missing, such as in a translation, it is left unstyled.
        boldLabel(sb, strDescription, "Date Achieved:");
        boldLabel(sb, strDescription, "Photos:");
        boldLabel(sb, strDescription, "Videos:");
        boldLabel(sb, strDescription, "Admin:");
        boldLabel(sb, strDescription, "Development Age:");
        boldLabel(sb, strDescription, "Alert:");

        holder.getInfocellHelperView().setText(sb);
    }

    /**
     * Bolds the first occurrence of the label. Indexes from the plain string are valid in the
     * builder because it is built from that same string and not edited before styling. For
     * example, "Photos:" found at index 20 is bolded over 20 to 27.
     */
    private static void boldLabel(SpannableStringBuilder sb, String text, String label) {
        int start = text.indexOf(label);
        if (start >= 0) {
            sb.setSpan(new StyleSpan(Typeface.BOLD), start, start + label.length(), 0);
        }
    }

    @Override
    public String toString() {

        return "ProgressManageHead[" + super.toString() + "]";
    }

    public AOLModel getModel() {
        return aolModel;
    }

    public void setModel(AOLModel aolModel) {
        this.aolModel = aolModel;
    }

    public void setBaseChildObject(BaseChild baseChildObject) {
        this.baseChildObject = baseChildObject;
    }

    @Override
    public boolean filter(String constraint) {
        // Always true, so the header stays visible under any search text.
        return true;
    }

    /**
     * Provide custom implementation to spanSize the item.
     *
     * @param spanCount
     * @param position
     * @return SpanSize
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the header fill the width of a grid.
        return spanCount;
    }

    static class ProgressParentManageVH extends BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH {
        final AOLProgressGroup aolSelectorGroup;

        ProgressParentManageVH(View view, FlexibleAdapter adapter, ProgressTabSwitcher tabSwitcher, AOLObject aolObject, AOLModel model) {
            super(view, adapter, true);
            this.aolSelectorGroup = view.findViewById(R.id.aolSelectorGroup);
            // The selector group gets the current position object and the tab switcher when the
            // holder is created, not on each bind.
            aolSelectorGroup.setAolObject(aolObject);
            aolSelectorGroup.setTabSwitcher(tabSwitcher);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_progress_manage_head;
    }

    public boolean isShowParentObserv() {
        // Always true here, so bindViewHolder always adds the parent observation row; a subclass
        // can override it to hide that row.
        return true;
    }
}
