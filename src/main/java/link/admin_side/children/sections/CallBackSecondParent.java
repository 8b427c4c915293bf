package link.admin_side.children.sections;

/**
 * Told when the second parent/carer section is added to the child form.
 */
public interface CallBackSecondParent {
    void isSecondParent(Boolean isSecond);
}
