/*
 * Shows every installed application in one scrolling list and pre-marks the rows of packages
 * already stored as limited. Marks are loaded before the adapter is attached.
 */
package com.application.limits

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.application.limits.adapter.SwitchableAppListAdapter
import com.application.limits.utils.LimitStorageUtils

/** Lists the installed apps. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appList = SwitchableAppListAdapter(this, packageManager.getInstalledApplications(0))
        // Each stored package goes into the adapter's map as true before the RecyclerView gets the
        // adapter, so the first layout already shows those rows as marked.
        LimitStorageUtils.getLimitedPackages(this).forEach { appList.map[it] = true }
        setContentView(RecyclerView(this).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = appList
        })
    }
}
