/*
 * Subclasses RiskViewActivity and supplies a freshly built, default RiskViewHead as the header;
 * all other behaviour comes from the base activity.
 */
package link.parent_side.risk_assessments.view

import link.admin_side.setting.risk_assessments.view.RiskViewActivity
import link.admin_side.setting.risk_assessments.view.RiskViewContract
import link.admin_side.setting.risk_assessments.view.models.RiskViewHead

class RiskAssessmentsViewActivity : RiskViewActivity(), RiskViewContract{
    override fun getViewHead(): RiskViewHead {
        return RiskViewHead()
    }

}
