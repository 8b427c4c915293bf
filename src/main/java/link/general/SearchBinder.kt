package link.general

/**
 * A screen with a search field in its toolbar: a list header asks it to wire the field
 * ([bindSearchField]) when [isSearchEnabled] allows searching.
 */
interface SearchBinder {
    fun bindSearchField()

    fun isSearchEnabled(): Boolean
}
