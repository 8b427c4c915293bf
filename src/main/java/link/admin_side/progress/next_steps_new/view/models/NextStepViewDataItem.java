/*
 * Renders one next-step entry as a list row. The row holds a bold "note added" date title, the
 * entry text, and one inflated sub-row for each attached note. Each note's progress path (stage,
 * type, tab, group, divider, item) is matched against the app-wide AOL model. The match builds the
 * sub-row's label, picks its colours and chooses a checkpoint icon. The item sits in a section
 * under the IHeader kept by setHeader and getHeader, and search calls filter with the typed text.
 * The nested view holder looks its views up once, so each bind only fills them.
 */
package link.admin_side.progress.next_steps_new.view.models;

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

public class NextStepViewDataItem
        extends AbstractItem<NextStepViewDataItem.ProgressManageRecordViewHolder>
        implements ISectionable<NextStepViewDataItem.ProgressManageRecordViewHolder,
        IHeader>, IFilterable<String> {
    public List<String> filters = new ArrayList<>();
    /**
     * Source of everything bindViewHolder shows: its date and text fill the title and description,
     * and its notes relationship drives the sub-rows.
     */
    private NextStepItem nextStepsViewItem;
    /**
     * Section header assigned through setHeader; it stays null until that call.
     */
    private IHeader header;

    /**
     * The title goes to the parent item and is the text that filter searches; the next-step data
     * is read only at bind time.
     */
    public NextStepViewDataItem(String tittle, NextStepItem nextStepsViewItem) {
        super(tittle);
        this.nextStepsViewItem = nextStepsViewItem;
    }

    @Override
    public NextStepViewDataItem.ProgressManageRecordViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new NextStepViewDataItem.ProgressManageRecordViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, NextStepViewDataItem.ProgressManageRecordViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();

        // The holder may be recycled from another entry, so old note rows are dropped before new
        // ones are added; without this, rows would pile up on every rebind.
        holder.llList.removeAllViewsInLayout();
        List<NSNote> notes = this.nextStepsViewItem.getRelationships().getNotes();
        // The top divider appears only when there is at least one note row under it.
        if (notes.size() == 0) {
            holder.viewTop.setVisibility(View.GONE);
        } else {
            holder.viewTop.setVisibility(View.VISIBLE);
        }
        for (int j = 0; j < notes.size(); j++) {

            // Each note gets its own row, inflated with no parent; it is attached to llList only
            // at the end of the loop, once its label and colours are set.
            View noteRow = View.inflate(context, R.layout.layout_next_steps_view_data_color_item, null);
            View viewFrame = noteRow.findViewById(R.id.viewFrame);
            TextView textViewDesc = noteRow.findViewById(R.id.tvDesc);
            ImageView imageViewIcon = noteRow.findViewById(R.id.ivIcon);


            // The AOL model is read again for each note; when it is null, the row is still added
            // but keeps the layout's default text, icon and colours.
            AOLModel aolModel = TotalApp.getAolModel();
            LogApp.debug("NSPresenter", "aolModel " + aolModel);
            if (aolModel != null) {
                // This flag is reset for each structure, so the bold prefix length counts the key
                // only when that structure has a title.
                boolean isItTitle = false;
                for (int i = 0; i < aolModel.getStructures().size(); i++) {
                    // A new builder for each structure keeps one structure's prefix out of
                    // another's label; only the structure whose key equals the note's stage goes
                    // on to set any text.
                    StringBuilder builder = new StringBuilder();
                    isItTitle = false;
                    LogApp.debug("NSPresenter", "getTitle " + aolModel.getStructures().get(i).getTitle());
                    if (aolModel.getStructures().get(i).getTitle() != null) {
                        isItTitle = true;
                        builder.append(WordUtils.capitalizeFully(aolModel.getStructures().get(i).getKey()));
                        builder.append(" - ");
                    }
                    if (notes.get(j).getProgressItemPath().getStage().equals(aolModel.getStructures().get(i).getKey())) {
                        int size = aolModel.getStructures().get(i).getElements().size();
                        LogApp.debug("NSPresenter", "size " + size);

                        for (int s = 0; s < size; s++) {
                            AOLModel.AOLTypeModel typeModel = aolModel.getStructures().get(i).getElements().get(s);
                            LogApp.debug("NSPresenter", "typeModel " + typeModel);
                            if (notes.get(j).getProgressItemPath().getType().equals(typeModel.getKey())) {


                                // The type colour is put on the frame as soon as the type matches,
                                // even if no item further down matches.
                                viewFrame.setBackgroundColor(typeModel.getColor(viewFrame.getContext()));
                                builder.append(typeModel.getTitleShort());
                                builder.append(" ");


                                // The search walks tab, group, divider and item in turn, each
                                // level chosen by the matching key from the note's path, and the
                                // label gains a piece at each level that matches.
                                tabs:
                                for (AOLModel.AOLTabModel tabModel : typeModel.getElements()) {
                                    if (tabModel.getKey().equals(notes.get(j).getProgressItemPath().getTab())) {
                                        tabModel.getTitle();
                                        LogApp.debug("NSPresenter", "tabModel " + tabModel.getElements().size());
                                        for (AOLModel.AOLGroupModel groupModel : tabModel.getElements()) {
                                            LogApp.debug("NSPresenter", "groupModel " + notes.get(j).getProgressItemPath().getGroup() + " / " + groupModel.getKey());
                                            if (groupModel.getKey().equals(notes.get(j).getProgressItemPath().getGroup())) {
                                                // A group with no title adds nothing, so the label
                                                // runs straight from the type short title to the
                                                // item title.
                                                if (groupModel.getTitle() != null) {
                                                    builder.append("(");
                                                    builder.append(groupModel.getTitle());
                                                    builder.append(") ");
                                                    builder.append("- ");
                                                }
                                                for (AOLModel.AOLDividerModel dividerModel : groupModel.getElements()) {
                                                    if (dividerModel.getKey().equals(notes.get(j).getProgressItemPath().getDivider())) {
                                                        dividerModel.getTitle();
                                                        LogApp.debug("NSPresenter", "dividerModel " + dividerModel);

                                                        for (AOLModel.AOLItemModel itemModel : dividerModel.getElements()) {
                                                            if (itemModel.getKey().equals(notes.get(j).getProgressItemPath().getItem())) {

                                                                // The row background follows the theme: the primary
                                                                // background in dark mode, the main background
                                                                // otherwise.
                                                                noteRow.setBackgroundColor(ImageUtils.getThemeColor(noteRow,
                                                                        AppUtils.isDarkModeOn(context) ? R.attr._Background_primary
                                                                                : R.attr._Main_background));
                                                                textViewDesc.setTextColor(typeModel.getColor(textViewDesc.getContext()));
                                                                builder.append(itemModel.getTitle());

                                                                String string = "";
                                                                int image = -1;

                                                                // A non-empty completion date adds a second line
                                                                // with the achieved text and date and selects the
                                                                // green icon; a null or empty date keeps one line
                                                                // and selects the red icon.
                                                                if (notes.get(j).getCompletedAt() != null && !notes.get(j).getCompletedAt().equals("")) {
                                                                    string = context.getString(R.string.progress_achieved) + " " + new DateFormat(notes.get(j).getCompletedAt()).getCurrentDateFormat();

                                                                    builder.append("\n");
                                                                    builder.append(string);
                                                                    image = R.drawable.ic_checkpoint_green;
                                                                } else {
                                                                    image = R.drawable.ic_checkpoint_red;
                                                                }


                                                                // The icon is shown only for checkpoint items, so
                                                                // the green or red choice above is visible only for
                                                                // them.
                                                                imageViewIcon.setVisibility(itemModel.isCheckpoint() ? View.VISIBLE : View.GONE);
                                                                imageViewIcon.setImageResource(image);


                                                                // The bold span covers the structure prefix plus the
                                                                // type short title. For example, key "alpha beta"
                                                                // becomes "Alpha Beta" (10 chars), plus " - " (3)
                                                                // gives 13, and short title "XY" adds 2, so
                                                                // characters 0 to 15 are bold. With no structure
                                                                // title, only the first 2 are bold.
                                                                int firstLen = 0;
                                                                if (isItTitle) {
                                                                    firstLen = WordUtils.capitalizeFully(aolModel.getStructures().get(i).getKey()).length() + 3;
                                                                }
                                                                int secondLen = typeModel.getTitleShort().length();
                                                                if (!string.equals("")) {
                                                                    // The achieved text was appended last, so it spans
                                                                    // from builder.length() minus its own length to the
                                                                    // end, and it takes the theme's decline colour.
                                                                    Spannable spannableString = new SpannableString(builder.toString());

                                                                    spannableString.setSpan(new ForegroundColorSpan(ImageUtils.getThemeColor(textViewDesc,
                                                                            R.attr._Button_decline_background)),
                                                                            builder.length() - string.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, firstLen + secondLen
                                                                            , 0);

                                                                    textViewDesc.setText(spannableString);
                                                                } else {
                                                                    Spannable spannableString = new SpannableString(builder.toString());
                                                                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, firstLen + secondLen
                                                                            , 0);

                                                                    textViewDesc.setText(spannableString);
                                                                }
                                                                // the note's item is found, stop searching this type
                                                                break tabs;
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

            // The row is added whether or not any path level matched.
            holder.llList.addView(noteRow);
        }

        // The title reads as the bold note-added label, a space, then the entry's date in the
        // app's date format.
        SpannableString noteAddedLabel = new SpannableString(context.getString(R.string.ns_note_added));
        noteAddedLabel.setSpan(new StyleSpan(Typeface.BOLD), 0, noteAddedLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvTitle.setText(TextUtils.concat(noteAddedLabel, " ", new DateFormat(nextStepsViewItem.getDate()).getCurrentDateFormat()));
        holder.textDesc.setText(nextStepsViewItem.getText());

    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the trimmed, lower-cased title contains the constraint exactly as given;
        // the constraint is not lower-cased here, and a null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "NextStepViewDataItem[" + super.toString() + "]";
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * When used with FastScroller, the text will be displayed inside the popup for this object.
     */
    @Override
    public String getBubbleText(int position) {
        // The same bubble text is returned for every position.
        return "ItemChildrenOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_next_steps_view_data_item;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder.
     */
    static final class ProgressManageRecordViewHolder extends BaseFlexibleViewHolder {
        /**
         * llList receives one inflated row per note, and viewTop is the divider that is toggled by
         * the note count.
         */
        LinearLayout llList;
        TextView tvTitle, textDesc;
        View viewTop;

        public ProgressManageRecordViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tvTitle = view.findViewById(R.id.tvTitle);
            textDesc = view.findViewById(R.id.textDesc);
            llList = view.findViewById(R.id.llList);
            viewTop = view.findViewById(R.id.viewTop);
        }
    }
}
