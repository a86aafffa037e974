/*
 * Takes a MaterialDialog and dismisses it; the lambda returns Unit.
 */
package com.welladex.simpleattendance.presentation.dashboard.view

import com.afollestad.materialdialogs.MaterialDialog

internal val dismissCheckoutDialog = { it: MaterialDialog ->
    it.dismiss()
}
