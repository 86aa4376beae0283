package store

/**
 * Process-wide state of the home screen: the rate counters MainActivity loads from the prefs, the
 * pending rate dialog and the time the last interstitial was shown.
 */
object AppState {
    var rateStarCount = 0
    var saveCount = 0
    var allTime = 0
    var allDay = 0
    var showRateDialogCount = 0
    var firstLogOnDay = 0L
    var lastAdTime = 0L
    var rateDialogPending = false
}
