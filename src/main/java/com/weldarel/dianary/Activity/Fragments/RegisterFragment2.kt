/*
 * Runs a registration step where the user picks a currency, a country and a town, and writes each
 * choice's ids into a shared OnBoardingJSON holder. onCreateView finds the views and calls
 * initListeners, which loads currencies and countries from raw JSON resources and wires up the
 * adapters, the country validator and the two clear buttons. The selection callbacks in the
 * companion object then fill the holder and lock or unlock the fields. The town adapter is kept in
 * step with the chosen country by passing it the country id. setDataHolder has to run before
 * onCreateView, because every write goes through the holder and is skipped while it is null.
 */
package com.weldarel.dianary.Activity.Fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.weldarel.dianary.Activity.AutoCompleteAdapter.LocalidadAutoCompleteAdapter
import com.weldarel.dianary.Activity.CustomViews.ClickToSelectEditText
import com.weldarel.dianary.Activity.CustomViews.DelayAutoCompleteTextView
import com.weldarel.dianary.Activity.RegistroActivity
import com.weldarel.dianary.Activity.Utils.JSONResourceReader
import com.weldarel.dianary.Activity.Utils.setOnSafeClickListener
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON
import com.weldarel.dianary.Managers.JSONModels.OnBoardingJSON
import com.weldarel.dianary.Managers.Modelo.Country
import com.weldarel.dianary.Managers.Modelo.Currency
import com.weldarel.dianary.Managers.util.Toasty
import com.weldarel.dianary.R
import java.util.Collections
import java.util.Locale

class RegisterFragment2 : BaseFragment(), ValidableFragment {
    private var currencyInput: ClickToSelectEditText<Currency>? = null
    private var countryInput: AutoCompleteTextView? = null
    private var townInput: DelayAutoCompleteTextView? = null
    private var provinceInput: EditText? = null
    private var acInput: EditText? = null
    private var loadingIndicator: ProgressBar? = null
    private var clearCountryBtn: ImageButton? = null
    private var clearTownBtn: ImageButton? = null

    /**
     * The shared result object for the registration flow. Every access uses ?., so while it is
     * unset the selections only change the views.
     */
    private var dataHolder: OnBoardingJSON? = null

    private fun initListeners() {
        // Monedas:
        val currencyType = object : TypeToken<List<Currency>>() {}.type

        var currencies =
            JSONResourceReader.getResource(resources, R.raw.currencies, currencyType) as List<Currency>

        // Entries without a label are dropped because the label is the text shown and used for the
        // default selection.
        currencies = currencies.filter { it.label != null }

        // Outside Spanish locales the first three entries are rotated, so [A, B, C] becomes [B, A,
        // C] and then [B, C, A]. B becomes the default and A moves to third place. This needs at
        // least three currencies after filtering, or swap throws.
        if (Locale.getDefault().language != "es") {
            Collections.swap(currencies, 0, 1)
            Collections.swap(currencies, 1, 2)
        }

        currencyInput?.items = currencies

        // Lanzado cuando se abre el spinner y se selecciona una moneda
        currencyInput?.setOnItemSelectedListener { currency, _ ->
            dataHolder?.monedaId = currency.idUnidades_Medida
        }

        // Moneda por defecto
        currencyInput?.setText(currencies[0].label)
        // The default id is stored here so monedaId has a value even if the user never opens the
        // picker.
        dataHolder?.monedaId = currencies[0].idUnidades_Medida

        // Paises
        val countriesType = object : TypeToken<List<Country>>() {}.type

        var countries =
            JSONResourceReader.getResource(resources, R.raw.countries, countriesType) as List<Country>

        countries = countries.filter { it.toString() != null }

        countryInput?.setAdapter(
            ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, countries)
        )
        // With threshold 1, suggestions appear after the first typed character.
        countryInput?.setThreshold(1)

        countryInput?.setOnItemClickListener { parent, view, position, id -> onCountrySelected(this, parent, view, position, id) }

        // isValid checks the field's current text, not the argument, against the country names.
        // When performValidation finds no match, fixText clears paisId and the returned empty
        // string replaces the typed text, so free text never counts as a country.
        countryInput?.validator = object : AutoCompleteTextView.Validator {
            override fun isValid(text: CharSequence?): Boolean {
                return countries.find { it.toString() == countryInput?.text.toString() } != null
            }

            override fun fixText(text: CharSequence?): CharSequence {
                dataHolder?.paisId = null
                return ""
            }

        }

        // Clearing the country also clears every town, province and region value that depends on
        // it. The town field is locked again until a new country is chosen.
        clearCountryBtn?.setOnSafeClickListener {
            // Limpiar toda la info
            dataHolder?.paisId = null
            dataHolder?.localidad = null
            dataHolder?.localidadId = null
            dataHolder?.provinciaId = null
            dataHolder?.comunidadAutonomaId = null
            countryInput?.setText("")
            townInput?.setText("")
            provinceInput?.setText("")
            acInput?.setText("")
            // Bloquear las localidades, habilitar el país y darle el foco
            townInput?.isEnabled = false
            countryInput!!.isEnabled = true
            countryInput?.requestFocus()
            // Esconder el boton
            clearCountryBtn!!.visibility = View.GONE
        }

        // Localidades
        townInput?.setAdapter(
            LocalidadAutoCompleteAdapter(requireContext(), dataHolder?.paisId)
        )
        // The adapter was created with whatever paisId the holder had at init time.
        // onCountrySelected and updateViews later push the current id into it through setPaisId.
        townInput?.setThreshold(1)
        townInput?.setLoadingIndicator(loadingIndicator)

        townInput?.setOnItemClickListener { parent, view, position, id -> onTownSelected(this, parent, view, position, id) }

        // Al pulsar "hecho" en el teclado se pasa al siguiente paso
        townInput?.setOnEditorActionListener { v, actionId, event -> handleEditorAction(this, v, actionId, event) }

        // Clearing the town keeps the country but wipes the town id and the derived province and
        // region text, then unlocks the field for a new pick.
        clearTownBtn?.setOnSafeClickListener {
            // Limpiar esta info
            dataHolder?.localidad = null
            dataHolder?.localidadId = null
            townInput?.setText("")
            provinceInput?.setText("")
            acInput?.setText("")
            // Desbloquear el campo
            townInput!!.isEnabled = true
            // Esconder el botón
            clearTownBtn!!.visibility = View.GONE
        }
    }

    /**
     * A null or zero localidadId means the text was typed rather than picked from the dropdown.
     * The typed town and its dependent fields and ids are then wiped.
     */
    private fun validateTownInput() {
        // Limpiar la localidad si no se ha seleccionado del desplegable
        if (dataHolder?.localidadId == null || dataHolder?.localidadId == 0.toLong()) {
            dataHolder?.localidad = null
            dataHolder?.localidadId = null
            dataHolder?.provinciaId = null
            dataHolder?.comunidadAutonomaId = null

            townInput?.setText("")
            provinceInput?.setText("")
            acInput?.setText("")
        }
    }

    /**
     * The order matters. Validation runs first so an unmatched country text resets paisId and a
     * typed town is cleared. Only then are the ids checked, the country before the town. Zero is
     * treated the same as null.
     */
    override fun isValid(): Boolean {
            countryInput?.performValidation()

            validateTownInput()

            if (dataHolder?.paisId == null || dataHolder?.paisId == 0.toLong()) {
                // Informamos al usuario de que debe seleccionar un país del desplegable
                Toasty.warning(
                    activity,
                    R.string.error_country,
                    Toast.LENGTH_SHORT
                ).show()

                return false
            }

            if (dataHolder?.localidadId == null || dataHolder?.localidadId == 0.toLong()) {
                // Informamos al usuario de que debe seleccionar una localidad del desplegable
                Toasty.warning(
                    activity,
                    R.string.error_town,
                    Toast.LENGTH_SHORT
                ).show()

                return false
            }

            return true
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_register_2, container, false)

        // Init controlers
        controlador = Controlador.getInstance()
        // These base-class fields are filled here, before initListeners, so they are set before
        // any listener can run.
        dataManager = controlador.dataManager

        // Init Activity references
        appContext = requireContext()
        hostActivity = requireActivity()

        // Init cache access
        perfilCazador = dataManager.recuperarPerfilCazador(appContext)

        // The cast is unchecked for the generic type, so the items assigned later must really be
        // Currency objects.
        currencyInput = root.findViewById<View>(R.id.autoCompleteCurrency) as ClickToSelectEditText<Currency>

        countryInput = root.findViewById<View>(R.id.autoCompleteCountry) as AutoCompleteTextView
        townInput = root.findViewById<View>(R.id.autoCompleteTown) as DelayAutoCompleteTextView
        provinceInput = root.findViewById<View>(R.id.textProvince) as EditText
        acInput = root.findViewById<View>(R.id.textAC) as EditText
        loadingIndicator = root.findViewById<View>(R.id.pb_loading_indicator) as ProgressBar
        clearCountryBtn = root.findViewById<View>(R.id.clearCountryBtn) as ImageButton
        clearTownBtn = root.findViewById<View>(R.id.clearTownBtn) as ImageButton

        initListeners()

        return root
    }

    /**
     * Returns the fragment itself so the holder can be attached in the same expression that
     * creates it.
     */
    fun setDataHolder(dataHolder: OnBoardingJSON): RegisterFragment2 {
        this.dataHolder = dataHolder

        return this
    }

    /**
     * Restores the screen from an already filled holder. With a stored country it shows the name,
     * unlocks the town field and points the adapter at that country. Otherwise it focuses the
     * country field.
     */
    fun updateViews() {
        if (dataHolder?.paisId != null) {
            countryInput?.setText(dataHolder?.pais)
            clearCountryBtn!!.visibility = View.VISIBLE
            // The cast assumes the adapter set in initListeners, so this must be called only after
            // onCreateView.
            townInput?.isEnabled = true


            (townInput?.adapter as LocalidadAutoCompleteAdapter).setPaisId(dataHolder?.paisId)
            townInput?.requestFocus()
        } else {
            countryInput?.requestFocus()
        }
    }

    companion object {
    /**
     * Stores the picked country's id both as paisId and as extensionId, plus its display text. It
     * empties the town, province and region fields and retargets the town adapter at the new
     * country.
     */
    @JvmStatic fun onCountrySelected(fragment: RegisterFragment2, parent: AdapterView<*>, view: View?, position: Int, id: Long) = with(fragment) {
            dataHolder?.paisId = (parent.getItemAtPosition(position) as Country).idPais
            dataHolder?.extensionId = dataHolder?.paisId
            dataHolder?.pais = (parent.getItemAtPosition(position) as Country).toString()

            // Limpiar cualquier rastro de localidades anteriores
            townInput?.setText("")
            provinceInput?.setText("")
            acInput?.setText("")
            // Desbloquear el campo de las localidades
            townInput?.isEnabled = true
            (townInput?.adapter as LocalidadAutoCompleteAdapter).setPaisId(dataHolder?.paisId)
            townInput?.requestFocus()
            // The country field is locked after a pick and can only be changed again through the
            // clear button, which is shown here. The town clear button is hidden because no town
            // is selected yet.
            countryInput!!.isEnabled = false
            clearCountryBtn!!.visibility = View.VISIBLE
            clearTownBtn!!.visibility = View.GONE
    }
    /**
     * Copies the picked town's ids, its province and its region into the holder. It fills the
     * read-only province and region fields, then locks the town field behind its clear button.
     */
    @JvmStatic fun onTownSelected(fragment: RegisterFragment2, parent: AdapterView<*>, view: View?, position: Int, id: Long) = with(fragment) {
            val selectedItem = parent.getItemAtPosition(position) as LocalidadJSON

            // Actualizar el dataholder con los datos de la localidad seleccionada
            dataHolder?.localidad = selectedItem.localidad
            dataHolder?.localidadId = selectedItem.localidadId
            dataHolder?.provinciaId = selectedItem.provinciaId
            dataHolder?.comunidadAutonomaId = selectedItem.comunidadAutonomaId

            // Actualizar los textviews de provincia y CA
            provinceInput?.setText(selectedItem.provincia)
            acInput?.setText(selectedItem.comunidadAutonoma)

            townInput!!.isEnabled = false
            clearTownBtn!!.visibility = View.VISIBLE
    }
    /**
     * Only the Done action is consumed and moves to the next step. That requires the host activity
     * to be a RegistroActivity, or the cast throws. Any other action returns false so it is
     * handled normally.
     */
    @JvmStatic fun handleEditorAction(fragment: RegisterFragment2, v: TextView?, actionId: Int, event: KeyEvent?): Boolean = with(fragment) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                (activity as RegistroActivity).doActionNext()

                true
            } else {
                false
            }
    }
    }
}
