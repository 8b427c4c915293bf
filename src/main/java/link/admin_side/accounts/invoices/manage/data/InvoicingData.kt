/*
 * Carries everything needed to save one invoice: the invoice, its provision and meal days, extra
 * charges, credits and whether to send an email. Only sendEmail is non-null.
 */
package link.admin_side.accounts.invoices.manage.data

import link.admin_side.accounts.accounts_data.AdditionalExpensesItem

data class InvoicingData(
    val invoice: InvoiceToSave?,
    val provisionDays: List<ProvisionDay>?,
    val mealDays: List<MealDay>?,
    var additionalCharges: List<AdditionalExpensesItem>?,
    var credits: List<AdditionalExpensesItem>?,
    var sendEmail : Boolean
){
    override fun toString(): String {
        var str_provisionDays =""
        // A null provisionDays or sessions list adds nothing. Each day adds one "date__day" line,
        // then one indented line per session.
        provisionDays?.forEach {provisionDay ->
            str_provisionDays +="provisionDay:"+provisionDay.date+"__"+provisionDay.day+"\n"
            provisionDay.sessions?.forEach { session ->
                str_provisionDays +="session:             "+session+"\n"
            }
        }
        return "************************************************ val invoice: $invoice " +
                "\nprovisionDay: ${str_provisionDays}" +
                " \n var additionalCharges: $additionalCharges" +
                " \n var credits: $credits"+
                " \n var sendEmail: $sendEmail"+
                "****************************************************"
    }

}
