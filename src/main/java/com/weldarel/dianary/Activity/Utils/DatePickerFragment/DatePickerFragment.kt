/*
 * Date picker that opens on today's day and month in the year 2000, in UTC, and allows only dates
 * up to yesterday. The picked date goes to the listener set through setListener.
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

class DatePickerFragment: DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var listener: ((date: Date) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The month and day still come from the current UTC date. For example, a 14 March today
        // opens the dialog on 14 March 2000.
        val calendar = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone()).apply {
            set(Calendar.YEAR, 2000)
        }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(activity as Context, this, year, month, day)

        val max = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone())
        // Subtracting one day makes the latest selectable day yesterday in UTC, so today and
        // future days are disabled.
        max.add(Calendar.DAY_OF_MONTH, -1)
        dialog.datePicker.maxDate = max.timeInMillis

        return dialog
    }

    /**
     * Month is zero-based, hence the +1. For example, year 2000, month 0, day 5 builds "5/1/2000",
     * which is parsed as 5 January 2000 00:00 UTC. If no listener is set, the pick is ignored.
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
