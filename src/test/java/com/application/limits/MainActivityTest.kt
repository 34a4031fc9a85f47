/*
 * Robolectric tests that launch MainActivity several times and read rows from its RecyclerView.
 * They check that switch marks survive a relaunch. They also check that marking a row without the
 * overlay permission leaves it off and asks for the permission instead.
 */
package com.application.limits

import android.content.pm.ApplicationInfo
import android.view.ViewGroup
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.application.limits.adapter.SwitchableAppListAdapter
import com.application.limits.utils.LimitStorageUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    // JUnit builds a new instance for each test, so every test sees a.two installed alongside the
    // app itself.
    init { shadowOf(app.packageManager).addPackage("a.two") }

    // Each call launches a fresh activity, so only persisted marks show up in it.
    private fun start() = Robolectric.setupActivity(MainActivity::class.java)
        .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView

    private fun RecyclerView.switchAt(row: Int) = getChildAt(row).findViewById<CompoundButton>(R.id.sw_select)

    @Test
    fun listsAppsAndKeepsMarks() {
        ShadowSettings.setCanDrawOverlays(true)
        start().switchAt(1).performClick()
        val list = start()
        assertEquals("a.two", list.getChildAt(1).findViewById<TextView>(R.id.tv_app_name).text)
        assertTrue(list.switchAt(1).isChecked && !list.switchAt(0).isChecked)
        // Two package rows plus the footer.
        assertEquals(3, list.childCount)
        // Clicking the row itself, not the switch, also toggles the mark off again.
        list.getChildAt(1).performClick()
        assertFalse(start().switchAt(1).isChecked)
    }

    @Test
    fun withoutPermissionAsksForItAndTellsCallback() {
        LimitStorageUtils.updateLimitedApp(app, "a.two") { it.limited = true }
        val list = start()
        assertTrue(list.switchAt(1).isChecked)
        var clicked = ""
        (list.adapter as SwitchableAppListAdapter).setClickListener(object : SwitchableAppListAdapter.OnItemClick {
            override fun onClick(applicationInfo: ApplicationInfo) { clicked = applicationInfo.packageName }
        })
        list.getChildAt(0).performClick()
        // Without the permission, the click leaves the switch off and stores nothing.
        assertFalse(list.switchAt(0).isChecked || clicked in LimitStorageUtils.getLimitedPackages(app))
        // Pressing the dialog's positive button should open the overlay settings page for the
        // clicked package.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOn(android.R.id.button1)
        // Runs queued main-looper tasks before the started activity is read.
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION package:$clicked", "${intent.action} ${intent.data}")
    }
}
