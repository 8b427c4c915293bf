/*
 * Screen for adding, editing or copying a default contract, built on ContractManageActivity.
 * getData reads the contract id from the intent, then either builds an empty form at once or asks
 * the presenter for the stored contract, whose reply comes back through showResult. showResult
 * turns the contract and its data into JSON objects held in jsonContract and jsonContractData,
 * then calls setAdapter, so those fields are set before the adapter is built. The isDefault flag
 * survives recreation through the saved-instance bundle, and notifyFragment sends a local
 * "defaultContractChanged" broadcast.
 */
package link.admin_side.contracts.manage

import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonElement
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Date
import java.util.TimeZone
import link.admin_side.contracts.manage.data.ContractData
import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.ContractToManage
import link.admin_side.contracts.manage.data.ContractToSave
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.validateInputFields
import android.content.Intent

class DefaultContractManageActivity : ContractManageActivity(), ContractManageView, View.OnFocusChangeListener, FooterButtonActionable {
    /**
     * Starts true, but after recreation it is read back from the bundle, where a missing key gives
     * false.
     */
    private var isDefault = true

    companion object {
        const val REQUEST_CODE = 126
    }

    override fun getChildName(): String? = null

    override fun isDefault() = isDefault

    override fun setDefault(isDefault: Boolean) {
        this.isDefault = isDefault
    }

    override fun setActionBarText() {

        // Mode: 0 = add, 1 = edit, 2 = copy
        val id = when (mode) {
            1 -> R.string.contracts_edit_toolbar_default
            2 -> R.string.contracts_copy_toolbar_default
            else -> R.string.contracts_add_toolbar_default
        }

        setTextToActionBar(
            resources.getString(id)
        )
    }

    override fun getData() {
        if (intent.hasExtra("id")) {
            // Without an "id" extra, contractId keeps whatever value it already had.
            contractId = intent.getLongExtra("id", 0)
        }
        if (mode == 0) {
            // Add mode needs no server data, so a null result gives a blank contract with id 0.
            showResult(null)
        } else {
            presenter.getEditableContract(contractId)
        }
    }

    override fun showResult(result: ContractManageResponse?) {

        var contractToManage = ContractToManage(
            id = 0,
            isDefault = true
        )
        result?.contract?.let {
            // Edit keeps the server id so saving updates that contract, while copy resets it to 0;
            // both stamp datetime with the current UTC time.
            if (mode != 0) {
                contractToManage = ContractToManage(
                    id = if (mode == 1) it.id else 0,
                    childId = it.childId,
                    title = it.title,
                    defaultContractName = it.defaultContractName,
                    datetime = getCurrentData(),
                    isDefault = it.isDefault,
                    datetimeStart = it.datetimeStart,
                    datetimeSigned = it.datetimeSigned,
                    datetimeReview = it.datetimeReview,
                    isReviewed = it.isReviewed,
                    isCompleted = it.isCompleted,
                    isAssigned = it.isAssigned,
                    isContractSigned = it.isSigned
                )
            }
        }

        // The currency symbol comes from the app's currency code, and a blank code gives null; if
        // the server sends contract data, that whole object replaces this one, currency included.
        var data = ContractData(
            currency = if (TotalApp.CURRENCY.isNullOrBlank()) null else Currency.getInstance(TotalApp.CURRENCY).symbol
        )
        result?.contract?.relationships?.contractData?.let {
            data = it
        }

        // Round-tripping through Gson turns the data classes into editable JsonObjects that the
        // adapter works on.
        jsonContract = gson.fromJson(gson.toJson(contractToManage), JsonElement::class.java).asJsonObject
        jsonContractData = gson.fromJson(gson.toJson(data), JsonElement::class.java).asJsonObject

        setAdapter()

    }

    override fun validateContract(contractToSave: ContractToSave): Boolean {
        validateInputFields()

        // Beyond the generic field validation, only the default contract name is required here.
        if (contractToSave.contract.defaultContractName.isNullOrBlank()) {
            showAlertDialog(getString(R.string.warning_not_all_fields)
                    + getString(R.string.contracts_addEditCopy_alert_emptyFields_defaultTitle))

            return false
        }

        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isDefault", isDefault())
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setDefault(savedInstanceState.getBoolean("isDefault", false))
    }

    override fun notifyFragment() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("defaultContractChanged"))
    }

    private fun getCurrentData(): String {
        val timeZone = TimeZone.getTimeZone("UTC")
        // Minute precision with a literal Z suffix, so seconds are dropped.
        val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").apply {
            setTimeZone(timeZone)
        }

        return date.format(Date())
    }
}
