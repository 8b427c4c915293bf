package link.parent_side.documents.overview.data

/**
 * Runs block when the receiver is null, e.g. when a safe call found nothing to work on.
 */
internal inline fun <T> T?.orIfNull(block: () -> Unit) {
    if (this == null) block()
}
