/*
 * Lists the kinds of signature, each paired with the string the API uses for it; several constant
 * names differ from their strings, for example longTerm maps to medication_long_term.
 */
package link.admin_side.signatures_required

/*
* Types for created signature
 */
enum class SignatureType(val apiValue: String) {
    accident("accident"),
    authorizedPerson("authorized_person"),
    leavingChild("child_leaving"),
    generalSignature("general_signature"),
    longTerm("medication_long_term"),
    shortTerm("medication_short_term"),
    permission("permission"),
    policy("policy"),
    attendanceRegister("register"),
    twoYearCheck("two_year_check"),
    questionnaire("questionnaire"),
    incident("incident"),
    existingInjury("existing_injury"),
    contracts("contract")

}
