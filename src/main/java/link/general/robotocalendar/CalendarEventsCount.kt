package link.general.robotocalendar

/**
 * Простая data структура, которая используется для передачи данных
 * о событиях между имплементацией [CalendarWidgetListener] и виджетом.
 */
class CalendarEventsCount(
    @JvmField var left: Int = 0,
    @JvmField var center: Int = 0,
    @JvmField var right: Int = 0
) {
    /**
     * JvmField exposes it as a plain field for Java callers, with no getter.
     */
    @JvmField
    var primary: Int = 0
    @JvmField
    var primaryEventColor: Int = 0

    /**  Basic constructor */
    constructor(primaryCount: Int) : this() {
        // Only the primary count is set; the advanced counts stay zero.
        primary = primaryCount
    }

    /** Constructor to set number of events and color */
    constructor(primaryCount: Int, primaryColor: Int) : this(primaryCount) {
        // A color of 0 means no color was given.
        primaryEventColor = primaryColor
    }

    /**
     * Check if this data structure has any event set.
     * @return true if obejct has any event assigned
     */
    fun hasAnyEvents(): Boolean {
        return hasPrimaryEvents() || hasAdvancedEvents()
    }

    /**
     * Check if object has the basic event set.
     * @return true if object has "basic" event assigned.
     */
    fun hasPrimaryEvents(): Boolean {
        // Zero or negative counts both count as no events.
        return primary > 0
    }

    /**
     * Check if object has any "advanced" events set.
     * @return true if object has one of "advanced" events set.
     */
    fun hasAdvancedEvents(): Boolean {
        // Left, center and right are checked separately from primary, so an object may have either
        // kind alone.
        return left > 0 || center > 0 || right > 0
    }
}
