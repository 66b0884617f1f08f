/*
 * The third registration step collects an email, a mobile number and a password typed twice. Each
 * edit is copied straight into a shared OnBoardingJSON holder, and isValid checks that holder
 * before the step is accepted. setDataHolder must be called before the user types, because the
 * text watchers write through a nullable holder and drop edits while it is null. Each eye icon
 * shows only while its password field holds text that TextoUtil accepts, and tapping it toggles
 * masking. Pressing Done on the repeat field asks the host RegistroActivity to go to the next
 * step.
 */
package com.weldarel.dianary.Activity.Fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import android.widget.TextView

import com.weldarel.dianary.Activity.RegistroActivity
import com.weldarel.dianary.Activity.Utils.setOnSafeClickListener
import com.weldarel.dianary.Activity.Utils.TextoUtil
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.JSONModels.OnBoardingJSON
import com.weldarel.dianary.Managers.util.Toasty
import com.weldarel.dianary.R

class RegisterFragment3 : BaseFragment(), ValidableFragment {

    private var inputMail: EditText? = null
    private var inputMobile: EditText? = null
    private var inputPassword: EditText? = null
    private var inputPasswordRepeat: EditText? = null
    private var imgShowPwd: android.widget.ImageView? = null
    private var imgShowPwdRepeat: android.widget.ImageView? = null

    /**
     * This is the caller's holder, null until setDataHolder runs. The fragment only writes its
     * email, movil and password fields.
     */
    private var dataHolder: OnBoardingJSON? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_register_3, container, false)

        // Fills the shared fields inherited from BaseFragment. requireContext and requireActivity
        // throw if the fragment is not attached.
        controlador = Controlador.getInstance()
        dataManager = controlador.dataManager
        appContext = requireContext()
        hostActivity = requireActivity()
        perfilCazador = dataManager.recuperarPerfilCazador(appContext)


        // These hard casts throw if an id is missing from the layout or names a different view
        // type.
        inputMail = root.findViewById<View>(R.id.textMail) as EditText
        inputMobile = root.findViewById<View>(R.id.textTelephone) as EditText
        inputPassword = root.findViewById<View>(R.id.textPW) as EditText
        inputPasswordRepeat = root.findViewById<View>(R.id.textPWCheck) as EditText
        imgShowPwd = root.findViewById<View>(R.id.imgShowPwd) as ImageView
        imgShowPwdRepeat = root.findViewById<View>(R.id.imgShowPwdRepeat) as ImageView


        initListeners()

        return root
    }

    private fun initListeners() {
        inputMail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                dataHolder?.email = p0.toString()
            }
        })

        inputMobile?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                dataHolder?.movil = p0.toString()
            }
        })

        inputPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // The icon shows or hides on every keystroke, and the holder always gets the
                // latest text, valid or not.
                if (TextoUtil.isTextoValido(p0.toString())) {
                    imgShowPwd?.visibility = android.view.View.VISIBLE
                } else {
                    imgShowPwd?.visibility = android.view.View.GONE
                }
                dataHolder?.password = p0.toString()
            }
        })

        // "Done" on the last field moves on to the next registration step
        inputPasswordRepeat?.setOnEditorActionListener { v, action, event -> handleEditorAction(this, v, action, event) }
        // The repeat field is never stored in the holder; isValid reads its text directly from the
        // view.
        inputPasswordRepeat?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                if (TextoUtil.isTextoValido(p0.toString())) {
                    imgShowPwdRepeat?.visibility = android.view.View.VISIBLE
                } else {
                    imgShowPwdRepeat?.visibility = android.view.View.GONE
                }
            }
        })

        imgShowPwd?.setOnSafeClickListener {
            if (inputPassword != null) {
                // A null transformation means the text is shown plainly, so this tap masks it
                // again; otherwise the else branch unmasks it. Both branches put the cursor at the
                // end of the text.
                if (inputPassword?.transformationMethod == null) {
                    inputPassword?.transformationMethod = PasswordTransformationMethod()
                    inputPassword?.setSelection(inputPassword?.text?.length ?: 0)
                } else {
                    inputPassword?.transformationMethod = null
                    inputPassword?.setSelection(inputPassword?.text?.length ?: 0)
                }
            }
        }

        // This repeats the masking toggle for the confirmation field.
        imgShowPwdRepeat?.setOnSafeClickListener {
            if (inputPasswordRepeat != null) {
                if (inputPasswordRepeat?.transformationMethod == null) {
                    inputPasswordRepeat?.transformationMethod = PasswordTransformationMethod()
                    inputPasswordRepeat?.setSelection(inputPasswordRepeat?.text?.length ?: 0)
                } else {
                    inputPasswordRepeat?.transformationMethod = null
                    inputPasswordRepeat?.setSelection(inputPasswordRepeat?.text?.length ?: 0)
                }
            }
        }
    }

    override fun isValid(): Boolean {
        if (dataHolder?.email == null || dataHolder?.email == "") {
            Toasty.warning(activity, R.string.error_mail, Toast.LENGTH_SHORT).show()
            return false
        } else if (!TextoUtil.isEmailValid(dataHolder!!.email!!)) {
            // Surrounding spaces get one retry. Writing the trimmed value back to the field fires
            // the email watcher, which stores the same trimmed value again.
            dataHolder?.email = dataHolder?.email?.trim()
            inputMail?.setText(dataHolder?.email)
            if (!TextoUtil.isEmailValid(dataHolder!!.email!!)) {
                Toasty.warning(activity, R.string.error_mail_invalid, Toast.LENGTH_SHORT).show()
                return false
            }
        }

        // check for empty password
        if (dataHolder?.password == null || dataHolder?.password == "") {
            Toasty.warning(activity, R.string.error_password, Toast.LENGTH_SHORT).show()
            return false
        }

        // check if passwords match
        if (dataHolder?.password != inputPasswordRepeat?.text.toString()) {
            Toasty.warning(activity, R.string.error_password_match, Toast.LENGTH_SHORT).show()
            return false
        }

        // password length control
        if (dataHolder?.password!!.length < 8) {
            Toasty.warning(activity, R.string.error_password_length, Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * It returns this so the holder can be set in the same expression that creates the fragment.
     */
    fun setDataHolder(dataHolder: OnBoardingJSON): RegisterFragment3 {
        this.dataHolder = dataHolder
        return this
    }

    companion object {
    /**
     * Only IME_ACTION_DONE is consumed and returns true. Other actions return false, so the
     * keyboard's default handling still runs. The cast throws if the fragment is hosted by any
     * activity other than RegistroActivity.
     */
    @JvmStatic fun handleEditorAction(fragment: RegisterFragment3, v: TextView?, action: Int, event: KeyEvent?): Boolean = with(fragment) {
            when (action) {
                EditorInfo.IME_ACTION_DONE -> {
                    (activity as RegistroActivity).doActionNext()
                    true
                }
                else -> false
            }
    }
    }
}
