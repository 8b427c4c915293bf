package link.general.signmenu.data

/**
 * One white-label domain: the name shown in the picker and the full host the login uses.
 */
data class DomainNameModel(
        val domainName: String,
        val domainFull: String
) {
    override fun toString(): String = domainName
}
