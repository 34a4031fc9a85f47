/*
 * Shows installed apps in a RecyclerView, each row with icon, name and a switch that marks the app
 * as limited. Checked state lives in `map`, keyed by package name. The switch listener keeps that
 * map and the stored limited flag in step. Turning a switch on first checks the floating-window
 * permission; if it is missing, a dialog offers the settings page and the switch reverts. Tapping
 * a row passes the item to the registered OnItemClick and flips its switch.
 */
package com.application.limits.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.application.limits.R
import com.application.limits.floatwindow.FloatWindowParamManager
import com.application.limits.utils.AppUtils
import com.application.limits.utils.LimitStorageUtils
import com.google.android.material.switchmaterial.SwitchMaterial

class SwitchableAppListAdapter(
    context: Context,
    list: List<ApplicationInfo>
) : CommonRecyclerAdapter<ApplicationInfo>(context, list) {

    val TAG: String = "SwitchableAppListAdapter"

    private var onItemClick: OnItemClick? = null
    /**
     * Only checked apps have an entry (true); unchecking removes the key rather than storing
     * false, so a missing key reads as off.
     */
    var map: HashMap<String, Boolean> = HashMap()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommonRecyclerHolder<ApplicationInfo> {

        val view : View
        // Footer rows get a DefaultHolder; every other view type gets an app row.
        return if (viewType == super.FOOTER){
            view = mInflater!!.inflate(super.FOOTER,parent,false)
            DefaultHolder(view)
        }else {
            view = mInflater!!.inflate(
                R.layout.list_item_switchable_app,
                parent, false
            )
            AppHolder(view)
        }
    }

    inner class AppHolder(itemView: View) : CommonRecyclerHolder<ApplicationInfo>(itemView) {
        /**
         * Holders are recycled, so each bind resets icon, name, switch state and listener for the
         * app at this position.
         */
        override fun onBindViewHolder(position: Int, datas: ArrayList<ApplicationInfo>) {
            datas.apply {

                val info = get(position)

                itemView.findViewById<ImageView>(R.id.iv_app_icon).setImageBitmap(
                    AppUtils.getAppIcon(mContext!!, info)
                )
                itemView.findViewById<TextView>(R.id.tv_app_name).text = AppUtils.getAppName(
                    mContext!!,
                    info
                )

                // The switch shows on only when map holds true for the package; an absent key
                // gives false.
                itemView.findViewById<SwitchMaterial>(R.id.sw_select)
                    // Set with no listener attached, so binding asks for and writes nothing.
                    .apply { setOnCheckedChangeListener(null); isChecked = true == map[info.packageName] }
                    .setOnCheckedChangeListener { _, isChecked ->
                        FloatWindowParamManager.checkPermission(
                            mContext?.applicationContext ?: throw NullPointerException()
                        ).also { checkResult ->
                            if (!checkResult && isChecked) {
                                // The permission blocks only turning on; turning off goes straight
                                // to the map and storage update even without permission.
                                openPermissionDialog()
                                // Turns the switch back off without the overlay permission; the
                                // listener then runs again and stores it as off.
                                itemView.findViewById<SwitchMaterial>(R.id.sw_select).isChecked =
                                    false
                                return@setOnCheckedChangeListener
                            }
                        }

                        // Example: checking app X sets map[X] = true and stores limited = true;
                        // unchecking removes X and stores limited = false.
                        if (isChecked) {
                            map[info.packageName] = true
                        } else {
                            map.remove(info.packageName)
                        }

                        // 更新原始数据
                        LimitStorageUtils.updateLimitedApp(
                            mContext!!,
                            info.packageName
                        ) { limitedApp ->
                            limitedApp.limited = isChecked
                        }
                    }
                // Setting isChecked here fires the switch listener, so a row tap passes through
                // the same permission check and storage update as touching the switch.
                itemView.setOnClickListener {
                    onItemClick?.onClick(info)
                    itemView.findViewById<SwitchMaterial>(R.id.sw_select).apply {
                        // An absent key makes this true, so each tap inverts the switch's current
                        // state.
                        isChecked = true != map[info.packageName]
                    }
                }
            }
        }
    }

    /**
     * OK closes the dialog and asks FloatWindowParamManager to open the permission page; Cancel
     * only closes it.
     */
    private fun openPermissionDialog() {
        AlertDialog.Builder(mContext).apply {
            setTitle(R.string.dialog_perm_float_title)
            setMessage(R.string.dialog_perm_float_content)
            setPositiveButton(R.string.dialog_perm_ok) { di, _ ->
                di.dismiss()
                FloatWindowParamManager.tryJumpToPermissionPage(
                    mContext?.applicationContext ?: throw NullPointerException()
                )
            }
            setNegativeButton(R.string.dialog_perm_cancel) { di, _ ->
                di.dismiss()
            }
            show()
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setClickListener(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    interface OnItemClick {
        fun onClick(applicationInfo: ApplicationInfo)
    }

}
