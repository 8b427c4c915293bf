/*
 * A list row for one Question, whose QuestionType is fixed at construction and picks both the
 * layout and the holder. Radio and checkbox questions share an options layout that is emptied and
 * refilled at each bind with one view per QuestionOption. Textarea and every other type use a text
 * holder. Choices are written back into the QuestionOption objects as the user makes them, while
 * typed text is stored on the Question only when the field loses focus. A radio click clears the
 * other options and then refreshes the whole adapter, so every row redraws from the model.
 */
package link.parent_side.questionnaires.answer.models;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.TextInputField;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.RightCheckboxSpoiler;
import link.parent_side.questionnaires.data.Question;
import link.parent_side.questionnaires.data.QuestionOption;
import link.parent_side.questionnaires.data.QuestionType;

public class QuestionnairesAnswerListItem extends AbstractItem<QuestionnairesAnswerListItem.AnswerViewHolder>
        implements IFilterable<String>, ISectionable<QuestionnairesAnswerListItem.AnswerViewHolder, IHeader> {

    private final Question item;
    IHeader header;
    private String image;
    /**
     * getLayoutRes and createViewHolder both switch on this value, so a textarea row gets the
     * text-area layout with AnswerTextViewHolder. That layout must therefore hold the same
     * quesionnaire_answer_text id.
     */
    private QuestionType type;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, the row shows its bottom spacer view; otherwise the spacer is GONE.
     */
    private boolean isLastItem;

    public QuestionnairesAnswerListItem(Context context, Question item, boolean isLastItem) {
        super("");
        this.context = context;
        this.item = item;
        this.type = item.getQuestionType();
        this.isLastItem = isLastItem;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getLayoutRes() {
        switch (type) {
            case radio:
            case checkbox:
                return R.layout.layout_questionnaires_answer_options_checkbox;
            case textarea:
                return R.layout.layout_questionnaires_answer_text_area;
            default:
                return R.layout.layout_questionnaires_answer_text;
        }
    }

    @Override
    public AnswerViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        switch (type) {
            case radio:
            case checkbox:
                return new AnswerOptionsViewHolder(view, adapter);
            default:
                return new AnswerTextViewHolder(view, adapter);
        }

    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, AnswerViewHolder holder, int position,
                               List payloads) {
        // getOrder is zero-based, so order 0 is shown as question 1.
        holder.questionTitleTxt.setText(context.getString(R.string.questionnaire_answer_question_title,
                item.getOrder() + 1));
        holder.questionTxt.setText(item.getText());

        switch (type) {
            case radio:
                AnswerOptionsViewHolder radioOptionsHolder = (AnswerOptionsViewHolder) holder;
                // Holders are recycled, so the old option views are removed first; otherwise each
                // rebind would pile a second set of options under the first.
                radioOptionsHolder.optionsContainer.removeAllViews();
                List<QuestionOption> radioOptions = item.getOptions();
                if (radioOptions != null && radioOptions.size() > 0) {
                    radioOptionsHolder.optionsContainer.setTag(item);
                    for (QuestionOption option : radioOptions) {
                        radioOptionsHolder.optionsContainer.addView(getRadioOptionView(option, adapter));
                    }
                }
                break;
            case checkbox:
                AnswerOptionsViewHolder checkboxOptionsHolder = (AnswerOptionsViewHolder) holder;
                checkboxOptionsHolder.optionsContainer.removeAllViews();
                List<QuestionOption> checkboxOptions = item.getOptions();
                if (checkboxOptions != null && checkboxOptions.size() > 0) {
                    for (QuestionOption option : checkboxOptions) {
                        checkboxOptionsHolder.optionsContainer.
                                addView(getCheckboxOptionView(option));
                    }
                }
                break;
            default:
                AnswerTextViewHolder textViewHolder = (AnswerTextViewHolder) holder;
                String answer = item.getTextAnswer();
                // A null answer is shown as an empty field instead of reaching setText.
                textViewHolder.answerTxt.setText(TextUtils.isEmpty(answer) ? "" : answer);
                // One listener instance per item is reused, and the answer is copied to the
                // Question only when focus leaves the field.
                textViewHolder.answerTxt.setOnFocusChangeListener(focusChanged);
                break;

        }
        // Set at every bind because a recycled holder may come from the last row.
        holder.lastItemBottomMargin.setVisibility(isLastItem ?
                View.VISIBLE : View.GONE);
    }


    /**
     * Builds one radio row from the option's title and selection. A click on an already selected
     * option clears every option, leaving none chosen. A click on an unselected one selects it and
     * clears all others found through equals. With A, B, C where B is selected, tapping A leaves
     * only A set, and tapping A again leaves none set.
     */
    private View getRadioOptionView(QuestionOption optionItem, FlexibleAdapter adapter) {
        View optionView = inflater.inflate(R.layout.layout_questionnaires_answer_radio_option,
                null);
        TextView optionTitle = optionView.findViewById(R.id.questionnaire_answer_option_text);
        RadioButton optionRadio = optionView.findViewById(R.id.questionnaire_answer_radio_btn);
        View rootView = optionView.findViewById(R.id.optionRootView);

        optionTitle.setText(optionItem.getTitle());
        optionRadio.setChecked(optionItem.isSelected());
        rootView.setTag(optionItem);

        rootView.setOnClickListener(view -> {
            List<QuestionOption> options = item.getOptions();
            if (optionItem.isSelected()) {
                for (QuestionOption option : options) {
                    option.setSelected(false);
                }
            } else {
                optionItem.setSelected(true);
                for (QuestionOption option : options) {
                    if (!option.equals(optionItem)) {
                        option.setSelected(false);
                    }
                }
            }
            // The RadioButtons are not in a RadioGroup, so the other rows only lose their check
            // when this full refresh rebinds them from the model.
            adapter.notifyDataSetChanged();
        });

        return optionView;
    }

    /**
     * Checkbox options are independent: each toggle writes only its own option, and no refresh is
     * needed because the view already shows the new state.
     */
    private View getCheckboxOptionView(QuestionOption optionItem) {
        RightCheckboxSpoiler optionCheckBox = new RightCheckboxSpoiler(context);
        optionCheckBox.setText(optionItem.getTitle());
        optionCheckBox.setChecked(optionItem.isSelected());
        optionCheckBox.setTag(optionItem);

        // The listener is attached after setChecked, so restoring the saved state during a bind
        // does not write back into the option.
        optionCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                optionItem.setSelected(isChecked); });

        return optionCheckBox;
    }

    private View.OnFocusChangeListener focusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                // The view is the TextInputField this listener was set on, so the cast depends on
                // that class being an EditText.
                item.setTextAnswer(String.valueOf(((EditText)view).getText()));
            }
        }
    };

    /**
     * Returns false for any query.
     */
    @Override
    public boolean filter(String query) {
        return false;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "QuestionnairesAnswerListItem[" + super.toString() + "]";
    }

    /**
     * Serves every type that is not radio or checkbox, including textarea.
     */
    static class AnswerTextViewHolder extends AnswerViewHolder {

        private TextInputField answerTxt;

        AnswerTextViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            answerTxt = view.findViewById(R.id.quesionnaire_answer_text);
        }
    }

    /**
     * optionsContainer is the LinearLayout that bindViewHolder clears and refills with option
     * views.
     */
    static class AnswerOptionsViewHolder extends AnswerViewHolder {

        private LinearLayout optionsContainer;

        AnswerOptionsViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            optionsContainer = view.findViewById(R.id.answer_options_container);
        }
    }

    /**
     * Holds the title, question text and bottom spacer that both subclasses share, so
     * bindViewHolder can fill them before casting by type.
     */
    static class AnswerViewHolder extends BaseFlexibleViewHolder {

        private TextView questionTitleTxt;
        private TextView questionTxt;
        private View lastItemBottomMargin;

        AnswerViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            questionTitleTxt = view.findViewById(R.id.questionnaire_question_title);
            questionTxt = view.findViewById(R.id.questionnaire_question_text);
            lastItemBottomMargin = view.findViewById(R.id.lastItemBottomMargin);
        }
    }
}
