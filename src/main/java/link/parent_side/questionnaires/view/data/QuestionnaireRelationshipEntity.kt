/*
 * Groups a questionnaire's signatures, which may be null, with its required questions and child.
 */
package link.parent_side.questionnaires.view.data

import link.parent_side.questionnaires.data.Signature

data class QuestionnaireRelationshipEntity(val signatures: List<Signature>?, val questions: List<QuestionEntity>, val child: ChildEntity)
