package app.logging2

/**
 * Grid-cell callback of the picture dialogs (PlayInfoDialog, VideoLockDialog): onShow(index) when
 * the popup opens (the cell it grew out of is hidden), onDismiss(index) when it closes (the cell
 * shows again).
 */
interface DialogCallback {
    fun onShow(index: Int)

    fun onDismiss(index: Int)
}
