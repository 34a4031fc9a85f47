/*
 * Keeps one boolean per package name in a private preferences file. Updates read the value, let a
 * callback change it, then write it back.
 */
package com.application.limits.utils

import android.content.Context

/** Keeps which apps are limited. */
object LimitStorageUtils {

    private fun preferences(context: Context) = context.getSharedPreferences("limited_apps", Context.MODE_PRIVATE)

    /**
     * A package with no entry starts as not limited.
     */
    fun updateLimitedApp(context: Context, packageName: String, update: (LimitedApp) -> Unit) {
        val limitedApp = LimitedApp(preferences(context).getBoolean(packageName, false))
        update(limitedApp)
        preferences(context).edit().putBoolean(packageName, limitedApp.limited).apply()
    }

    /**
     * Keys saved as false are skipped, so unmarking drops the package but leaves its entry.
     */
    fun getLimitedPackages(context: Context) = preferences(context).all.filterValues { it == true }.keys
}

/**
 * Mutable so the update callback can change it in place.
 */
class LimitedApp(var limited: Boolean)
