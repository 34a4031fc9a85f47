/*
 * Loads an installed app's icon as a Bitmap and its user-visible label through the package
 * manager.
 */
package com.application.limits.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.graphics.drawable.toBitmap

/** Reads an installed app's icon and name. */
object AppUtils {

    fun getAppIcon(context: Context, info: ApplicationInfo) = info.loadIcon(context.packageManager).toBitmap()

    /**
     * loadLabel falls back to the package name when no label is set.
     */
    fun getAppName(context: Context, info: ApplicationInfo) = info.loadLabel(context.packageManager).toString()
}
