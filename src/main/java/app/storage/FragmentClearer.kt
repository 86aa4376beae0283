/*
 * Removes every fragment the manager holds in one transaction, committed synchronously with
 * commitNow; an empty manager returns before any transaction starts.
 */
package app.storage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentClearer {
    fun removeAllFragments(manager: FragmentManager) {
        if (manager.fragments.size <= 0) {
            return
        }
        val transaction = manager.beginTransaction()
        for (fragment: Fragment in manager.fragments) {
            transaction.remove(fragment)
        }
        transaction.commitNow()
    }
}
