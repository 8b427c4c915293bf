/*
 * Defines the expandable header row for one child in the policies overview, with avatar, names,
 * last change date, a signed status label, a round selection checkbox, an add button and an
 * optional expand/collapse button. Permission rows are attached through addSubItem, and the
 * adapter shows them under this row while it is expanded. Expansion state lives in mExpanded and
 * starts as true. Selection lives in isSelected and is changed only by the checkbox, setSelected
 * or a bind. isPolicies chooses which permission list decides the signed label and is passed on to
 * the add screen.
 */
package link.admin_side.legal.policies.models;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;

public class PoliciesOverviewMainItem extends AbstractItem<PoliciesOverviewMainItem.PoliciesExpandableVH> implements
        IExpandable<PoliciesOverviewMainItem.PoliciesExpandableVH, IFlexible>,
        ISectionable<PoliciesOverviewMainItem.PoliciesExpandableVH, IHeader>,
        IHeader<PoliciesOverviewMainItem.PoliciesExpandableVH>,
        IFilterable<String> {

    IHeader header;

    private String id;
    private boolean isSelected;
    /**
     * The constructor does not set this flag. Its isAlert argument goes to isPolicyExists, so this
     * field changes only through setAlert.
     */
    private boolean isAlert = false;
    private AssignPermissionsItems.AssignChild assignChild;
    /**
     * The subItems list of this expandable item.
     */
    private List<IFlexible> mSubItems;
    /**
     * The expanded status of this expandable item.
     */
    private boolean mExpanded;
    /**
     * Set from the constructor's isAlert argument. It decides on each bind whether the
     * expand/collapse button is visible.
     */
    boolean isPolicyExists;
    private boolean isPolicies;

    public PoliciesOverviewMainItem(String id, AssignPermissionsItems.AssignChild assignChild, boolean isAlert, boolean isPolicies) {
        super(id);
        this.assignChild = assignChild;
        this.isPolicyExists = isAlert;

        // New rows start draggable, visible and expanded, and are not selectable through the
        // adapter. Selection is tracked in isSelected instead.
        setDraggable(true);
        setHidden(false);
        setExpanded(true);
        setSelectable(false);
        this.isPolicies = isPolicies;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Returns null until the first addSubItem call creates the list.
     */
    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * Creates the list on first use and appends in call order. Duplicates are not checked.
     */
    public void addSubItem(IFlexible item) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(item);
    }

    @Override
    public PoliciesOverviewMainItem.PoliciesExpandableVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new PoliciesOverviewMainItem.PoliciesExpandableVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PoliciesOverviewMainItem.PoliciesExpandableVH vh, int position, List payloads) {

        // Passes the current expansion state to the card so its arrow matches the item on every
        // bind.
        vh.card.loadAvatar(assignChild.getImage())
                .setFirstName(assignChild.getFirstName())
                .setLastName(assignChild.getLastName())
                .setExpanded(isExpanded());

        vh.cbChild.setChecked(isSelected);

        String last_change = assignChild.getLast_change();
        // TextUtils.isEmpty covers both null and "", and either one shows the not-available
        // string.
        if (!TextUtils.isEmpty(last_change))
            vh.tvChangeName.setText(new DateFormat(DateUtils.getRightDate(last_change)).getCurrentDateFormat());
        else
            vh.tvChangeName.setText(R.string.n_a);
        // Only the exact string "false" counts as unsigned. An unsigned child with a null or empty
        // permission list shows N/A in the theme text colour, and with at least one permission it
        // shows NO in red. Any other value shows YES in green.
        if (assignChild.getSigned().equals("false")) {
            if (assignChild.getAssignPermissions(isPolicies) == null || assignChild.getAssignPermissions(isPolicies).size() == 0) {
                vh.tvSignedName.setText(vh.getContentView().getContext().getString(R.string.application_item_na).toUpperCase());
                vh.tvSignedName.setTextColor(ImageUtils.getThemeColor(vh.tvSignedName, R.attr._Text_pole_text));
            } else {
                vh.tvSignedName.setText(vh.getContentView().getContext().getString(R.string.application_item_no).toUpperCase());
                vh.tvSignedName.setTextColor(ContextCompat.getColor(vh.tvSignedName.getContext(), R.color.status_red));
            }
        } else {
            vh.tvSignedName.setText(vh.getContentView().getContext().getString(R.string.application_item_yes).toUpperCase());
            vh.tvSignedName.setTextColor(ContextCompat.getColor(vh.tvSignedName.getContext(), R.color.status_green));
        }
        // Selection is toggled locally and not reported to the adapter. The text colour follows
        // the selection on click and on every bind.
        vh.cbChild.setOnClickListener(view -> {
            isSelected = !isSelected;
            vh.cbChild.setChecked(isSelected);
            setColorChildText(vh, isSelected);
        });
        vh.cbChild.setChecked(isSelected);
        setColorChildText(vh, isSelected);
        // The add screen gets only the child and the policies flag, with no permission extra.
        vh.btnAdd.setOnClickListener(view -> {
            Intent i = new Intent(vh.getContentView().getContext(), AddAssignActivity.class);
            i.putExtra("policies", isPolicies);
            i.putExtra("permission_child", assignChild);
            vh.getContentView().getContext().startActivity(i);
        });
        if (isPolicyExists) {
            // The expand/collapse button created in the holder constructor is shown.
            vh.flCheck.setVisibility(View.VISIBLE);
        } else {
            vh.flCheck.setVisibility(View.GONE);
        }
        // Removes any click listener on the whole row, so expansion can change only through
        // flCheck.
        vh.getContentView().setOnClickListener(null);
        // The card arrow is set to the opposite of the current state before the adapter call, so
        // it shows the state being requested. The item then collapses if expanded and expands if
        // collapsed.
        vh.flCheck.setOnClickListener(view -> {
            vh.card.setExpanded(!isExpanded());
            if (isExpanded()) {
                adapter.collapse(vh.getFlexibleAdapterPosition());
            } else {
                adapter.expand(vh.getFlexibleAdapterPosition());
            }
        });
    }

    /**
     * Selected rows use the theme's main background colour and unselected rows use framePressed.
     * The names, the last change row and the signed title all change together, while the signed
     * value keeps its status colour.
     */
    private void setColorChildText(PoliciesOverviewMainItem.PoliciesExpandableVH vh, boolean enable) {
        final int color;
        if (enable)
            color = ImageUtils.getThemeColor(vh.itemView, R.attr._Main_background);
        else
            color = ContextCompat.getColor(vh.itemView.getContext(), R.color.framePressed);
        vh.tvFirstTitle.setTextColor(color);
        vh.tvFirstName.setTextColor(color);
        vh.tvLastTitle.setTextColor(color);
        vh.tvLastName.setTextColor(color);
        vh.tvChangeTitle.setTextColor(color);
        vh.tvChangeName.setTextColor(color);
        vh.tvSignedTitle.setTextColor(color);
    }

    @Override
    public String toString() {
        return "PolicyOverviewMainItem[" + super.toString() + "//SubItems" + mSubItems + "]";
    }

    public boolean isAlert() {
        return isAlert;
    }

    public void setAlert(boolean alert) {
        isAlert = alert;
    }

    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only stores the flag. The checkbox and colours show the new value on the next bind.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getBubbleText(int position) {
        // Returns an empty bubble text for every position.
        return "";
    }

    /**
     * Builds the card rows once per inflated view and finds the title label of each value row.
     */
    static class PoliciesExpandableVH extends BaseExpandableViewHolder {
        final ChildCardLeftAvatar card;
        final TextView tvChangeName;
        final TextView tvSignedName;
        final View flCheck;
        final CheckableImageView cbChild;
        final TextView tvFirstName;
        final TextView tvLastName;
        final TextView tvFirstTitle;
        final TextView tvLastTitle;
        final TextView tvChangeTitle;
        final TextView tvSignedTitle;
        final View btnAdd;

        PoliciesExpandableVH(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            card = view.findViewById(R.id.policies_overview_main_item_card);
            tvChangeName = card.addTitleForStringValue(R.string.policies_assign_overview_item_lastChange);
            tvSignedName = card.addTitleForStringValue(R.string.policies_assign_overview_item_signed);
            // The expand/collapse button and the round checkbox are added to the card after the
            // two value rows.
            flCheck = card.addExpandCollapseButton();
            cbChild = card.addRoundCheckbox();
            tvFirstName = card.getFirstNameView();
            tvLastName = card.getLastNameView();
            // Each title is taken as child 0 of the parent that holds its value view. This relies
            // on the card placing the title first in that parent.
            tvFirstTitle = (TextView) ((ViewGroup) tvFirstName.getParent()).getChildAt(0);
            tvLastTitle = (TextView) ((ViewGroup) tvLastName.getParent()).getChildAt(0);
            tvChangeTitle = (TextView) ((ViewGroup) tvChangeName.getParent()).getChildAt(0);
            tvSignedTitle = (TextView) ((ViewGroup) tvSignedName.getParent()).getChildAt(0);
            // The add action is the card's first action button.
            btnAdd = card.getActionButtons().getButton1View();
        }

        @Override
        protected void collapseView(int position) {
            // Runs the base collapse first and then only logs.
            super.collapseView(position);
            LogApp.debug("LegalTag", "collapseView");
        }

        @Override
        protected void expandView(int position) {
            // Runs the base expand first and then only logs.
            super.expandView(position);
            LogApp.debug("LegalTag", "expandView");
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_policies_overview_main_item;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning spanCount makes the row span the whole grid width whatever the column count.
        // With 3 spans, for example, it takes all 3.
        return spanCount;
    }

    @Override
    public int getExpansionLevel() {
        // Every instance reports the same expansion level of 1.
        return 1;
    }

}
