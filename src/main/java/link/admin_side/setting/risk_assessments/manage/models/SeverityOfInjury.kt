/*
 * Links each injury severity to its API string, a label resource and a rank from 1 to 4. The
 * companion maps an API string back to a severity.
 */
package link.admin_side.setting.risk_assessments.manage.models

import link.babysdays.R

enum class SeverityOfInjury(val apiValue:String, val stringRes:Int, val index:Int) {
    minor("minor", R.string.riskAssessments_helper_severity_1,1),
    slight("slight", R.string.riskAssessments_helper_severity_2,2),
    serious("serious", R.string.riskAssessments_helper_severity_3,3),
    major("major", R.string.riskAssessments_helper_severity_4,4)
    ;

    companion object {
        /**
         * A null string or an unknown string gives null rather than a default severity.
         */
        fun getSeverityByApiValue(value:String?):SeverityOfInjury? {
        return when (value) {
            minor.apiValue -> minor
            slight.apiValue -> slight
            serious.apiValue -> serious
            major.apiValue -> major
            else -> null
        }
        }
    }

}
