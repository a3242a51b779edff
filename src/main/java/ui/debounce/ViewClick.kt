/*
 * Installs a SafeClickListener with a 500 ms default interval, so onClick runs only for clicks
 * that get through the debounce.
 */
package ui.debounce

import android.view.View

fun View.setOnSafeClickListener(safeTime:Long = 500L,onClick: (View) -> Unit){

    setOnClickListener(object : SafeClickListener(safeTime){
        override fun onSafeClick(v: View) {
            onClick.invoke(v)
        }
    })
}
