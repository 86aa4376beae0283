package adapter

import androidx.fragment.app.Fragment

/**
 * One page of a tab pager.
 */
class TabItem(val fragment: Fragment)
