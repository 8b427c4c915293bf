/*
 * Handles a successful recurring-expenses fetch. It hides the progress indicator first, then
 * passes the response's data to showResult, which gets null when the response or its body is
 * missing.
 */
package link.admin_side.accounts.expenses.recurring

import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack
import retrofit2.Call
import retrofit2.Response

class GetRecurringExpensesCallback internal constructor(private val presenter: RecurringExpensesPresenter, contract: RecurringExpensesContract?) : APICallBack<MonthlyExpensesResponse>(contract) {
    override fun onSuccess(call: Call<BaseResponse<MonthlyExpensesResponse>?>, response: Response<BaseResponse<MonthlyExpensesResponse>?>?) {
        presenter.viewState.hideProgress()
        presenter.viewState.showResult(response?.body()?.data)
    }
}
