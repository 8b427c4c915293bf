/*
 * A list row that lets the parent mark a Questionnaire as ready to complete and can show an info
 * cell under it. Each bind reads the checkbox state from the model, and a click on the surrounding
 * container flips the model flag and the checkbox together. The info cell's visibility is set
 * through setInfocellVisible and only takes effect at the next bind.
 */
package link.parent_side.questionnaires.answer.models;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.InfocellHelperView;
import link.parent_side.questionnaires.data.Questionnaire;

public class QuestionnairesAnswerCompletionItem extends AbstractItem<QuestionnairesAnswerCompletionItem.AnswerCompletionViewHolder>
        implements IFilterable<String>, ISectionable<QuestionnairesAnswerCompletionItem.AnswerCompletionViewHolder, IHeader> {

    Context context;
    IHeader header;
    private Questionnaire item;
    /**
     * Starts false, so the info cell stays GONE until setInfocellVisible(true) is called and the
     * row is bound again.
     */
    private boolean isInfocellVisible = false;

    public QuestionnairesAnswerCompletionItem(Context context, Questionnaire item) {
        super("");
        this.context = context;
        this.item = item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_questionnaires_answer_completion_item;
    }

    @Override
    public QuestionnairesAnswerCompletionItem.AnswerCompletionViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new QuestionnairesAnswerCompletionItem.AnswerCompletionViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               QuestionnairesAnswerCompletionItem.AnswerCompletionViewHolder holder, int position, List payloads) {
        // The state comes from the model on every bind because recycled holders may still show
        // another row's check.
        holder.completionBtn.setChecked(item.isReadyForComplete());

        // The listener goes on the container, not the CheckBox, and is replaced at each bind so it
        // always points at this row's Questionnaire. The old flag is read once and then negated
        // for both the model and the view, so a click on false leaves both true.
        holder.btnContainer.setOnClickListener(view -> {
            boolean state = item.isReadyForComplete();
            item.setReadyForComplete(!state);
            holder.completionBtn.setChecked(!state);
        });
        holder.infocell.setVisibility(isInfocellVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    public void setInfocellVisible(boolean isInfocellVisible) {
        this.isInfocellVisible = isInfocellVisible;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public String toString() {
        return "QuestionnairesAnswerListItem[" + super.toString() + "]";
    }

    /**
     * Returns false for any query.
     */
    @Override
    public boolean filter(String s) {
        return false;
    }

    /**
     * Looks up the container, checkbox and info cell once per inflated view so binds avoid
     * repeated findViewById calls.
     */
    static final class AnswerCompletionViewHolder extends BaseFlexibleViewHolder {
        private View btnContainer;
        private CheckBox completionBtn;
        private InfocellHelperView infocell;

        public AnswerCompletionViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            btnContainer = view.findViewById(R.id.completion_btn_container);
            completionBtn = view.findViewById(R.id.questionnaire_answer_complete_btn);
            infocell = view.findViewById(R.id.questionnaire_answer_completion_txt);
        }
    }
}
