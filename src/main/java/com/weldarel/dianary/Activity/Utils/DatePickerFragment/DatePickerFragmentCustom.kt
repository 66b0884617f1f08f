/*
 * Date picker that opens on today's UTC date and takes optional "minDate" and "maxDate" bounds in
 * milliseconds from the fragment arguments. A value of 0 or a missing key means no bound. The
 * chosen date reaches the listener as midnight UTC of that day.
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

class DatePickerFragmentCustom: DialogFragment(), DatePickerDialog.OnDateSetListener {
    private var listener: ((date: Date) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance(GlobalCustomUtil.getUTCTimeZone())
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(activity as Context, this, year, month, day)

        super.onCreate(savedInstanceState)
        // Zero is the sentinel for "no bound"; getLong defaults to it for absent keys.
        var minDate: Long = 0
        var maxDate: Long = 0
        val bundle = this.arguments
        if (bundle != null) {
            minDate = bundle.getLong("minDate", 0)
            maxDate = bundle.getLong("maxDate", 0)
            // When both bounds are set but reversed, the dialog is returned with neither bound
            // applied. For example, min 2000 and max 1000 leave the picker unrestricted.
            if (minDate != 0L && maxDate != 0L) {
                if (maxDate < minDate) {
                    return dialog
                }
            }

            // Each bound is applied on its own, so just a minimum or just a maximum can be given.
            if (minDate > 0) {
                dialog.datePicker.minDate = minDate
            }

            if (maxDate > 0) {
                dialog.datePicker.maxDate = maxDate
            }
        }

        return dialog
    }

    /**
     * The zero-based month is shifted by one. For example, month 11, day 31, year 2023 becomes
     * "31/12/2023" and 31 December 00:00 UTC. Nothing happens without a listener.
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
