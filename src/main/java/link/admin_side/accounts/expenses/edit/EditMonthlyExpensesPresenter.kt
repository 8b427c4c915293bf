/*
 * Drives the monthly expenses edit screen. Each public method shows progress, builds a remote
 * service from RemoteServiceFactory and enqueues one asynchronous call. On success it hides
 * progress and hands the result to viewState. The methods share no state besides viewState, so
 * their calls are independent and may overlap. The view receives null whenever the response, its
 * body or its data is missing.
 */
package link.admin_side.accounts.expenses.edit

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.expenses.data.ExpensesChildMeals
import link.admin_side.accounts.expenses.data.MonthUpdateData
import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.admin_side.accounts.expenses.data.RecalculatedExpensesData
import link.admin_side.accounts.expenses.data.RecordUpdateData
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response

@InjectViewState
class EditMonthlyExpensesPresenter : MvpPresenter<EditMonthlyExpensesContract>(){
    /**
     * Takes month before year, the reverse of recalculateExpenses, and passes them to the service
     * in this same order.
     */
    fun getMonthlyExpenses(month: Int, year: Int){
        viewState.showProgress()
        // A new service instance is built on every call rather than kept in a field.
        RemoteServiceFactory.makeRemoteService<AccountsRemoteDataSource>(AccountsRemoteDataSource::class.java)
            .getMonthlyExpenses(month, year).enqueue(
                object : APICallBack<MonthlyExpensesResponse>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<MonthlyExpensesResponse>>,
                                           responseData: Response<BaseResponse<MonthlyExpensesResponse>>?
                    ) {
                        viewState.hideProgress()
                        // map() runs only when data is present; otherwise showMonthlyResult gets
                        // null.
                        viewState.showMonthlyResult(responseData?.body()?.data?.map())
                    }
                }
            )
    }

    /**
     * Year comes first here, unlike getMonthlyExpenses, so callers must mind the argument order.
     */
    fun recalculateExpenses(year: Int, month: Int){
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService<AccountsRemoteDataSource>(AccountsRemoteDataSource::class.java)
            .recalculate(year, month).enqueue(
                object : APICallBack<RecalculatedExpensesData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<RecalculatedExpensesData>>,
                                           responseData: Response<BaseResponse<RecalculatedExpensesData>>?
                    ) {
                        viewState.hideProgress()
                        viewState.showRecalculationResult(responseData?.body()?.data)
                    }
                }
            )
    }

    /**
     * Wraps one date and its meal list as a RecordUpdateData inside a MonthUpdateData, so callers
     * need not build the record themselves. The reply is typed as Any and passed to the view
     * unchanged.
     */
    fun updateExpenses(date: String, meals: List<ExpensesChildMeals>) {
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService<AccountsRemoteDataSource>(AccountsRemoteDataSource::class.java)
            .updateMeals(MonthUpdateData(
                RecordUpdateData(
                    date = date,
                    meals = meals
                )
            )).enqueue(
                object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>,
                                           responseData: Response<BaseResponse<Any>>?) {
                        viewState.hideProgress()
                        viewState.showUpdateExpensesResult(responseData?.body()?.data)
                    }
                }
            )
    }


    /**
     * Sends a record the caller has already built. The returned MonthlyExpensesResponse is not
     * read, so the view only learns that saving succeeded.
     */
    fun saveExpenses(record: RecordUpdateData) {
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService<AccountsRemoteDataSource>(AccountsRemoteDataSource::class.java)
            .saveMonthly(MonthUpdateData(record)).enqueue(
                object : APICallBack<MonthlyExpensesResponse>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<MonthlyExpensesResponse>>,
                                           responseData: Response<BaseResponse<MonthlyExpensesResponse>>?
                    ) {
                        viewState.hideProgress()
                        viewState.showSaved()
                    }
                }
            )
    }

}
