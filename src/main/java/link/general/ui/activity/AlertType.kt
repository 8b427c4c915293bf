package link.general.ui.activity

/**
 * Tells the alert dialog callbacks (onAlertDialogBtnPositiveClick / onAlertDialogBtnNegativeClick)
 * which alert was answered: NETWORK_CONNECTION is the "check your connection / refresh" alert.
 */
enum class AlertType {
    NETWORK_CONNECTION,
    OTHER
}
