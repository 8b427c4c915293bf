package link.parent_side.questionnaires.data

/**
 * The question types, named as the server sends them in a question's type.
 */
enum class QuestionType {
    text, textarea, radio, checkbox
}
