/*
 * Shows a bottom-sheet menu inflated from bt_menu_button and passes the tapped row's index to a
 * callback. Each setup call builds a new dialog into the shared menuButton, replacing any earlier
 * one. showMenuButton builds and shows the dialog in one step. setMenuButtonExtended only builds
 * it, so the caller must show menuButton afterwards. Reading menuButton before any setup call
 * throws, because it is lateinit.
 */
package com.zenretix.zenretix.lib.menu

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenretix.zenretix.R
import com.google.android.material.bottomsheet.BottomSheetDialog

object BTMenuButton {
    /**
     * Only the setup methods here can replace the dialog; outside code can only read it.
     */
    lateinit var menuButton : BottomSheetDialog
        private set
    fun setMenuButton(activity: AppCompatActivity, arrayList: ArrayList<String>, callBack: BTMenuButtonCallback) {
        menuButton = BottomSheetDialog(activity)

        // A transparent window with dimming cleared lets the sheet's own layout show, with the
        // screen behind left undimmed.
        menuButton.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        menuButton.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.bt_menu_button, null)
        menuButton.setContentView(dialogView)
        val listView = menuButton.findViewById<ListView>(R.id.list)!!
        // The adapter gets either plain labels or extended rows, with the other argument passed as
        // null.
        listView.adapter = BTMenuButtonAdapter(arrayList, null, activity)
        // The sheet is dismissed before the callback runs; i is the zero-based row position.
        listView.setOnItemClickListener { adapterView, view, i, l ->
            menuButton.dismiss()
            callBack.onItemSelected(i)
        }
        val cancelButton = menuButton.findViewById<TextView>(R.id.cancelButton)!!
        // Cancel only dismisses the sheet; the callback is not invoked.
        cancelButton.setOnClickListener {
            menuButton.dismiss()
        }
    }


    /**
     * Same setup, but each row is an array of strings; the sheet is not shown here.
     */
    fun setMenuButtonExtended(activity: AppCompatActivity, arrayList: ArrayList<Array<String>>, callBack: BTMenuButtonCallback) {
        menuButton = BottomSheetDialog(activity)

        menuButton.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        menuButton.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.bt_menu_button, null)
        menuButton.setContentView(dialogView)
        val listView = menuButton.findViewById<ListView>(R.id.list)!!
        listView.adapter = BTMenuButtonAdapter(null, arrayList, activity)
        listView.setOnItemClickListener { adapterView, view, i, l ->
            menuButton.dismiss()
            callBack.onItemSelected(i)
        }
        val cancelButton = menuButton.findViewById<TextView>(R.id.cancelButton)!!
        cancelButton.setOnClickListener {
            menuButton.dismiss()
        }
    }

    fun showMenuButton(activity: AppCompatActivity, arrayList: ArrayList<String>, callBack: BTMenuButtonCallback) {
        setMenuButton(activity, arrayList, callBack)
        menuButton.show()
    }

    interface BTMenuButtonCallback {
        /**
         * The listeners here always pass a non-null row position.
         */
        fun onItemSelected(index: Int?)
    }
}
