/*
 * Opens CrashHandlerActivity with a stack trace in its "ERROR_JSON" extra and checks that the
 * content text view shows that text unchanged, newline and tab included.
 */
package com.client.tarot.android

import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.base.activity.CrashHandlerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashScreenTest {
    @Test
    fun crashScreenShowsTheStackTraceItIsGiven() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CrashHandlerActivity::class.java)
            .putExtra("ERROR_JSON", "java.lang.IllegalStateException: boom\n\tat a.b.C.d(C.kt:1)")
        // setup runs create, start and resume, so the view already holds its text when it is read.
        val activity = Robolectric.buildActivity(CrashHandlerActivity::class.java, intent).setup().get()
        assertEquals("java.lang.IllegalStateException: boom\n\tat a.b.C.d(C.kt:1)",
            activity.findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
