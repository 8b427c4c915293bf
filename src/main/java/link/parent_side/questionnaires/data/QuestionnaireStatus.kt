package link.parent_side.questionnaires.data

/**
 * A questionnaire's status as the server sends it: initial until answered, pending once the
 * parent has marked it complete, completed when the setting has closed it.
 */
enum class QuestionnaireStatus(val value: String) {
    initial("initial"),
    pending("pending"),
    completed("completed")
}
