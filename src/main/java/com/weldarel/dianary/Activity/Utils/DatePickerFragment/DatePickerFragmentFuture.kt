/*
 * Date picker that opens on today's UTC date and disables days before today. A picked day is
 * passed to the listener set through setListener as a Date at midnight UTC.
 */
package com.weldarel.dianary.Activity.Utils.DatePickerFragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.weldarel.dianary.Managers.util.GlobalCustomUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DatePickerFragmentFuture: DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var listener: ((date: Date) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone())
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(activity as Context, this, year, month, day)

        // The calendar still holds the current instant, so earlier days are disabled while today
        // remains selectable.
        dialog.datePicker.minDate = calendar.timeInMillis
        return dialog
    }

    /**
     * The month from the picker is zero-based and gets +1 before parsing in UTC. For example,
     * month 6, day 1, year 2030 becomes "1/7/2030", which is 1 July 2030 00:00 UTC. The call is a
     * no-op when no listener is set.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        dateFormat.timeZone = GlobalCustomUtil.getUTCTimeZone()
        listener?.let {
            val date = dateFormat.parse("$day/${month + 1}/$year")
            it.invoke(date!!)
        }
    }

    fun setListener(callback: (date: Date) -> Unit) {
        this.listener = callback
    }
}
