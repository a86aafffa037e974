/*
 * Lambda that dismisses the MaterialDialog passed to it and returns Unit.
 */
package com.welladex.simpleattendance.presentation.dashboard.view

import com.afollestad.materialdialogs.MaterialDialog

internal val dismissCheckinDialog = { it: MaterialDialog ->
    it.dismiss()
}
