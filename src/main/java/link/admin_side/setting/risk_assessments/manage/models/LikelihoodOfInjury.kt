/*
 * Links each likelihood level to the string used by the API, a label resource and a rank from 1 to
 * 4. The companion turns an API string back into a level.
 */
package link.admin_side.setting.risk_assessments.manage.models

import link.babysdays.R

enum class LikelihoodOfInjury(val apiValue:String, val stringRes:Int, val index:Int) {
    VeryUnlikely("very_unlikely", R.string.riskAssessments_helper_likelihood_1,1),
    Unlikely("unlikely", R.string.riskAssessments_helper_likelihood_2,2),
    Likely("likely", R.string.riskAssessments_helper_likelihood_3,3),
    VeryLikely("very_likely", R.string.riskAssessments_helper_likelihood_4,4)
   ;

    companion object {
        /**
         * Returns null for a null string or for any string that matches none of the four API
         * values, so callers must handle an unset level.
         */
        fun getLikelyhoodByApiValue(value:String?):LikelihoodOfInjury? {
        return when (value) {
            VeryUnlikely.apiValue -> VeryUnlikely
            Unlikely.apiValue -> Unlikely
            Likely.apiValue -> Likely
            VeryLikely.apiValue -> VeryLikely
            else -> null
        }
        }
    }

}
