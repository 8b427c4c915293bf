package link.parent_side.questionnaires.data;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a questionnaire. type is the server's type name, which is also the name of its
 * QuestionType constant; text questions keep their answer in textAnswer, radio and checkbox
 * questions in the selected flags of their options.
 */
public class Question implements Serializable {

    private long id;
    private String type;
    private String text;
    private int order;
    private String textAnswer;
    private List<QuestionOption> options;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public QuestionType getQuestionType() {
        return QuestionType.valueOf(type);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }
}
