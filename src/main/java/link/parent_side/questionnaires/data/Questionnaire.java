package link.parent_side.questionnaires.data;

import java.io.Serializable;
import java.util.List;

/**
 * One questionnaire sent for one child, built by the overview and view mappers from the server's
 * entities. The answer screen keeps it as JSON (Gson) to restore it and to tell whether anything
 * changed, so the answers typed in live on its questions and the completion flag on it.
 */
public class Questionnaire implements Serializable {

    private long id;
    private Long childId;
    private String title;
    private String description;
    private String status;
    private boolean signed;
    private String date;
    private List<Signature> signatures;
    private List<Question> questions;
    private Child child;
    private boolean readyForComplete;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getChildId() {
        return childId;
    }

    public void setChildId(Long childId) {
        this.childId = childId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Signature> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<Signature> signatures) {
        this.signatures = signatures;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public Child getChild() {
        return child;
    }

    public void setChild(Child child) {
        this.child = child;
    }

    public boolean isReadyForComplete() {
        return readyForComplete;
    }

    public void setReadyForComplete(boolean readyForComplete) {
        this.readyForComplete = readyForComplete;
    }
}
