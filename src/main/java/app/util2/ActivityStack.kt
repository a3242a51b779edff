/*
 * Keeps a process-wide list of activities: each activity is added once by push and dropped by
 * remove, and finishAll empties the list while finishing every entry.
 */
package app.util2

import android.app.Activity

object ActivityStack {
    private val activityList: ArrayList<Activity> = ArrayList()

    @JvmStatic
    fun finishAll() {
        val i = activityList.iterator()
        while (i.hasNext()) {
            val next = i.next()
            // Removing through the iterator before finish() keeps the loop valid if finishing
            // calls remove on this list.
            i.remove()
            next.finish()
        }
    }

    fun push(act: Activity) {
        if (!activityList.contains(act)) {
            activityList.add(act)
        }
    }

    fun remove(act: Activity?) {
        if (act != null) {
            activityList.remove(act)
        }
    }

}
