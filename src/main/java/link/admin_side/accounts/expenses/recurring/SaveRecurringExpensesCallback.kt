/*
 * Handles a successful save by hiding the progress indicator and then calling showSaved. The
 * MonthlyExpensesResponse in the body is not passed to the view.
 */
package link.admin_side.accounts.expenses.recurring

import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack
import retrofit2.Call
import retrofit2.Response

class SaveRecurringExpensesCallback internal constructor(private val presenter: RecurringExpensesPresenter, contract: RecurringExpensesContract?) : APICallBack<MonthlyExpensesResponse>(contract) {
    override fun onSuccess(call: Call<BaseResponse<MonthlyExpensesResponse>?>, response: Response<BaseResponse<MonthlyExpensesResponse>?>?) {
        presenter.viewState.hideProgress()
        presenter.viewState.showSaved()
    }
}
