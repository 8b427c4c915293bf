package link.admin_side.daily.bottles

/**
 * Marks the screen that shows the bottles overview.
 */
interface IBottlesOverview
