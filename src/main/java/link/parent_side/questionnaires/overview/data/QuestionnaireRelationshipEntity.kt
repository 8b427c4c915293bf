/*
 * Wraps the signature list that the mapper copies into each Questionnaire.
 */
package link.parent_side.questionnaires.overview.data

import link.parent_side.questionnaires.data.Signature

data class QuestionnaireRelationshipEntity(val signatures: ArrayList<Signature>?)
