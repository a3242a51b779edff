package app.textlimit

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * Keeps an EditText at most maxLength characters: longer input is cut back to maxLength and
 * reported through onMaxInput. The count view shows "length/maxLength", and onTextChanged gets the
 * text after each change.
 */
class MaxLengthWatcher(
    private val editText: EditText?,
    private val maxLength: Int,
    private val countView: TextView? = null,
    private val onTextChanged: ((String) -> Unit)? = null,
    private val onMaxInput: ((String) -> Unit)? = null,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        var text = s?.toString() ?: ""
        if (text.length > maxLength) {
            text = text.substring(0, maxLength)
            editText?.setText(text)
            editText?.setSelection(text.length)
            onMaxInput?.invoke(text)
            return
        }
        countView?.text = "${text.length}/$maxLength"
        onTextChanged?.invoke(text)
    }
}
