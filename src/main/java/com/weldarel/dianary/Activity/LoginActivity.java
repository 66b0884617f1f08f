/*
 * Drives the login screen. On creation it loads the stored profile and saved credentials, locks
 * the user field to a stored valid email, and keeps the saved credentials only when remember-me is
 * on and they belong to that email. onResume shows the biometric button when those credentials
 * exist and the device can authenticate, or could after enrolment. Once per instance it also
 * schedules an automatic prompt, unless the screen was opened with the logout extra. A successful
 * prompt fills the password from the saved credentials and clicks the login button, so biometric
 * and typed logins go through the same click listener. The static accessors at the end let the
 * package's listener classes reach private views and flags.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.CredencialesUsuarioModelo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.concurrent.Executor;

public class LoginActivity extends BaseActivity
{
	/**
	 * Request code for the enrolment or settings screen opened by runBiometricLogin;
	 * onActivityResult recognises it and retries the biometric check.
	 */
	public  static final    int                 ACTIVITY_BIOMETRIC          = 23;

	private static final    String              TAG                         = "LoginActivity";
	/**
	 * Delay in milliseconds between onResume and the automatic biometric prompt.
	 */
	private static final    long                TIEMPO_CARGA_BIOMETRIC      = 250L;

	/**
	 * Intent extra key; when true, onResume never schedules the automatic biometric prompt,
	 * although the biometric button still works.
	 */
	public static final     String              LOGOUT                      = "logout";

	private                 EditText            txtUsuario;
	private                 EditText            txtPassword;
	private                 ImageView           imgShowPassword;
	private                 ImageView           imgChangeUser;
	private                 Button              btnLogin;
	private                 TextView            txtOlvidarPass;

	private                 ImageView           imgBiometric;

	private                 boolean             logout                      = false;
	/**
	 * True while the password field holds the password filled in by a successful biometric prompt.
	 * LoginActivityLoginCallback reads it to empty and re-enable the field when that login is
	 * rejected.
	 */
	private                 boolean             passwordAuto                = false;
	/**
	 * Set when the first automatic prompt is scheduled, so later onResume calls on this instance
	 * do not schedule it again. This covers returning from the prompt or from the enrolment
	 * screen.
	 */
	private                 boolean             biometricAutoShown          = false;

	/**
	 * Saved credentials, or null whenever biometric login must not be offered. onCreate nulls it
	 * in every case where the stored profile and the credentials do not match, and onResume hides
	 * the biometric button while it is null.
	 */
	private                 CredencialesUsuarioModelo credencialesUsuarioModelo;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// After the enrolment screen returns, the prompt starts only if the device now reports
		// full success. If the user left without enrolling, nothing happens, so the settings
		// screen is not reopened in a loop.
		switch (requestCode)
		{
			case ACTIVITY_BIOMETRIC         :
				if (isBiometricEnabled() == true)
				{
					runBiometricLogin();
				}
				break;

			default                         :
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		// The default back handling runs first, then the landing screen is opened.
		Intent intent = new Intent(this, LandingActivity.class);
		startActivity(intent);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		// Defaults to false when the extra is absent, for example on a normal start of the screen.
		logout = getIntent().getBooleanExtra(LOGOUT, false);

		controlador         = Controlador.getInstance();
		dataManager         = controlador.getDataManager();
		currentActivity     = this;
		perfilCazador       = dataManager.recuperarPerfilCazador(this);

		controlador.setHomePageShowed(false);

		txtUsuario          = (EditText)findViewById(R.id.txtUsuario);
		txtPassword         = (EditText)findViewById(R.id.txtPassword);
		imgShowPassword     = (ImageView)findViewById(R.id.imgShowPwd);
		btnLogin            = (Button)findViewById(R.id.btnLogin);
		imgChangeUser       = (ImageView)findViewById(R.id.imgChangeUser);
		txtOlvidarPass      = (TextView)findViewById(R.id.txt_recuperar_password);

		imgBiometric        = (ImageView)findViewById(R.id.imgBiometric);

		if (dataManager != null)
		{
			// Credentials are loaded only when a data manager exists; otherwise the field stays
			// null and no biometric button is shown.
			this.credencialesUsuarioModelo = dataManager.recuperarCredencialesUsuario(this);
		}
		if (perfilCazador != null)
		{
			String email = perfilCazador.getEmailAddress();
			// The stored email must be non-null, longer than one character and valid. For example,
			// a stored "a" fails the length check, and the profile is then deleted below.
			if (email != null && email.length() > 1 && TextoUtil.isEmailValid(email) )
			{
				if (!this.dataManager.rememberMeActivado(this) || this.credencialesUsuarioModelo == null || !this.credencialesUsuarioModelo.getUser().equals(email))
				{
					this.credencialesUsuarioModelo = null;
				}

				// The user field is locked to the stored email; only the change-user icon, wired
				// just below, offers a way to switch account.
				this.txtUsuario.setText(email);
				this.txtUsuario.setEnabled(false);
				this.imgChangeUser.setVisibility(View.VISIBLE);
				this.imgChangeUser.setOnClickListener(new LoginActivityChangeUserClickListener(this));
			}
			else
			{
				this.credencialesUsuarioModelo = null;
				// A profile with a missing or invalid email is deleted, so the user field stays
				// empty and editable.
				this.dataManager.eliminarPerfilCazador(this);
			}
		}
		else
		{
			this.credencialesUsuarioModelo = null;
		}

		this.imgShowPassword.setOnClickListener(new LoginActivityShowPasswordClickListener(this));
		this.txtPassword.addTextChangedListener(new LoginActivityPasswordTextWatcher(this));
		this.txtPassword.setOnEditorActionListener(new LoginActivityPasswordEditorActionListener(this));
		this.btnLogin.setOnClickListener(new LoginActivityLoginClickListener(this));

		this.txtOlvidarPass.setOnClickListener(new LoginActivityOlvidarPassClickListener(this));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		// The biometric button depends on credentials surviving onCreate; without them there is no
		// password to fill in after a successful prompt.
		if (this.credencialesUsuarioModelo != null )
		{
			// "Supported" also covers the none-enrolled and security-update-required statuses, so
			// the button can appear before any biometric is enrolled. Tapping it then leads to
			// enrolment or to an error toast.
			if (isBiometricSupportted() == true)
			{
				this.imgBiometric.setOnClickListener(new LoginActivityBiometricClickListener(this));
				this.imgBiometric.setVisibility(View.VISIBLE);

				// The automatic prompt needs full success from isBiometricEnabled, so an automatic
				// run never opens the enrolment screen by itself.
				if (this.biometricAutoShown == false && isBiometricEnabled() == true && this.logout == false)
				{
					this.biometricAutoShown = true;
					// The task is posted to the looper of the thread running onResume, which is
					// the main thread.
					new Handler().postDelayed(new LoginActivityAutoBiometricTask(this), TIEMPO_CARGA_BIOMETRIC);
				}
			}
			else
			{
				this.imgBiometric.setVisibility(View.GONE);
			}
		}
		else
		{
			this.imgBiometric.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the canAuthenticate status to one outcome. Success opens the prompt; none-enrolled
	 * opens an enrolment screen for result; every other status shows the not-supported toast. The
	 * return value is true for success, none-enrolled and security-update-required.
	 */
	private boolean runBiometricLogin()
	{
		boolean isBio = false;
		boolean goToSetting = false;

		boolean runBioOnSuccess = false;

		BiometricManager bioManager = BiometricManager.from(this);
		if (bioManager != null)
		{
			int bioStatus = BiometricManager.BIOMETRIC_SUCCESS;
			// The authenticator sets must match those in isBiometricEnabled, isBiometricSupportted
			// and dialogBioMetricPrompt. API 30 and up allows strong biometrics or the device
			// credential; older levels allow strong or weak biometrics. If they differ, the check
			// and the prompt would disagree.
			if (android.os.Build.VERSION.SDK_INT >= 30)
			{
				bioStatus = bioManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
			}
			else
			{
				bioStatus = bioManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK);
			}

			if (bioStatus == BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED)
			{
				FirebaseCrashlytics.getInstance().log("Biometric unsupported");
				isBio = false;
				goToSetting = false;
			}
			else if (bioStatus == BiometricManager.BIOMETRIC_STATUS_UNKNOWN)
			{
				FirebaseCrashlytics.getInstance().log("Biometric status uknown");
				isBio = false;
				goToSetting = false;
			}
			else if (bioStatus == BiometricManager.BIOMETRIC_SUCCESS)
			{
				isBio = true;
				goToSetting = false;
				runBioOnSuccess = true;
			}
			else if (bioStatus == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE)
			{
				FirebaseCrashlytics.getInstance().log("Biometric features are currently unavailable");
				isBio = false;
				goToSetting = false;
			}
			else if (bioStatus == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE)
			{
				// isBio stays false from its initial value, so the not-supported toast below is
				// shown.
				FirebaseCrashlytics.getInstance().log("No biometric features available on this device");
			}
			else if (bioStatus == BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED)
			{
				FirebaseCrashlytics.getInstance().log("Biometric secutity update required");
				// isBio is true but runBioOnSuccess is false, so no prompt opens; goToSetting
				// selects the not-supported toast.
				isBio = true;
				goToSetting = true;
			}
			else if (bioStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
			{
				// The enrollment screen returns to onActivityResult with ACTIVITY_BIOMETRIC, which
				// runs this check again only once a sensor is enrolled. Nothing else happens now:
				// isBio is true but runBioOnSuccess is false, so the final else applies.
				isBio = true;
				goToSetting = false;

				// The enrolment target depends on the API level. Level 30 and up uses biometric
				// enrolment restricted to the same authenticators, 28 and 29 use fingerprint
				// enrolment, and older levels use the general security settings.
				if (android.os.Build.VERSION.SDK_INT >= 30)
				{
					// Prompts the user to create credentials that your app accepts.
					final Intent enrollIntent = new Intent(Settings.ACTION_BIOMETRIC_ENROLL);
					enrollIntent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
					startActivityForResult(enrollIntent, ACTIVITY_BIOMETRIC);
				}
				else
				{
					if (android.os.Build.VERSION.SDK_INT >= 28)
					{
						final Intent enrollIntent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
						startActivityForResult(enrollIntent, ACTIVITY_BIOMETRIC);
					}
					else
					{
						final Intent enrollIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
						startActivityForResult(enrollIntent, ACTIVITY_BIOMETRIC);
					}
				}
			}
		}
		// The branches are checked in order: a prompt only for success, then a toast for
		// security-update-required, then a toast for any status that left isBio false.
		// None-enrolled falls through to the empty branch because its screen is already open.
		if (isBio == true && runBioOnSuccess == true)
		{
			dialogBioMetricPrompt();
		}
		else if (goToSetting == true)
		{
			Toasty.error(LoginActivity.this, getString(R.string.login_toast_error_login_biometric_not_supported), Toast.LENGTH_SHORT).show();
		}
		else if (isBio == false)
		{
			Toasty.error(LoginActivity.this, getString(R.string.login_toast_error_login_biometric_not_supported), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Do nothing
		}

		return isBio;
	}

	/**
	 * Builds and shows the prompt. Its callbacks run on the main executor, so they can update
	 * views directly.
	 */
	private void dialogBioMetricPrompt()
	{
		// We want to use the Biometrics API of AndroidX and display a prompt for biometrics using the platform BiometricPrompt

		Executor executor = ContextCompat.getMainExecutor(this);

		// Implementing biometric callback listeners to receive results from the sensors
		final BiometricPrompt biometricPrompt = new BiometricPrompt(LoginActivity.this, executor, new BiometricPrompt.AuthenticationCallback()
		{
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString)
			{
				super.onAuthenticationError(errorCode, errString);

				// Any prompt error, including the user cancelling or pressing the negative button,
				// moves focus to the password field so the user can type instead.
				txtPassword.requestFocus();
				Toasty.error(LoginActivity.this, getString(R.string.login_toast_error_login_biometric), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAuthenticationFailed()
			{
				super.onAuthenticationFailed();
				Toasty.error(LoginActivity.this, getString(R.string.login_toast_error_login_biometric), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result)
			{
				super.onAuthenticationSucceeded(result);
				// passwordAuto is set before the click so that a rejected login can clear and
				// re-enable the field. The password field is disabled so the user cannot edit or
				// reveal the filled-in value.
				passwordAuto = true;
				txtPassword.setEnabled(false);
				imgShowPassword.setVisibility(View.GONE);
				txtPassword.setText(credencialesUsuarioModelo.getPass());
				// Clicking the button sends the login through the same validation and connectivity
				// checks as a manual login.
				btnLogin.performClick();
			}
		});

		// The PromptInfo.Builder takes in your text strings for the UI and when done, generates the PromptInfo for the biometric dialog that will be displayed
		BiometricPrompt.PromptInfo promptInfo = null;
		// On API 30 and up the device credential is allowed, and the library forbids a negative
		// button in that case. Older levels allow only biometrics, so a "use password" negative
		// button is required.
		if (android.os.Build.VERSION.SDK_INT >= 30)
		{
			promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.login_biometric_title)).setSubtitle(getString(R.string.login_biometric_subtitle)).setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL).build();
		}
		else
		{
			promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.login_biometric_title)).setSubtitle(getString(R.string.login_biometric_subtitle)).setNegativeButtonText(getString(R.string.login_biometric_use_password)).setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK).build();
		}

		// Pass the BiometricPrompt the PromptInfo which contains the labels for the dialog
		if (promptInfo != null)
		{
			biometricPrompt.authenticate(promptInfo);
		}
	}

	/**
	 * True only when canAuthenticate returns success for the API-specific authenticator set; any
	 * error status gives false.
	 */
	private boolean isBiometricEnabled()
	{
		boolean isActivado = false;

		BiometricManager bioManager = BiometricManager.from(this);
		if (bioManager != null)
		{
			if (android.os.Build.VERSION.SDK_INT >= 30)
			{
				isActivado =bioManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL) == BiometricManager.BIOMETRIC_SUCCESS;
			}
			else
			{
				isActivado = bioManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
			}

		}
		return isActivado;
	}

	/**
	 * True for success, none-enrolled and security-update-required, meaning the device has usable
	 * hardware, possibly after user action. Any other status, or a null manager, gives false.
	 */
	private boolean isBiometricSupportted()
	{
		boolean isActivado = false;

		BiometricManager bioManager = BiometricManager.from(this);
		if (bioManager != null)
		{
			int bioStatus = BiometricManager.BIOMETRIC_SUCCESS;
			if (android.os.Build.VERSION.SDK_INT >= 30)
			{
				bioStatus = bioManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
			}
			else
			{
				bioStatus = bioManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.BIOMETRIC_WEAK);
			}
			if (bioStatus == BiometricManager.BIOMETRIC_SUCCESS || bioStatus == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED || bioStatus == BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED)
			{
				isActivado = true;
			}
		}
		return isActivado;
	}

	// Accessors used by the listener classes of this screen
	public static EditText getTxtPassword(LoginActivity activity)
	{
		return activity.txtPassword;
	}

	public static ImageView getImgShowPassword(LoginActivity activity)
	{
		return activity.imgShowPassword;
	}

	public static Button getBtnLogin(LoginActivity activity)
	{
		return activity.btnLogin;
	}

	public static EditText getTxtUsuario(LoginActivity activity)
	{
		return activity.txtUsuario;
	}

	/**
	 * passwordAuto is read and reset by LoginActivityLoginCallback after a rejected login.
	 */
	public static boolean isPasswordAuto(LoginActivity activity)
	{
		return activity.passwordAuto;
	}

	public static void setPasswordAuto(LoginActivity activity, boolean passwordAuto)
	{
		activity.passwordAuto = passwordAuto;
	}

	/**
	 * Gives the automatic task and the biometric button listener access to the private
	 * runBiometricLogin; its boolean result is discarded.
	 */
	public static void runBiometricLogin2(LoginActivity activity)
	{
		activity.runBiometricLogin();
	}

	public static CredencialesUsuarioModelo getCredencialesUsuarioModelo(LoginActivity activity)
	{
		return activity.credencialesUsuarioModelo;
	}
}
