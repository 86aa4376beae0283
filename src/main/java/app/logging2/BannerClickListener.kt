package app.logging2

/**
 * Item clicks of the picture lists and the top banner: onItemClick(position) opens the item,
 * onLikeToggled(position, isCollect) likes or un-likes it.
 */
interface BannerClickListener {
    fun onItemClick(position: Int)

    fun onLikeToggled(position: Int, isCollect: Boolean) {}
}
