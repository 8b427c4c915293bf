/*
 * Holds a business account's general setup as one mutable data class: contact and bank details,
 * rate tables, meal prices, vehicle cost options, the logo and four apply-to-children flags. map()
 * replaces null flags with false in place and returns the same instance, so it can be chained
 * after construction. equals and hashCode are written out by hand over every constructor field in
 * declaration order. toString prints a multi-line report in which the two logo fields show only
 * their lengths.
 */
package link.admin_side.accounts.generalsetup.data

import link.admin_side.accounts.accounts_data.GeneralSetupSession

// General setup data of the business account.
data class GeneralSetupData(
    var businessName                        : String?,
    var businessAddress                     : String?,
    var telephoneNumber                     : String?,
    var emailAddress                        : String?,
    var workingHours                        : Int?,
    val weekFirstDay                        : String?,
    val paymentOptions                      : MutableSet<String>,
    var chequePayableTo                     : String?,
    var bankName                            : String?,
    var bankAddress                         : String?,
    var bankAccountName                     : String?,
    var bankAccountNumber                   : String?,
    var bankSortCode                        : ArrayList<String>,

    // rate setup
    val currency                            : String?,
    val rateHourlyOpen                      : ArrayList<Float>,
    val rateHourlyClosed                    : ArrayList<Float>,
    var rateHalfFullDayUpToOpen             : String?,
    var rateHalfFullDayUpToClosed           : String?,
    var rateHalfDayOpen                     : Float?,
    var rateFullDayOpen                     : Float?,
    var rateHalfDayClosed                   : Float?,
    var rateFullDayClosed                   : Float?,
    var rateBeforeSchoolOpen                : Float?,
    var rateAfterSchoolOpen                 : Float?,
    var rateBeforeSchoolClosed              : Float?,
    var rateAfterSchoolClosed               : Float?,
    var rateSessions                        : MutableList<GeneralSetupSession>?,
    var rateFundedHoursStatus               : Boolean?,
    var rateFundedHoursTwoYear              : Float?,
    var rateFundedHoursThreeYear            : Float?,
    var rateFundedHoursEYPP                 : Float?,
    val mealsPrice                          : List<MealPriceItem>?,

    // vehicle cost.
    var vehiclePerMileStatus                : Boolean?,
    var vehiclePerMileValue                 : Int?,
    var vehiclePercentStatus                : Boolean?,
    var vehiclePercentValue                 : Int?,

    // logo.
    val logoPath                            : String?,
    var logoData                            : String?,


    // optional arguments, default to false.
    var applyRatesToExistingChildren     : Boolean? = false,
    var applyMealsToExistingChildren     : Boolean? = false,
    var applyRatesToNewChildren          : Boolean? = false,
    var applyMealsToNewChildren          : Boolean? = false
){


    /**
     * Replaces a null [applyRatesToExistingChildren], [applyMealsToExistingChildren],
     * [applyRatesToNewChildren] or [applyMealsToNewChildren] with false and returns this instance.
     * */
    fun map(): GeneralSetupData {
        // Each flag is checked on its own, so a partly filled instance keeps its non-null values,
        // and a flag that is already true or false is never changed.
        if (this.applyRatesToExistingChildren == null) {
            this.applyRatesToExistingChildren = false
        }

        if (this.applyMealsToExistingChildren == null) {
            this.applyMealsToExistingChildren = false
        }

        if (this.applyRatesToNewChildren == null) {
            this.applyRatesToNewChildren = false
        }

        if (this.applyMealsToNewChildren == null) {
            this.applyMealsToNewChildren = false
        }
        // Returns this, not a copy, so the caller's instance is changed. After the call, an
        // instance built with a null flag equals one built with false, which was not so before,
        // because equals compares the Boolean? values directly.
        return this
    }

    // Builds one line per field, starting with a line break from the raw string's leading newline.
    // Nullable values print as null, and lists and sets print through their own toString. logoPath
    // and logoData print as character counts, 0 when null, so the logo contents stay out of the
    // text.
    override fun toString() : String {
        // Reads the first three bankSortCode elements, printing null for any that are missing;
        // elements past the third are left out of the text.
        return """
businessName: $businessName
businessAddress: $businessAddress
telephoneNumber: $telephoneNumber
emailAddress: $emailAddress
workingHours: $workingHours
weekFirstDay: $weekFirstDay
paymentOptions: $paymentOptions
chequePayableTo: $chequePayableTo
bankName: $bankName
bankAddress: $bankAddress
bankAccountName: $bankAccountName
bankAccountNumber: $bankAccountNumber
bankSortCode: ${bankSortCode.getOrNull(0)} - ${bankSortCode.getOrNull(1)} - ${bankSortCode.getOrNull(2)} 
rateHourlyOpen: $rateHourlyOpen
rateHourlyClosed: $rateHourlyClosed
rateHalfFullDayUpToOpen: $rateHalfFullDayUpToOpen
rateHalfFullDayUpToClosed: $rateHalfFullDayUpToClosed
rateHalfDayOpen: $rateHalfDayOpen
rateFullDayOpen: $rateFullDayOpen
rateHalfDayClosed: $rateHalfDayClosed
rateFullDayClosed: $rateFullDayClosed
rateBeforeSchoolOpen: $rateBeforeSchoolOpen
rateAfterSchoolOpen: $rateAfterSchoolOpen
rateBeforeSchoolClosed: $rateBeforeSchoolClosed
rateAfterSchoolClosed: $rateAfterSchoolClosed
rateSessions: $rateSessions
rateFundedHoursStatus: $rateFundedHoursStatus
rateFundedHoursTwoYear: $rateFundedHoursTwoYear
rateFundedHoursThreeYear: $rateFundedHoursThreeYear
rateFundedHoursEYPP: $rateFundedHoursEYPP
mealsPrice: $mealsPrice
vehiclePerMileStatus: $vehiclePerMileStatus
vehiclePerMileValue: $vehiclePerMileValue
vehiclePercentStatus: $vehiclePercentStatus
vehiclePercentValue: $vehiclePercentValue
logoPath: ${logoPath?.length ?: 0}
logoData: ${logoData?.length ?: 0}
applyRatesToExistingChildren: $applyRatesToExistingChildren
applyMealsToExistingChildren: $applyMealsToExistingChildren
applyRatesToNewChildren: $applyRatesToNewChildren
applyMealsToNewChildren: $applyMealsToNewChildren"""
    }

    // Compares field by field and returns false at the first difference. Collection fields use
    // their own equals, so they match by content, and lists also match by element order, not by
    // identity.
    override fun equals(other: Any?): Boolean {
        // The same reference skips all field checks.
        if (this === other) return true
        // Also returns false when other is null, since other?.javaClass is then null and differs
        // from this class.
        if (javaClass != other?.javaClass) return false

        // Only a smart cast; the javaClass check above guarantees it cannot fail.
        other as GeneralSetupData

        if (businessName != other.businessName) return false
        if (businessAddress != other.businessAddress) return false
        if (telephoneNumber != other.telephoneNumber) return false
        if (emailAddress != other.emailAddress) return false
        if (workingHours != other.workingHours) return false
        if (weekFirstDay != other.weekFirstDay) return false
        if (paymentOptions != other.paymentOptions) return false
        if (chequePayableTo != other.chequePayableTo) return false
        if (bankName != other.bankName) return false
        if (bankAddress != other.bankAddress) return false
        if (bankAccountName != other.bankAccountName) return false
        if (bankAccountNumber != other.bankAccountNumber) return false
        // Sort code parts are compared as a whole list, so ["12","34","56","78"] and
        // ["12","34","56"] are unequal even though toString prints both as 12 - 34 - 56.
        if (bankSortCode != other.bankSortCode) return false
        if (currency != other.currency) return false
        if (rateHourlyOpen != other.rateHourlyOpen) return false
        if (rateHourlyClosed != other.rateHourlyClosed) return false
        if (rateHalfFullDayUpToOpen != other.rateHalfFullDayUpToOpen) return false
        if (rateHalfFullDayUpToClosed != other.rateHalfFullDayUpToClosed) return false
        if (rateHalfDayOpen != other.rateHalfDayOpen) return false
        if (rateFullDayOpen != other.rateFullDayOpen) return false
        if (rateHalfDayClosed != other.rateHalfDayClosed) return false
        if (rateFullDayClosed != other.rateFullDayClosed) return false
        if (rateBeforeSchoolOpen != other.rateBeforeSchoolOpen) return false
        if (rateAfterSchoolOpen != other.rateAfterSchoolOpen) return false
        if (rateBeforeSchoolClosed != other.rateBeforeSchoolClosed) return false
        if (rateAfterSchoolClosed != other.rateAfterSchoolClosed) return false
        // rateSessions and mealsPrice are nullable lists, so null equals only null, and an empty
        // list does not equal null.
        if (rateSessions != other.rateSessions) return false
        if (rateFundedHoursStatus != other.rateFundedHoursStatus) return false
        if (rateFundedHoursTwoYear != other.rateFundedHoursTwoYear) return false
        if (rateFundedHoursThreeYear != other.rateFundedHoursThreeYear) return false
        if (rateFundedHoursEYPP != other.rateFundedHoursEYPP) return false
        if (mealsPrice != other.mealsPrice) return false
        if (vehiclePerMileStatus != other.vehiclePerMileStatus) return false
        if (vehiclePerMileValue != other.vehiclePerMileValue) return false
        if (vehiclePercentStatus != other.vehiclePercentStatus) return false
        if (vehiclePercentValue != other.vehiclePercentValue) return false
        if (logoPath != other.logoPath) return false
        if (logoData != other.logoData) return false
        // A null flag and a false flag compare unequal here, so callers that want them treated
        // alike must call map() on both instances first.
        if (applyRatesToExistingChildren != other.applyRatesToExistingChildren) return false
        if (applyMealsToExistingChildren != other.applyMealsToExistingChildren) return false
        if (applyRatesToNewChildren != other.applyRatesToNewChildren) return false
        if (applyMealsToNewChildren != other.applyMealsToNewChildren) return false

        return true
    }

    // Combines every field that equals compares, in the same order, using the usual multiply-by-31
    // scheme, so equal instances give equal hashes. The Int arithmetic wraps silently on overflow.
    override fun hashCode(): Int {
        // A null field adds 0. For example, a null businessName followed by a businessAddress of
        // "a" gives 31 * 0 + 97 = 97 after the next line.
        var result = businessName?.hashCode() ?: 0
        result = 31 * result + (businessAddress?.hashCode() ?: 0)
        result = 31 * result + (telephoneNumber?.hashCode() ?: 0)
        result = 31 * result + (emailAddress?.hashCode() ?: 0)
        result = 31 * result + (workingHours?.hashCode() ?: 0)
        result = 31 * result + (weekFirstDay?.hashCode() ?: 0)
        // Non-null collections hash by their contents, so adding to paymentOptions or to any of
        // the lists changes the result for the same instance.
        result = 31 * result + paymentOptions.hashCode()
        result = 31 * result + (chequePayableTo?.hashCode() ?: 0)
        result = 31 * result + (bankName?.hashCode() ?: 0)
        result = 31 * result + (bankAddress?.hashCode() ?: 0)
        result = 31 * result + (bankAccountName?.hashCode() ?: 0)
        result = 31 * result + (bankAccountNumber?.hashCode() ?: 0)
        result = 31 * result + bankSortCode.hashCode()
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + rateHourlyOpen.hashCode()
        result = 31 * result + rateHourlyClosed.hashCode()
        result = 31 * result + (rateHalfFullDayUpToOpen?.hashCode() ?: 0)
        result = 31 * result + (rateHalfFullDayUpToClosed?.hashCode() ?: 0)
        result = 31 * result + (rateHalfDayOpen?.hashCode() ?: 0)
        result = 31 * result + (rateFullDayOpen?.hashCode() ?: 0)
        result = 31 * result + (rateHalfDayClosed?.hashCode() ?: 0)
        result = 31 * result + (rateFullDayClosed?.hashCode() ?: 0)
        result = 31 * result + (rateBeforeSchoolOpen?.hashCode() ?: 0)
        result = 31 * result + (rateAfterSchoolOpen?.hashCode() ?: 0)
        result = 31 * result + (rateBeforeSchoolClosed?.hashCode() ?: 0)
        result = 31 * result + (rateAfterSchoolClosed?.hashCode() ?: 0)
        // A null rateSessions adds 0, while an empty list adds its hash of 1, matching equals,
        // which treats null and empty as different.
        result = 31 * result + (rateSessions?.hashCode() ?: 0)
        result = 31 * result + (rateFundedHoursStatus?.hashCode() ?: 0)
        result = 31 * result + (rateFundedHoursTwoYear?.hashCode() ?: 0)
        result = 31 * result + (rateFundedHoursThreeYear?.hashCode() ?: 0)
        result = 31 * result + (rateFundedHoursEYPP?.hashCode() ?: 0)
        result = 31 * result + (mealsPrice?.hashCode() ?: 0)
        result = 31 * result + (vehiclePerMileStatus?.hashCode() ?: 0)
        result = 31 * result + (vehiclePerMileValue?.hashCode() ?: 0)
        result = 31 * result + (vehiclePercentStatus?.hashCode() ?: 0)
        result = 31 * result + (vehiclePercentValue?.hashCode() ?: 0)
        result = 31 * result + (logoPath?.hashCode() ?: 0)
        result = 31 * result + (logoData?.hashCode() ?: 0)
        // A null flag adds 0, while false adds Boolean false's hash of 1237, matching equals,
        // which treats null and false as unequal.
        result = 31 * result + (applyRatesToExistingChildren?.hashCode() ?: 0)
        result = 31 * result + (applyMealsToExistingChildren?.hashCode() ?: 0)
        result = 31 * result + (applyRatesToNewChildren?.hashCode() ?: 0)
        result = 31 * result + (applyMealsToNewChildren?.hashCode() ?: 0)
        // The hash is recomputed from current values on each call, so an instance's hash changes
        // whenever one of its var fields or its collection contents changes.
        return result
    }
}
