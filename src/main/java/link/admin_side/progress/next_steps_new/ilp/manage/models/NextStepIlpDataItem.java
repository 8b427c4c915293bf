/*
 * FlexibleAdapter row for one next step, showing a bold "added" date title, the step text, and one
 * colored line per note that places the note in the AOL model's structure tree. For each note,
 * binding walks the tree from TotalApp.getAolModel() level by level (structure, type, tab, group,
 * divider, item), matching keys from the note's progress item path. Along the way it builds a
 * label from the structure key, the short type title, the group title and the item title. The
 * matched type supplies the frame and text colors, spans make the leading key and short title bold
 * and tint an achieved date when present, and the isPlan flag hides the notes list and its
 * separator.
 */
package link.admin_side.progress.next_steps_new.ilp.manage.models;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.next_steps_new.ilp.manage.NextStepIlpManagePresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLModel;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.AppUtils;
import link.general.utils.DateFormat;
import link.general.utils.ImageUtils;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import org.apache.commons.lang3.text.WordUtils;

public class NextStepIlpDataItem extends AbstractItem<NextStepIlpDataItem.NextStepIlpDataViewHolder>
        implements IFilterable<String>, ISectionable<NextStepIlpDataItem.NextStepIlpDataViewHolder, IHeader> {

    public List<String> filters = new ArrayList<>();
    AOLModel aolModel;
    private IHeader header;
    private NextStepIlpManagePresenter presenter;
    private NextStepItem nextStepsViewItem;
    /**
     * When true, the notes section and its top separator are hidden, but the note rows are still
     * built and added to the hidden list.
     */
    private boolean isPlan;

    public NextStepIlpDataItem(String title, NextStepItem nextStepsViewItem, boolean isPlan) {
        super(title);
        this.nextStepsViewItem = nextStepsViewItem;
        this.isPlan = isPlan;
    }

    @Override
    public NextStepIlpDataViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepIlpDataViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, NextStepIlpDataViewHolder holder, final int position, List payloads) {
        Context context = holder.getContentView().getContext();

        // Picks between two theme attributes for the description background, and between the
        // type's dark and light text colors.
        boolean isCheckDarkMode = AppUtils.isDarkModeOn(context);

        // Notes come straight from the step's relationships, so a null relationships object or
        // notes list throws here.
        List<NSNote> mNotes = nextStepsViewItem.getRelationships().getNotes();

        // Clears rows left by an earlier bind, since holders are recycled and every bind adds one
        // row per note again.
        holder.llList.removeAllViewsInLayout();
        // With no notes only the separator is hidden. llList stays empty and keeps whatever
        // visibility it had before.
        if (mNotes.size() == 0) {
            holder.viewTop.setVisibility(View.GONE);
        } else {
            if (isPlan) {
                holder.viewTop.setVisibility(View.GONE);
                holder.llList.setVisibility(View.GONE);
            } else {
                holder.viewTop.setVisibility(View.VISIBLE);
                holder.llList.setVisibility(View.VISIBLE);
            }
        }

        for (int i = 0; i < mNotes.size(); i++) {
            // Each note gets its own inflated row with a color frame and a description text. The
            // row is added to llList at the end of the loop even if no tree match fills it in.
            View mView = View.inflate(context, R.layout.layout_next_steps_view_data_color_item, null);
            View viewFrame = mView.findViewById(R.id.viewFrame);
            TextView viewDesc = mView.findViewById(R.id.tvDesc);
            // The tree is fetched once per note. When it is null, the row keeps the layout's
            // default frame and text.
            AOLModel aolModel = TotalApp.getAolModel();
            LogApp.debug("NSPresenter","aolModel "+aolModel);
            if (aolModel != null) {
                boolean isTitle = false;
                // Every structure is visited, not only the matching one. The builder is created
                // fresh for each structure, so only a structure whose key equals the note's stage
                // adds text that reaches the view.
                for (int j = 0; j < aolModel.getStructures().size(); j++) {
                    StringBuilder builder = new StringBuilder();
                    isTitle = false;
                    LogApp.debug("NSPresenter","getTitle "+aolModel.getStructures().get(j).getTitle());
                    // The key prefix is added only when the structure has a title. isTitle is
                    // set per structure, and it drives the bold span length below.
                    if (aolModel.getStructures().get(j).getTitle() != null) {
                        // The prefix is the structure key in title case plus " - ". For example,
                        // key "PRIME" becomes "Prime - ", which is 8 characters.
                        builder.append(WordUtils.capitalizeFully(aolModel.getStructures().get(j).getKey()));
                        builder.append(" - ");

                        isTitle = true;
                    }
                    // Keys at every level are compared by calling equals on the note's path
                    // values, so a null stage here throws.
                    if (mNotes.get(i).getProgressItemPath().getStage().equals(aolModel.getStructures().get(j).getKey())) {
                        int size = aolModel.getStructures().get(j).getElements().size();
                        LogApp.debug("NSPresenter","size "+size);
                        for (int k = 0; k < size; k++) {
                            AOLModel.AOLTypeModel typeModel = aolModel.getStructures().get(j).getElements().get(k);
                            LogApp.debug("NSPresenter","typeModel "+typeModel);
                            // Only the element whose key equals the note's type is used, and its
                            // color serves both the frame and, later, the text.
                            if (mNotes.get(i).getProgressItemPath().getType().equals(typeModel.getKey())) {
                                // The frame takes the type color as soon as the type matches, even
                                // if no item further down matches and the text is never set.
                                viewFrame.setBackgroundColor(typeModel.getColor(viewFrame.getContext()));

                                // The short type title follows the prefix, and its length is the
                                // second part of the bold span.
                                builder.append(typeModel.getTitleShort());
                                builder.append(" - ");

                                // Stop searching this type once the matching item has been shown
                                tabLoop:
                                for (AOLModel.AOLTabModel tabModel : typeModel.getElements()) {

                                    if (tabModel.getKey().equals(mNotes.get(i).getProgressItemPath().getTab())) {
                                        tabModel.getTitle();
                                        LogApp.debug("NSPresenter","tabModel "+tabModel.getElements().size());
                                        for (AOLModel.AOLGroupModel groupModel : tabModel.getElements()) {
                                            LogApp.debug("NSPresenter","groupModel "+mNotes.get(i).getProgressItemPath().getGroup()+" / "+groupModel.getKey());
                                            if (groupModel.getKey().equals(mNotes.get(i).getProgressItemPath().getGroup())) {
                                                // The group title is added only when present,
                                                // written as "(title) - ".
                                                if (groupModel.getTitle() != null) {
                                                    builder.append("(");
                                                    builder.append(groupModel.getTitle());
                                                    builder.append(")");
                                                    builder.append(" - ");
                                                }

                                                for (AOLModel.AOLDividerModel dividerModel : groupModel.getElements()) {
                                                    if (dividerModel.getKey().equals(mNotes.get(i).getProgressItemPath().getDivider())) {
                                                        dividerModel.getTitle();
                                                        LogApp.debug("NSPresenter","dividerModel "+dividerModel);

                                                        for (AOLModel.AOLItemModel itemModel : dividerModel.getElements()) {
                                                            if (itemModel.getKey().equals(mNotes.get(i).getProgressItemPath().getItem())) {

                                                                // Background and text colors are set only once the
                                                                // whole path matches down to the item.
                                                                viewDesc.setBackgroundColor(ImageUtils.getThemeColor(holder.getContentView(), isCheckDarkMode ? R.attr._Background_primary : R.attr._Main_background));
                                                                viewDesc.setTextColor(typeModel.getColor(isCheckDarkMode));

                                                                builder.append(itemModel.getTitle());

                                                                String completedAt = null;
                                                                // A null or empty completedAt adds nothing.
                                                                // Otherwise the achieved text goes on a new line
                                                                // after the item title.
                                                                if (mNotes.get(i).getCompletedAt() != null && !mNotes.get(i).getCompletedAt().equals("")) {
                                                                    completedAt = context.getString(R.string.progress_achieved) + " " + new DateFormat(mNotes.get(i).getCompletedAt()).getCurrentDateFormat();
                                                                    builder.append("\n");
                                                                    builder.append(completedAt);
                                                                }

                                                                // The bold length is the prefix length plus 3 for "
                                                                // - " when the structure has a title, plus the short
                                                                // title length. For example, "Prime" (5) and a short
                                                                // title "ABC" (3) give 5 + 3 + 3 = 11, which bolds
                                                                // "Prime - ABC".
                                                                int title = 0;
                                                                if (isTitle) {
                                                                    title = (WordUtils.capitalizeFully(aolModel.getStructures().get(j).getKey()).length()) + 3;
                                                                }
                                                                int lenghtSz = typeModel.getTitleShort().length();

                                                                if (completedAt != null) {
                                                                    Spannable wordtoSpan = new SpannableString(builder.toString());
                                                                    // The achieved line is tinted from the builder's end
                                                                    // back by its own length, so it must remain the last
                                                                    // text appended.
                                                                    wordtoSpan.setSpan(new ForegroundColorSpan(ImageUtils.getThemeColor(viewDesc, R.attr._Button_decline_background)), builder.length() - completedAt.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                                    wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, title + lenghtSz, 0);
                                                                    viewDesc.setText(wordtoSpan);

                                                                } else {
                                                                    Spannable wordtoSpan = new SpannableString(builder.toString());
                                                                    wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, title + lenghtSz, 0);
                                                                    viewDesc.setText(wordtoSpan);
                                                                }
                                                                // Leaves the tab loop and every loop nested in it.
                                                                // The type and structure loops still run, so a later
                                                                // type or structure with the same keys would set the
                                                                // text again.
                                                                break tabLoop;

                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }

                                    }

                                }
                            }
                        }
                    }
                }
            }
            holder.llList.addView(mView);
        }

        // The whole "added" label is bold, followed by a space and the step date formatted through
        // DateFormat.
        SpannableString addedLabel = new SpannableString(context.getString(R.string.ns_note_added));
        addedLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, addedLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvTitle.setText(TextUtils.concat(addedLabel, " ", new DateFormat(nextStepsViewItem.getDate()).getCurrentDateFormat()));
        holder.textDesc.setText(nextStepsViewItem.getText());
    }

    @Override
    public String toString() {
        return "NextStepIlpDataItem[" + super.toString() + super.toString() + "]";
    }

    @Override
    // Filtering //Filterble
    public boolean filter(String constraint) {
        // Matching ignores case only if the constraint is already lower case, and a null title
        // never matches.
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

    @Override
    public String getBubbleText(int position) {
        return "ItemChildrenOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_view_data_item;
    }

    /**
     * Looks up views once from layout_next_steps_view_data_item. llList receives the per-note
     * rows, and viewTop is the separator toggled along with it.
     */
    static class NextStepIlpDataViewHolder extends BaseFlexibleViewHolder {

        TextView tvTitle, textDesc;
        LinearLayout llList;
        ImageView ivDelete;
        View viewTop;

        NextStepIlpDataViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            tvTitle = view.findViewById(R.id.tvTitle);
            textDesc = view.findViewById(R.id.textDesc);

            llList = view.findViewById(R.id.llList);
            ivDelete = view.findViewById(R.id.ivDelete);

            viewTop = view.findViewById(R.id.viewTop);
        }
    }

}
