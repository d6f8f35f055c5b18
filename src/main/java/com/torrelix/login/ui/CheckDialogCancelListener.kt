/*
 * Closes the dialog passed in at construction whenever that dialog's setting listener gets a
 * cancel callback.
 */
package com.torrelix.login.ui

import com.torrelix.lib_common.ui.view.CheckMessageDialog

/**
 * 取消时关闭提示Dialog
 */
class CheckDialogCancelListener(private val dialog: CheckMessageDialog) : CheckMessageDialog.OnSettingListener{
    override fun onCancel() {
        dialog.dismiss()
    }
}
