/*
 * Opens the quick reply editor with an id and text in its intent, then checks that the text is
 * prefilled and that the save button is enabled while the text is filled and disabled once it is
 * emptied.
 */
package com.client.tarot.android.module.quickreply

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.context.AppContextHolder
import com.client.tarot.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuickReplyEditTest {
    @Test
    fun editingAReplyPrefillsItAndSaveFollowsTheText() {
        // Set before the activity is built, so that the holder already has the test application.
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), QuickReplyEditActivity::class.java)
            .putExtra("id", 7L).putExtra("content", "Hello there")
        val activity = Robolectric.buildActivity(QuickReplyEditActivity::class.java, intent).setup().get()
        val input = activity.findViewById<EditText>(R.id.et_reply)
        val save = activity.findViewById<TextView>(R.id.activity_quick_reply_edit_save_btn_tv)
        assertEquals("Hello there", input.text.toString())
        // Prefilled text that is not empty enables save right away, without any typing.
        assertTrue(save.isEnabled)
        // Empty text: save is turned off.
        input.setText("")
        assertFalse(save.isEnabled)
    }
}
