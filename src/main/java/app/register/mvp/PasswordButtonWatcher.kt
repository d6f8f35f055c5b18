/*
 * Keeps a button in step with one EditText: on each text change it reads the field again and
 * switches the button between the on and off drawables.
 */
package app.register.mvp

import com.torrelix.common.utils.EditTextUtils

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.torrelix.register.R

class PasswordButtonWatcher(private val text: EditText, private val button: Button) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The check reads the watched field rather than s, so the button is clickable only while
        // that field is non-empty.
        if (!TextUtils.isEmpty(EditTextUtils.getText(text))) {
            button.setBackgroundResource(R.drawable.shape_btn_on)
            button.setClickable(true)
        } else {
            button.setBackgroundResource(R.drawable.shape_btn_off)
            button.setClickable(false)

        }
    }

    override fun afterTextChanged(s: Editable) {

    }
}
