package app.listeners

/**
 * Told the unread notification count whenever a home tab receives it.
 */
interface BadgeCountListener {
    fun updateNotificationBadge(count: Int)
}
