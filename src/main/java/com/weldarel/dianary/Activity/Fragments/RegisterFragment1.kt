/*
 * First onboarding registration step: it collects name, two surnames, birth date, nationality and
 * gender, and writes each change straight into the OnBoardingJSON holder passed in through
 * setDataHolder. onCreateView inflates the layout, binds the views and calls initListeners, which
 * connects text watchers, the date picker, the country autocomplete and the gender radio group to
 * the holder. isValid runs the nationality validator and then reads only the holder, reporting the
 * first missing field with a warning toast. setDataHolder must be called before the user types;
 * otherwise every safe-call write is skipped and validation fails on the name.
 */
package com.weldarel.dianary.Activity.Fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.ActionMode
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.google.gson.reflect.TypeToken
import com.weldarel.dianary.Activity.Adapters.ArrayAdapterRemoveTrailing
import com.weldarel.dianary.Activity.Utils.DatePickerFragment.DatePickerFragment
import com.weldarel.dianary.Activity.Utils.JSONResourceReader
import com.weldarel.dianary.Activity.Utils.setOnSafeClickListener
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.JSONModels.OnBoardingJSON
import com.weldarel.dianary.Managers.Modelo.Country
import com.weldarel.dianary.Managers.util.Toasty
import com.weldarel.dianary.R
import java.text.DateFormat
import java.util.Locale

class RegisterFragment1 : BaseFragment(), ValidableFragment {

    /**
     * Shared model filled in by this step. While it is null, all the safe-call writes below do
     * nothing.
     */
    private var dataHolder: OnBoardingJSON? = null

    /** Views */
    private var nameInput: EditText? = null
    private var surname1Input: EditText? = null
    private var surname2Input: EditText? = null
    private var birthDateInput: EditText? = null
    private var nationalityInput: AutoCompleteTextView? = null
    private var radioGroupGender: RadioGroup? = null
    private var clearNationalityBtn: ImageButton? = null

    /** Methods */
    private fun initListeners() {

        //disable date editText ContextMenu
        birthDateInput!!.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                return false
            }

            // Returning false here aborts the action mode, so a long press never shows the
            // cut/copy/paste bar and the date can only be set through the picker.
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode?) {
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }
        }

        // Gaining focus, for example by moving on from the surname field, hides the keyboard and
        // opens the picker. The click listener below covers taps while the field already has
        // focus, since those do not change focus.
        birthDateInput?.setOnFocusChangeListener { view1, hasFocus ->
            if (hasFocus) {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view1.windowToken, 0)
                showDatePicker()
            }
        }

        birthDateInput?.setOnSafeClickListener {
            showDatePicker()
        }

        birthDateInput?.showSoftInputOnFocus = false

        //load nationality input
        val countryList: List<Country> = JSONResourceReader.getResource(
            resources,
            R.raw.countries,
            object : TypeToken<List<Country>>() {}.type
        ) as List<Country>

        // The flag is set on every country before any of them reaches the adapter or the validator
        // below, both of which work with each country's toString().
        for (pais in countryList) {
            pais.returnNationality = true
        }

        val listaPaisesReal = mutableListOf<Country>()

        for (country in countryList) {
            if (country.toString() != null) listaPaisesReal.add(country)
        }

        nationalityInput?.setAdapter(ArrayAdapterRemoveTrailing(
                requireActivity(),
                android.R.layout.simple_dropdown_item_1line,
                listaPaisesReal))

        // With a threshold of 1, suggestions appear after the first typed character.
        nationalityInput?.threshold = 1
        nationalityInput?.setOnItemClickListener { parent, view, position, id ->
            onCountryItemSelected(this, parent, view, position, id)
        }

        // Runs from performValidation in isValid and when the field loses focus. If the text
        // matches no country's string exactly (the comparison is case-sensitive), fixText empties
        // the field and sets nacionalidadId to null, so isValid then rejects the nationality.
        nationalityInput?.validator = object : AutoCompleteTextView.Validator {
            override fun isValid(text: CharSequence?): Boolean {
                for (Country in listaPaisesReal) {
                    if (Country.toString() == nationalityInput?.text.toString())
                        return true
                }
                return false
            }

            override fun fixText(invalidText: CharSequence?): CharSequence {
                dataHolder?.nacionalidadId = null
                return ""
            }
        }
        // Hides the keyboard on the "next" action through the shared companion handler.
        nationalityInput?.setOnEditorActionListener { v, actionId, event ->
            onEditorActionDone(this, v, actionId, event)
        }

        // Resets nacionalidadId to 0L, which isValid treats as missing just like null. It then
        // re-enables the field that onCountryItemSelected locked and hides this button until a new
        // country is picked.
        clearNationalityBtn?.setOnSafeClickListener {
            dataHolder?.nacionalidadId = 0L
            nationalityInput?.setText("")
            nationalityInput!!.isEnabled = true
            nationalityInput?.requestFocus()

            clearNationalityBtn!!.visibility = View.GONE
        }
        // Male stores true and female stores false. gender stays null until one is picked, and
        // isValid rejects null.
        radioGroupGender?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            // checkedId is the RadioButton selected
            when (checkedId) {
                R.id.radioButtonMale -> dataHolder?.gender = true
                R.id.radioButtonFemale -> dataHolder?.gender = false
            }
        })
        // Each edit overwrites the holder field, so it mirrors the current text. Deleting
        // everything leaves an empty string, which isValid treats as missing.
        nameInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                dataHolder?.nombre = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        surname1Input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                dataHolder?.primerApellido = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // The second surname is stored the same way but is never checked by isValid, so it may
        // stay empty.
        surname2Input?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                dataHolder?.segundoApellido = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    companion object {
    /**
     * Consumes only IME_ACTION_NEXT, hiding the keyboard instead of letting focus move on. Any
     * other action returns false so the default handling runs.
     */
    @JvmStatic fun onEditorActionDone(fragment: RegisterFragment1, view: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            val inputMethodManager = fragment.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(fragment.view?.windowToken, 0)
            return true
        }
        return false
    }

    /**
     * Copies the chosen country's idPais into the nationality, country and extension ids. It
     * stores pais_ES when the device language is "es" and pais_EN otherwise. It then locks the
     * field and shows the clear button, which becomes the only way back to editing the
     * nationality.
     */
    @JvmStatic fun onCountryItemSelected(fragment: RegisterFragment1, parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val pais = parent.getItemAtPosition(position) as Country
        fragment.dataHolder?.nacionalidadId = pais.idPais
        fragment.dataHolder?.paisId = pais.idPais
        fragment.dataHolder?.pais = if (Locale.getDefault().language == "es") pais.pais_ES else pais.pais_EN
        fragment.dataHolder?.extensionId = pais.idPais

        val imm =
            fragment.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(fragment.view?.windowToken, 0)

        fragment.nationalityInput!!.isEnabled = false
        fragment.clearNationalityBtn!!.visibility = View.VISIBLE
    }
    }

    private fun showDatePicker() {
        val datePicker = DatePickerFragment()
        // Runs only when a date is picked: it stores the date in the holder and shows it in the
        // device locale's long date format.
        datePicker.setListener { date ->
            dataHolder?.fechaNacimientoDate = date
            val formatter = DateFormat.getDateInstance(DateFormat.LONG)
            val dateString: String = formatter.format(date)
            birthDateInput?.setText(dateString)

            // Open the nationality dropdown by simulating a tap on it
            val handler = Handler()

            // After a 100 ms delay, a down/up touch pair at (0,0) is sent to the nationality field
            // so the user moves straight on to choosing a country.
            handler.postDelayed({
                nationalityInput?.dispatchTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0))
                nationalityInput?.dispatchTouchEvent(MotionEvent.obtain(
                    SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0))
            }, 100)
        }
        datePicker.show(requireFragmentManager(), "Date Picker")
    }

    /** Override methods */
    override fun isValid(): Boolean {
        // Must run before the checks so that unmatched text has already cleared nacionalidadId
        // when it is read below.
        nationalityInput?.performValidation()

        // Checks run in form order and stop at the first failure, so only one warning toast shows
        // per call.
        if (dataHolder?.nombre.isNullOrEmpty()) {
            Toasty.warning(context, R.string.error_name, Toast.LENGTH_SHORT).show()
            return false
        }
        if (dataHolder?.primerApellido.isNullOrEmpty()) {
            Toasty.warning(context, R.string.error_surname1, Toast.LENGTH_SHORT).show()
            return false
        }
        if (dataHolder?.fechaNacimientoDate == null) {
            Toasty.warning(context, R.string.error_birth_date, Toast.LENGTH_SHORT).show()
            return false
        }
        // null comes from the validator's fixText and 0L from the clear button; both mean no
        // country is chosen.
        if (dataHolder?.nacionalidadId == null || dataHolder?.nacionalidadId == 0L
        ) {
            Toasty.warning(context, R.string.error_nationality, Toast.LENGTH_SHORT).show()
            return false
        }
        if (dataHolder?.gender == null) {
            Toasty.warning(context, R.string.error_gender, Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /** Fragment lifecycle */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val vista: View = inflater.inflate(R.layout.fragment_register_1, container, false)

        // The base-class fields are refreshed on every view creation, before the views are bound.
        controlador = Controlador.getInstance()
        dataManager = controlador.dataManager
        ctx = requireContext()
        fragmentActivity = requireActivity()
        perfilCazador = dataManager.recuperarPerfilCazador(ctx)

        nameInput = vista.findViewById(R.id.editText0) as EditText
        surname1Input = vista.findViewById(R.id.editText1) as EditText
        surname2Input = vista.findViewById(R.id.editText2) as EditText
        birthDateInput = vista.findViewById(R.id.editText3) as EditText
        nationalityInput = vista.findViewById(R.id.autoCompleteTextView) as AutoCompleteTextView
        radioGroupGender = vista.findViewById(R.id.radioGroupGender) as RadioGroup
        clearNationalityBtn = vista.findViewById(R.id.clearNationatiltyBtn) as ImageButton

        // Must follow the findViewById calls, because initListeners dereferences birthDateInput,
        // nationalityInput and clearNationalityBtn with !! and would throw on an unbound view.
        initListeners()

        return vista
    }

    /** Others */
    fun setDataHolder(dataHolder: OnBoardingJSON): RegisterFragment1 {
        this.dataHolder = dataHolder
        return this
    }
}
