/*
 * Declares an empty class that holds no state and defines no methods.
 */
package link.admin_side.signatures_required.view

class SignatureRequiredViewActivity {

}
