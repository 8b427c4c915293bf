package link.general.signmenu.data

/**
 * The white-label domain list; it fills TotalApp.domains for the login screen's picker.
 */
data class DomainsModel(
        val domains: List<DomainNameModel>?
)
