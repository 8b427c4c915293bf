/*
 * Turns one questionnaire into a single list row that FlexibleAdapter can place under a section
 * header. On binding, the row's card is cleared and then rebuilt in order: the questionnaire
 * description first, then each question as a bold numbered prefix followed by its text, then a
 * bold answer label, then the answer. A non-empty text answer takes priority over options.
 * Otherwise each selected option is listed, with a bullet for checkbox questions.
 */
package link.parent_side.questionnaires.view.model

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.ViewCard
import link.parent_side.questionnaires.data.QuestionType
import link.parent_side.questionnaires.data.Questionnaire

/**
 * The context is used during binding to read format strings and to load the bullet drawable.
 */
class QuestionnairesViewListItem(
        var context: Context, id: String, val questionnaire: Questionnaire
) : AbstractItem<QuestionnairesViewListItem.QuestionnairesViewHolder>(id), ISectionable<QuestionnairesViewListItem.QuestionnairesViewHolder, IHeader<*>> {

    /**
     * Section header that FlexibleAdapter assigns through setHeader; it stays null until then.
     */
    private var header: IHeader<*>? = null

    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    override fun createViewHolder(
            view: View, adapter: FlexibleAdapter<IFlexible<*>>?
    ): QuestionnairesViewHolder {
        return QuestionnairesViewHolder(view, adapter)
    }

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>?, holder: QuestionnairesViewHolder, position: Int, payloads: List<Any>?
    ) {
        // The holder may be reused for another questionnaire, so the card's earlier rows are
        // removed before any are added.
        holder.card.clearCard()
        holder.card.addSpannedTitle(questionnaire.description, false)
        for (question in questionnaire.questions) {
            // The question order is zero-based and shown one-based, so order 0 is formatted as
            // question 1.
            val questionString = context.getString(
                    R.string.questionnaire_view_item_question_format, question.order + 1
            )
            val spannableQuestionString = SpannableStringBuilder(
                    questionString
            ).append(question.text)
            // Bold runs from 0 to one short of the prefix length, so the prefix's last character
            // and the appended question text stay regular weight.
            spannableQuestionString.setSpan(
                    StyleSpan(Typeface.BOLD), 0, questionString.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.card.addSpannedColoredTitle(spannableQuestionString, true)
            val answerString = context.getString(R.string.questionnaire_view_item_answer_format)
            val spannableAnswerString = SpannableStringBuilder(answerString)
            // The answer label is bolded the same way, leaving its final character unbolded.
            spannableAnswerString.setSpan(
                    StyleSpan(Typeface.BOLD), 0, spannableAnswerString.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            holder.card.addSpannedTitle(spannableAnswerString)
            val textAnswer = question.textAnswer
            val options = question.options
            // A null or empty text answer falls through to the option list; a non-empty one hides
            // the options entirely.
            if (textAnswer?.isNotEmpty() == true) {
                holder.card.addSpannedText(
                        textAnswer.trim { it <= ' ' }
                )
            } else {
                if (options != null && options.size > 0) {
                    val isCheckbox = question.questionType == QuestionType.checkbox
                    // This flag is false for the first selected checkbox option and true for every
                    // later one, and it is passed to the card as the second argument.
                    var firstCheckboxItem = false
                    for (option in options) {
                        if (option.isSelected) {
                            if (isCheckbox) {
                                val drawable = ContextCompat.getDrawable(context, R.drawable.questionnaires_bullet)
                                if (drawable != null) {
                                    // The first of the two leading spaces is a placeholder that
                                    // the image span below replaces with the bullet.
                                    val spannable = SpannableString("  " + option.title)
                                    // Drawables have empty bounds by default, and ImageSpan draws
                                    // using those bounds, so the icon needs its intrinsic size set
                                    // here.
                                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                                    spannable.setSpan(ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                                    holder.card.addSpannedText(spannable, firstCheckboxItem)
                                } else {
                                    // If the bullet drawable cannot be loaded, a plain bullet
                                    // character is used instead, so checkbox answers are still
                                    // marked.
                                    holder.card.addSpannedText(
                                            String.format("\u2022 %s", option.title),
                                            firstCheckboxItem
                                    )
                                }
                                firstCheckboxItem = true
                            } else {
                                // Selected options of other question types are listed with no
                                // bullet.
                                holder.card.addSpannedText(option.title)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_questionnaires_view_item
    }

    override fun toString(): String {
        return "QuestionnairesViewListItem[" + super.toString() + "]"
    }

    class QuestionnairesViewHolder(view: View, adapter: FlexibleAdapter<*>?) : BaseFlexibleViewHolder(
            view, adapter
    ) {
        /**
         * The item layout's root view must be a ViewCard, or this cast throws when the holder is
         * created.
         */
        val card: ViewCard = view as ViewCard
    }

}
