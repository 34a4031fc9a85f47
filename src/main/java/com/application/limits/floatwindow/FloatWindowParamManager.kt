/*
 * Wraps the permission to draw over other apps. One call reports whether it is granted, and the
 * other opens the system page where the user grants it for this package.
 */
package com.application.limits.floatwindow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Checks and asks for the overlay permission. */
object FloatWindowParamManager {

    fun checkPermission(context: Context) = Settings.canDrawOverlays(context)

    /**
     * NEW_TASK lets a non-Activity Context start this. The package: uri opens the page on this
     * app.
     */
    fun tryJumpToPermissionPage(context: Context) = context.startActivity(
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
