/*
 * A three-page sign-up wizard that fills one shared OnBoardingJSON holder through its pager
 * fragments, checks each page before moving on, and submits the holder on the last page. On start,
 * if a stored hunter profile with a nonzero id exists, a warning dialog offers to clear that
 * user's token data or to leave. Submission runs a chain of callbacks: register, then log in with
 * the entered email and password, persist the session, fetch the profile, clean up the old user's
 * data if the id changed, and open the home screen on a cleared task. Two progress dialogs can be
 * stacked during this chain, and each ending branch dismisses whichever ones are showing.
 */
package com.weldarel.dianary.Activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldarel.dianary.Activity.CustomViews.CustomDisablableViewPager
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog
import com.weldarel.dianary.Activity.Fragments.RegisterFragment1
import com.weldarel.dianary.Activity.Fragments.RegisterFragment2
import com.weldarel.dianary.Activity.Fragments.RegisterFragment3
import com.weldarel.dianary.Activity.Fragments.ValidableFragment
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
import com.weldarel.dianary.Activity.Utils.Pixels
import com.weldarel.dianary.Activity.Utils.Stringeador
import com.weldarel.dianary.Activity.Utils.setOnSafeClickListener
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback
import com.weldarel.dianary.Managers.FirebaseTokenManager
import com.weldarel.dianary.Managers.JSONModels.OnBoardingJSON
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta
import com.weldarel.dianary.Managers.Modelo.PerfilCazador
import com.weldarel.dianary.Managers.Modelo.SessionObject
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil
import com.weldarel.dianary.Managers.util.Toasty
import com.weldarel.dianary.R
import com.liferay.mobile.android.exception.AuthenticationException
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

class RegistroActivity : BaseActivity() {

    private val TAG = RegistroActivity::class.java.simpleName
    /**
     * Assigned in init; doActionNext and isValid use it with !!, so they need init to have run
     * first.
     */
    private var adapter: RegistroPager? = null
    internal var dataHolder = OnBoardingJSON()
    private var tabLayout: TabLayout? = null
    private var buttonPrev: Button? = null
    private var buttonNext: Button? = null
    /**
     * Swiping is turned off in init, so the page only changes through the two buttons, and only
     * the next button checks validation.
     */
    private var customDisablableViewPager: CustomDisablableViewPager? = null

    /**
     * Needs setContentView and the controlador field set first, since it calls findViewById and
     * controlador; onCreate keeps that order.
     */
    private fun init() {
        controlador.setHomePageShowed(false)
        //check if existing perfilCazador is different, if so, clean
        //comprobar id de perfil, si es distintos entrañ, el usuario acepta realizar la limpieza de la base de datos
        //eliminando token como si realizaba un logout para poder cambiar de usuario (distintos perfiles)
        val perfilObjectAnterior = controlador.getDataManager().recuperarPerfilCazador(this)
        // A stored profile whose id is 0 is treated like having no previous user, so the dialog
        // only appears for a real earlier id.
        if (perfilObjectAnterior != null && perfilObjectAnterior.getCazadorId() != 0L) {
            // Captured here so the delayed cleanup uses the id that was stored when the screen
            // opened.
            val oldCazadorId = perfilObjectAnterior.getCazadorId()

            val dialog = CustomAlertDialog(
                this,
                getString(R.string.registro_different_cazadorId_from_last_login),
                R.drawable.change_user_w,
                CustomAlertDialog.CABECERA_COLOR_WARNING,
                true,
                true
            )

            // Showing a dialog for an activity that is finishing can fail with a window token
            // error, so it is only shown while the activity is alive.
            if (!this.isFinishing) {
                dialog.show()
            }

            // Accept path: close the warning, show a progress dialog and a toast, then run the
            // token cleanup for the old id one second later.
            dialog.setBotonAceptarListener(object : CustomSafeClickListener() {
                override fun performClick(view: View) {

                    if (dialog != null && dialog.isShowing && !this@RegistroActivity!!.isFinishing) {
                        dialog.dismiss()
                    }

                    val progress = CustomProgressDialog.show(
                        this@RegistroActivity,
                        "",
                        this@RegistroActivity?.getResources()?.getString(R.string.dialog_limpiando_esperar_general),
                        true
                    )

                    if (!this@RegistroActivity!!.isFinishing) {
                        progress.show()
                    }

                    Toasty.normal(
                        this@RegistroActivity,
                        R.string.registro_different_cazadorId_from_last_login_toast,
                        Toast.LENGTH_LONG,
                        R.drawable.ic_happy_24dp
                    ).show()

                    // Handler() binds to the calling thread's looper, the main one here, so the
                    // cleanup runs on the UI thread after about 1000 ms; it still runs if the
                    // activity finishes in between, and only the dismiss below checks isFinishing.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            // The post-login cleanup fills the slot after controlador with the new
                            // profile's id; this call passes 0 there because no new profile exists
                            // yet, plus the old id captured above.
                            FirebaseTokenManager.deleteFirebaseToken(
                                this@RegistroActivity,
                                this@RegistroActivity,
                                controlador,
                                0,
                                oldCazadorId,
                                true,
                                false,
                                true, true, false
                            )

                            if (progress != null && progress.isShowing && !this@RegistroActivity!!.isFinishing) {
                                progress.dismiss()
                            }
                        }
                    }, 1000)
                }
            })


            // Cancel path: close the warning and leave through onBackPressed, which this class
            // overrides to also open LandingActivity.
            dialog.setBotonCancelarListener(object : CustomSafeClickListener() {
                override fun performClick(view: View) {

                    if (dialog != null && dialog.isShowing && !this@RegistroActivity!!.isFinishing) {
                        dialog.dismiss()
                    }
                    onBackPressed()
                }
            })

        }


        // The layout must contain these ids with these view types, or the casts throw
        // ClassCastException.
        customDisablableViewPager = findViewById<View>(R.id.pager_registro) as CustomDisablableViewPager
        adapter = RegistroPager(supportFragmentManager)
        buttonPrev = findViewById<View>(R.id.button_prev) as Button
        buttonNext = findViewById<View>(R.id.button_next) as Button
        // The adapter is attached before setupWithViewPager, which builds one tab per adapter
        // page.
        customDisablableViewPager!!.setAdapter(adapter)

        // Example: at a density of 2.0, 20 dp gives 40 px, so pages have 40 px of side padding and
        // an 80 px gap between them; with clipToPadding off, the neighbouring pages show inside
        // that padding.
        val margen = Pixels.convertDpToPixel(20f, this).toInt();
        customDisablableViewPager?.setPageMargin(margen * 2);
        customDisablableViewPager?.setClipToPadding(false)
        customDisablableViewPager?.setPadding(margen, 0, margen, 0)


        //deshabilitar scroll en pager
        customDisablableViewPager?.disableScroll(true)

        // The tab layout serves only as page dots mirroring the pager.
        tabLayout = findViewById<View>(R.id.tabDots) as TabLayout
        tabLayout?.setupWithViewPager(customDisablableViewPager)

        // disable clicks in tabs
        val tabStrip = tabLayout?.getChildAt(0) as LinearLayout
        // The first child of the TabLayout is cast to the LinearLayout holding the tab views; each
        // tab is then made unclickable so tapping a dot cannot skip a page's validation.
        tabStrip.isEnabled = false
        var i = 0
        // Read after setupWithViewPager, so it counts the three tabs created for the adapter's
        // pages.
        val c = tabStrip.childCount
        while (i < c) {
            tabStrip.getChildAt(i)?.setClickable(false)
            i++
        }


        // Going forward always goes through doActionNext, which validates the current page.
        buttonNext?.setOnSafeClickListener {
            doActionNext()
        }

        // Going back does no validation; on the first page it leaves the screen the same way as
        // the dialog's cancel button.
        buttonPrev?.setOnSafeClickListener {
            if (customDisablableViewPager!!.currentItem > 0) {
                customDisablableViewPager?.setCurrentItem(customDisablableViewPager!!.currentItem - 1)
            } else {
                onBackPressed()
            }
        }

        customDisablableViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position 2 is the last of the adapter's three pages, so the next button shows the
            // upload label there; changing getCount would need this check changed too.
            override fun onPageSelected(position: Int) {
                if (position == 2) {
                    buttonNext?.setText(getText(R.string.button_upload_text))
                } else {
                    buttonNext?.setText(getText(R.string.button_next_text))
                }
            }
        })
    }

    /**
     * Casting throws if a page fragment does not implement ValidableFragment; the adapter cache
     * makes getItem return the instance it created earlier.
     */
    private fun isValid(pos: Int): Boolean {
        val fragment = adapter!!.getItem(pos) as ValidableFragment

        return fragment.isValid()
    }

    /**
     * Sends the collected holder and drives the whole post-registration flow through nested
     * callbacks.
     */
    private fun sendRegister() {

        // Adds the device's time zone id, such as "Europe/Madrid", to the payload right before it
        // is serialized.
        dataHolder.timeZoneId = TimeZone.getDefault().id

        // This dialog stays open until one of the response branches or the login chain dismisses
        // it.
        val dialog = CustomProgressDialog.show(
            this,
            "",
            getString(R.string.dialog_cargando_general),
            true
        )

        val crashlytics = FirebaseCrashlytics.getInstance()

        // The payload is the holder's JSON at this moment, so every field the fragments wrote is
        // sent; the two Stringeador results go in as the first two string arguments.
        Controlador.getInstance().registrarUsuario(this, Stringeador.dameElStringDeVerdaLoco("npcjmfAejbobsz/dpn"),
            Stringeador.dameElStringDeVerdaLoco("\"5lTpAsQ\$4M%3t2nJ'3s"), dataHolder.toJson() ,object : RespuestaGenericaCallback {
            // A transport failure closes the progress dialog, shows a generic error, records the
            // exception, and leaves the user on the last page to try again.
            override fun onError(error: Exception) {
                if (dialog != null && dialog.isShowing && !this@RegistroActivity!!.isFinishing)
                {
                    dialog.dismiss()
                }

                Toasty.error(this@RegistroActivity, R.string.error_generic, Toast.LENGTH_LONG)
                    .show()

                crashlytics.recordException(error)
            }

            // Status 0 goes on to log in, 3 means the email already exists, 4 or 5 means the
            // password breaks the policy, and anything else gives a generic error; a null response
            // gives a null status, which matches none of these and lands in the generic case.
            override fun onRespuesta(respuesta: MensajeGenericoRespuesta?) {
                val messageCode = respuesta?.getStatus()
                // Local copies used inside the nested login and profile callbacks.
                val dialogReal = dialog
                val registroActivityRef = this@RegistroActivity

                if(messageCode?.toInt() == 0) {
                    // A second progress dialog is stacked on top for the login; the later error
                    // and success branches dismiss both.
                    val dialogTemp = CustomProgressDialog.show(
                        this@RegistroActivity,
                        "",
                        (this@RegistroActivity?.getResources()?.getString(R.string.dialog_cargando_general))!!,
                        true
                    )

                    if (!this@RegistroActivity!!.isFinishing) {
                        dialogTemp.show()
                    }

                    // Logs in with the same email and password that were just registered.
                    controlador.hacerLogin(this@RegistroActivity, dataHolder?.email, dataHolder?.password, object: Controlador.ControladorLoginCallback{
                        override fun onLoginOk(loginObject: SessionObject) {

                            // Firebase sign-in, session storage and last login date all happen
                            // before the profile fetch, so they stay in place even if that fetch
                            // fails.
                            DianaryFirebaseAuthUtil.getInstance().signIn()

                            controlador.getDataManager()
                                .persistirLoginSessionObject(registroActivityRef, loginObject)

                            controlador.getDataManager().setLastLoginDate(registroActivityRef, Date())

                            val controladorTemp = controlador

                            controladorTemp.getApiManager().getPerfilCazador(controladorTemp, registroActivityRef, object:
                                PerfilCazadorCallback {
                                // The account exists and the session is already stored, but
                                // without the profile the screen stays open with a connection
                                // message.
                                override fun onError(error: Exception) {

                                    crashlytics.recordException(error)

                                    if (dialogTemp != null && dialogTemp.isShowing && !this@RegistroActivity!!.isFinishing) {
                                        dialogTemp.dismiss()
                                    }

                                    if (dialogReal != null && dialogReal.isShowing && !registroActivityRef!!.isFinishing) {
                                        dialogReal.dismiss()
                                    }

                                    Toasty.noInternetConnection(
                                        registroActivityRef,
                                        R.string.login_toast_error_login, Toast.LENGTH_LONG
                                    ).show()
                                }

                                // perfilCazador!! throws if the server answers with no profile.
                                override fun onPerfilCazadorRecibido(perfilCazador: PerfilCazador?) {

                                    //check if existing perfilCazador is different, if so, clean
                                    val perfilObjectAnterior = controlador.getDataManager()
                                        .recuperarPerfilCazador(registroActivityRef)
                                    // With no stored profile the old id is 0, which counts as
                                    // the same user, as in the login.
                                    val oldCazadorId =
                                        if (perfilObjectAnterior != null) perfilObjectAnterior!!.getCazadorId() else 0L
                                    // Example: stored id 12 and new id 45 runs the cleanup; stored
                                    // 45 and new 45, or nothing stored (0), skips it.
                                    if (oldCazadorId != perfilCazador!!.getCazadorId() && oldCazadorId != 0L) {

                                        //forget old userInfo to complete the cleaning process (FirebaseSession, FirebaseToken, etc.
                                        DianaryFirebaseAuthUtil.getInstance().signOut()

                                        // Same cleanup call as the accept path in init, but with
                                        // the new id now known.
                                        FirebaseTokenManager.deleteFirebaseToken(
                                            registroActivityRef,
                                            registroActivityRef,
                                            controladorTemp,
                                            perfilCazador.cazadorId,
                                            oldCazadorId, true,
                                            false,
                                            true,
                                            true,
                                            false
                                        )

                                        //refresh user FirebaseSession credential with the new one
                                        DianaryFirebaseAuthUtil.getInstance().signIn()

                                        //store login and password locally
                                        controlador.getDataManager().almacenarCredencialesUsuario(
                                            registroActivityRef,
                                            dataHolder.email,
                                            dataHolder.password
                                        )

                                        // The session is written again after the sign-out, token
                                        // deletion and new sign-in above.
                                        controlador.getDataManager()
                                            .persistirLoginSessionObject(registroActivityRef, loginObject)
                                    }

                                    //escribir en manager
                                    controladorTemp.persistirPerfilCazador(
                                        registroActivityRef,
                                        perfilCazador
                                    )


                                    // A nonzero hunter id becomes the user id for crash reports
                                    // and analytics, and the Firebase token is checked and created
                                    // with both the old and the new ids.
                                    if (perfilCazador.cazadorId != 0L) {
                                        crashlytics.setUserId(perfilCazador!!.cazadorId.toString())      //name tracking is set by id

                                        FirebaseAnalytics.getInstance(registroActivityRef).setUserId(perfilCazador!!.cazadorId.toString())
                                        FirebaseTokenManager.checkAndCreateFirebaseToken(
                                            controladorTemp,
                                            applicationContext,
                                            oldCazadorId,
                                            perfilCazador.cazadorId,
                                            perfilCazador.getUserId()
                                        )
                                    } else {
                                        // With id 0 both services get "0" as the user id, and the
                                        // profile's user id is attached under "uid" instead.
                                        crashlytics.setUserId("0")
                                        crashlytics.setCustomKey(
                                            "uid",
                                            perfilCazador.getUserId()
                                        )
                                        val firebaseAnalytics =
                                            FirebaseAnalytics.getInstance(registroActivityRef)
                                        firebaseAnalytics.setUserId("0")
                                        firebaseAnalytics.setUserProperty(
                                            "uid",
                                            perfilCazador.getUserId().toString()
                                        )
                                    }

                                    //lanzar activity del home
                                    val intent =
                                        Intent(registroActivityRef, NewHomeActivity::class.java)
                                    // NEW_TASK together with CLEAR_TASK starts the home screen on
                                    // top of a cleared stack, so back does not lead into
                                    // registration again.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Home is started first, then the dialogs are dismissed while
                                    // the activity is not finishing yet, and only then is this
                                    // screen finished.
                                    registroActivityRef!!.startActivity(intent)

                                    if (dialogTemp != null && dialogTemp.isShowing && !this@RegistroActivity!!.isFinishing) {
                                        dialogTemp.dismiss()
                                    }

                                    if (dialogReal != null && dialogReal.isShowing && !registroActivityRef!!.isFinishing) {
                                        dialogReal.dismiss()
                                    }

                                    registroActivityRef!!.finish()
                                }
                            })

                        }

                        // Registration already succeeded on the server here; only the automatic
                        // login failed.
                        override fun onError(e: Exception) {
                            if (dialogTemp != null && dialogTemp.isShowing && !this@RegistroActivity!!.isFinishing) {
                                dialogTemp.dismiss()
                            }

                            if (dialogReal != null && dialogReal.isShowing && !registroActivityRef!!.isFinishing) {
                                dialogReal.dismiss()
                            }

                            // Credential rejections get the wrong-password message; any other
                            // failure is shown as a connection problem.
                            if (e is AuthenticationException || e is SecurityException) {
                                Toasty.error(registroActivityRef, R.string.login_toast_error_login_pw, Toast.LENGTH_LONG)
                                    .show()
                            } else {
                                Toasty.noInternetConnection(
                                    registroActivityRef,
                                    R.string.login_toast_error_login, Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    })
                }else if(messageCode?.toInt() == 3) {
                    // The email is already registered, so the user stays on the last page to
                    // change it.
                    Toasty.warning(registroActivityRef, R.string.error_mail_existent, Toast.LENGTH_LONG)
                        .show()
                    if (dialogReal != null && dialogReal.isShowing && !registroActivityRef!!.isFinishing) {
                        dialogReal.dismiss()
                    }
                }else if(messageCode?.toInt() == 4 || messageCode?.toInt() == 5) {
                    // Both 4 and 5 show the same password policy warning.
                    Toasty.warning(registroActivityRef, R.string.error_password_policy, Toast.LENGTH_LONG)
                        .show()
                    if (dialogReal != null && dialogReal.isShowing && !registroActivityRef!!.isFinishing) {
                        dialogReal.dismiss()
                    }
                }
                else {
                    // Also reached for a null response or any status code not handled above.
                    Toasty.error(registroActivityRef, R.string.error_generic, Toast.LENGTH_LONG)
                        .show()
                    if (dialogReal != null && dialogReal.isShowing && !registroActivityRef!!.isFinishing) {
                        dialogReal.dismiss()
                    }
                }
            }
        })

    }

    /**
     * Example: a valid page 0 moves to page 1 and calls updateViews on the cached second fragment;
     * a valid page 2, the last, calls sendRegister; an invalid page does nothing here.
     */
    fun doActionNext() {
        if (isValid(customDisablableViewPager!!.currentItem)) {
            if (customDisablableViewPager!!.currentItem < adapter!!.count - 1) {
                val currentItem = customDisablableViewPager!!.currentItem + 1
                customDisablableViewPager?.setCurrentItem(currentItem)
                if (currentItem == 1) {
                    (adapter?.getItem(1) as RegisterFragment2).updateViews()
                }

            } else {
                sendRegister()
            }
        }
    }

    /**
     * super finishes this screen, then LandingActivity is started; both the first-page back button
     * and the dialog's cancel come through here.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, LandingActivity::class.java))
    }

    /**
     * The layout is set, and controlador and dataManager are assigned, before init, which relies
     * on both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registro)
        setToolbarTitle(getString(R.string.registry_activity_title))

        controlador = Controlador.getInstance()
        dataManager = controlador.getDataManager()

        // Stored in the inherited field; init reads the stored profile again on its own for the
        // user-change check.
        perfilCazador = dataManager.recuperarPerfilCazador(this)

        init()

    }

    /**
     * Serves the three wizard pages and keeps the fragments it creates, so validation and
     * updateViews work on the same instances it handed out.
     */
    inner class RegistroPager(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Keyed by page position; a page is created once and then reused.
         */
        val fragments = HashMap<Int, Fragment>()

        override fun getItem(position: Int): Fragment {

            var fragment = when (position) {
                // Each new fragment is given the same dataHolder, so all pages write into the
                // object that sendRegister serializes; any position above 1 maps to the third
                // page.
                0 -> fragments[position] ?: RegisterFragment1().setDataHolder(dataHolder)
                1 -> fragments[position] ?: RegisterFragment2().setDataHolder(dataHolder)
                else -> fragments[position] ?: RegisterFragment3().setDataHolder(dataHolder)

            }
            fragments[position] = fragment

            return fragment
        }

        /**
         * Fixed at three pages; doActionNext treats count - 1 as the submit page, and the label
         * switch checks position 2.
         */
        override fun getCount(): Int {
            return 3
        }

        /**
         * No titles, so the tabs show only as dots.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return null
        }
    }
}
