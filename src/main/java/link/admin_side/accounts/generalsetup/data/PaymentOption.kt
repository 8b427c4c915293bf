/*
 * Lists four payment methods, each with an apiKey string, a string resource for its helper label
 * and a sortOrder.
 */
package link.admin_side.accounts.generalsetup.data

import java.io.Serializable

import link.babysdays.R

enum class PaymentOption(val apiKey: String, val helperRes: Int, val sortOrder: Int) : Serializable {
	cash(
			apiKey = "cash",
			helperRes = R.string.generalSetupEdit_item_cash,
			sortOrder = 1),
	cheque(
			apiKey = "cheque",
			helperRes = R.string.generalSetupEdit_item_cheque,
			sortOrder = 2),
	bank_transfer(
			apiKey = "bank_transfer",
			helperRes = R.string.generalSetupEdit_item_bankTransfer,
			sortOrder = 3),
	/**
	 * card is declared last but has sortOrder 0, so ordering by sortOrder puts it before cash (1),
	 * cheque (2) and bank_transfer (3).
	 */
	card(
			apiKey = "card",
			helperRes = R.string.generalSetupEdit_item_card,
			sortOrder = 0);
}
