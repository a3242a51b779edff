/*
 * Deletes a whole bracketed numeric tag such as "[12]" when an edit removes its closing bracket.
 * beforeTextChanged records whether the edit removes more characters than it adds, and
 * onTextChanged stores where it starts. afterTextChanged uses those values to strip the leftover
 * tag text, so subclasses that override onTextChanged must call super.
 */
package com.client.tarot.android.module.tarot.widget

import android.text.Editable
import android.text.TextWatcher
import java.util.regex.Pattern

open class TagTextWatcher : TextWatcher {

    private var changeStart = 0
    private var changeCount = 0
    private var changeBefore = 0
    private var isDeleting = false

    private fun removeTrailingTag(editable: Editable, start: Int, count: Int, delete: Boolean) {
        if (delete) {
            // Example: "hi [12]" with "]" deleted leaves "hi [12" and start 6. The last "[" before
            // index 6 is at 3, and "[12" plus "]" matches the pattern, so indices 3 to 6 are
            // deleted, leaving "hi ".
            val tagStart = editable.toString().substring(0, start).lastIndexOf("[")
            if (tagStart != -1 && Pattern.matches("\\[[0-9]*\\]", editable.subSequence(tagStart, start).toString() + "]")) {
                editable.delete(tagStart, start)
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        removeTrailingTag(s, changeStart, if (isDeleting) changeBefore else changeCount, isDeleting)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // This is true when the replaced span is longer than its replacement, e.g. count 1 and
        // after 0 for a backspace.
        isDeleting = count > after
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        changeStart = start
        changeCount = count
        changeBefore = before
    }
}
