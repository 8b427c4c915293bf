package link.admin_side.mainmenu.data

data class Section (
    val key: String?,
    val title: String?,
    val countOfAlerts: Int,
    val countOfAdvisories: Int,
    var inQuickAccess: Boolean
) {
    /**
     * Linear scan over every SectionKey; a null or unmatched key falls back to
     * SectionKey.undefined instead of throwing.
     */
    val sectionKey: SectionKey get() {
        SectionKey.values().forEach {
            if(it.apiValue == key) {
                // The return exits the getter itself, not just the forEach lambda.
                return it
            }
        }
        return SectionKey.undefined
    }
}
