/*
 * Lambda that closes the given MaterialDialog by dismissing it, returning Unit.
 */
package com.welladex.simpleattendance.presentation.dashboard.view

import com.afollestad.materialdialogs.MaterialDialog

internal val dismissEndDutyDialog = { it: MaterialDialog ->
    it.dismiss()
}
