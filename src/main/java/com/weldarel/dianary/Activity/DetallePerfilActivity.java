/*
 * Shows the hunter's profile screen and lets the user replace the profile photo. onCreate reads
 * the profile passed in the intent and the stored profile from the data manager, draws the locally
 * cached portrait, fills the detail fields and wires the buttons. Tapping the photo either asks
 * for media and camera permissions (onRequestPermissionsResult then opens the picker) or opens the
 * picker directly. Results come back through onActivityResult and DocumentPickHelper into the
 * one-argument onDocumentResult, which uploads the image. On success it replaces the local
 * portrait row, shows the new bitmap and returns to the home screen.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.common.base.Charsets;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CopyProviderDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.PerfilOpcionesDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Implements DocumentResults, but only the one-argument onDocumentResult overload does any work;
 * the coto, profile, arma and documentacion overloads have empty bodies.
 */
public class DetallePerfilActivity extends BaseActivity implements DocumentResults {

    private static String TAG = DetallePerfilActivity.class.getSimpleName();
    private Context context;

    private Button backBtn;
    /**
     * Request code passed to every requestPermissions call in requestPermissionsAndShowDialog;
     * onRequestPermissionsResult ignores results that carry any other code.
     */
    private static int CODIGO_PERMISOS = 777;

    /**
     * Profile details received through the "servicio_datos_perfil" intent extra; null when the
     * extra is absent, in which case the detail fields keep their layout text.
     */
    private DatosPerfilCazador datosPerfilCazador;
    /**
     * Holds the profile between requestPermissionsAndShowDialog and onRequestPermissionsResult so
     * the picker can be opened once permissions are granted; it is cleared only on a grant.
     */
    private DatosPerfilCazador datosPerfilCazadorPendiente;

    private TextView txtNombre;
    private TextView txtNick;
    private TextView txtEmail;
    private TextView txtMovil;
    private TextView txtDNI;
    private TextView txtDate;
    private TextView txtNacionalidad;
    private TextView txtDireccion;
    private TextView txtLocalidad;
    private TextView txtPais;
    private TextView txtSexo;
    private TextView txtZonaHoraria;

    private ImageView imgNickCopy;

    private ImageView imgPerfilPublicoActivado;
    private ImageView imgCompartirPosicionActivado;
    private TextView txtPerfilActivado;
    private TextView txtPerfilDesactivado;

    private LinearLayout lyCodigoUltimaPosicion;
    private TextView txtCodigoUltimaPosicion;
    private ImageView imgCodigoUltimaPosicionCopy;

    private LinearLayout lyPerfilActivado;
    private LinearLayout lyPerfilDesactivado;

    private LinearLayout lyPreferencias;
    private Button editPreferencias;

    private LinearLayout lyFoto;

    private ImageView btnEditPerfil;

    /**
     * Last picked image, stored at the start of onDocumentResult and read back through
     * getDigitalCopy when the upload succeeds, to build the local portrait row.
     */
    private FileMobileTemp digitalCopy;

    /**
     * Left empty because this screen only handles the overload without an owning entity.
     */
    @Override
    public void onDocumentResult(FileMobileTemp docDataTemp, Coto coto) {}

    @Override
    public void onDocumentResult(FileMobileTemp docDataTemp, DatosPerfilCazador datosPerfilCazador) {}

    @Override
    public void onDocumentResult(FileMobileTemp docDataTemp, Arma arma) {}

    @Override
    public void onDocumentResult(FileMobileTemp docDataTemp, Documentacion documentacion) {}

    /**
     * Entry point after the picker returns. The avatar is reset first, and with a null document
     * nothing else happens. Otherwise a progress dialog opens, the image is sent as JSON for the
     * stored hunter id, and the callback handles code 500 as success, 601 as the media limit, and
     * any other code as failure.
     */
    @Override
    public void onDocumentResult(FileMobileTemp docDataTemp) {

        // Stored before the upload starts because the success callback reads it back through
        // getDigitalCopy.
        digitalCopy = docDataTemp;
        final CircleImageView imagenPerfilUsuario = findViewById(R.id.profile_image);

        // The avatar is set to the gender placeholder before uploading, so it keeps showing the
        // placeholder if the upload fails or the document is null.
        if (perfilCazador != null && perfilCazador.isMujer()) {
            imagenPerfilUsuario.setImageDrawable(getResources().getDrawable(R.drawable.edit_profile_w, getApplicationContext().getTheme()));
        } else {
            imagenPerfilUsuario.setImageDrawable(getResources().getDrawable(R.drawable.edit_profile_m, getApplicationContext().getTheme()));
        }

        if (docDataTemp != null) {

            final ProgressDialog progressDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_subiendo_esperar_general), true);
            if (progressDialog != null && !isFinishing()) {
                progressDialog.show();
            }

            UploadDocumentacionCallback callback = new UploadDocumentacionCallback() {

                @Override
                public void onError(Exception ex) {
                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                        progressDialog.dismiss();
                    }
                    // On a transport error the dialog is closed, the user is told the upload failed
                    // and the exception is recorded.
                    Toasty.error(DetallePerfilActivity.this, R.string.toast_upload_user_image_ko, Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                @Override
                public void onRespuesta(UploadDocumentacionRespuesta respuesta) {
                    // 500: imagen subida correctamente
                    if (respuesta.getResponse() == 500) {
                        // Reassigns the inherited dataManager field from the controller, so that
                        // the 601 branch below also uses a set field.
                        dataManager = controlador.getDataManager();
                        FileMobileDbHelper dbHelper = FileMobileDbHelper.getInstance(DetallePerfilActivity.this);
                        if (dbHelper != null) {
                            // A portrait id of 0 means no earlier portrait; otherwise the row
                            // stored under that id is removed before the new one is saved under
                            // the same id.
                            if (dataManager.recuperarPerfilCazador(DetallePerfilActivity.this).getPortraitId() != 0l) {
                                dbHelper.removeFileMobileByPortraitId(DetallePerfilActivity.this, dataManager.recuperarPerfilCazador(DetallePerfilActivity.this).getPortraitId());
                            }
                            // Built from digitalCopy, which holds the same object as docDataTemp
                            // from the start of this method.
                            FileMobile fileMobile = dbHelper.createFileMobileFromFileMobileTemp(DetallePerfilActivity.this, getDigitalCopy(DetallePerfilActivity.this));
                            fileMobile.setPortraitId(dataManager.recuperarPerfilCazador(DetallePerfilActivity.this).getPortraitId());
                            dbHelper.saveFileMobile(DetallePerfilActivity.this, fileMobile);
                        }

                        // Cargamos la imagen a partir de los bytes en Base64
                        byte[] decodedString = Base64.decode(docDataTemp.getBytes(), Base64.DEFAULT);

                        // Two-pass decode: the first pass only reads the image size, and the
                        // second decodes a reduced bitmap so a large photo is not fully loaded
                        // into memory.
                        BitmapFactory.Options optionsRotar = new BitmapFactory.Options();
                        // Le indicamos que no cree el objeto en memoria
                        optionsRotar.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, this call returns no bitmap and only fills
                        // outWidth and outHeight for calculateInSampleSize.
                        BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, optionsRotar);

                        // Calculamos el inSample
                        optionsRotar.inSampleSize = GlobalCustomUtil.calculateInSampleSize(optionsRotar, 100, 100);

                        // Decodificamos el stream con el inSample
                        optionsRotar.inJustDecodeBounds = false;
                        // BitmapFactory divides each side by inSampleSize; for example, a
                        // 1600x1200 image with a sample size of 4 decodes to 400x300.
                        Bitmap scaledPhoto = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, optionsRotar);

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);

                        final CircleImageView imagenUsuario = imagenPerfilUsuario;

                        if (imagenUsuario != null) {

                            // The minimum size is set to the full display width and height in
                            // pixels before the bitmap is assigned.
                            imagenUsuario.setMinimumHeight(dm.heightPixels);
                            imagenUsuario.setMinimumWidth(dm.widthPixels);
                            imagenUsuario.setImageBitmap(scaledPhoto);

                        }

                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }

                        Toasty.success(DetallePerfilActivity.this, R.string.toast_upload_user_image_ok, Toast.LENGTH_SHORT).show();
                        // After a successful upload the user goes back to the home screen instead
                        // of staying on this profile.
                        GlobalCustomUtil.goToHomeActivity(DetallePerfilActivity.this, controlador);

                    } else {

                        // 601: límite de multimedia alcanzado
                        if (respuesta.getResponse() == 601) {

                            // Stores the media-limit flag; the photo click listener in onCreate
                            // checks it and stops further picks.
                            dataManager.setMultimediaLimitReached(DetallePerfilActivity.this, true);
                            Toasty.error(DetallePerfilActivity.this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();

                        } else {

                            Toasty.error(DetallePerfilActivity.this, R.string.toast_upload_user_image_ko, Toast.LENGTH_SHORT).show();

                        }

                        // Both failure branches close the dialog here, after their toast has been
                        // queued.
                        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }

                    }
                }
            };

            // This local dataManager is separate from the inherited field. The request carries the
            // stored hunter's cazadorId and the JSON serialization of the picked document.
            DataManager dataManager = controlador.getDataManager();
            controlador.getApiManager().updateUserImage(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), APIManager.getJSONRequest().toJson(docDataTemp), callback);

        }

    }

    /**
     * Calls super first, then passes every result to DocumentPickHelper with this activity as the
     * DocumentResults receiver.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DocumentPickHelper.onResult(requestCode, resultCode, data, this);
    }

    /**
     * The order matters: the profile sources are loaded first, then the portrait, then the toggle
     * views are looked up before the setters that need them run, then the text fields, listeners
     * and values are set.
     */
    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_detalle_perfil);

        Intent intent = getIntent();
        datosPerfilCazador = (DatosPerfilCazador) intent.getSerializableExtra("servicio_datos_perfil");

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        context = DetallePerfilActivity.this;

        // The stored profile supplies the toolbar subtitle, gender placeholder, portrait id,
        // toggle states, last-position code and time zone; the intent extra supplies the text
        // fields.
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setTituloToolbar(getString(R.string.title_perfil));
        setSubtituloToolbar(perfilCazador.getNick());

        btnEditPerfil = findViewById(R.id.btn_perfil_opciones);

        // Only the female placeholder is set here; otherwise the layout's default avatar image
        // stays.
        if (perfilCazador.isMujer()) {

            final CircleImageView imagenPerfilUsuario = findViewById(R.id.profile_image);
            imagenPerfilUsuario.setImageDrawable(getResources().getDrawable(R.drawable.edit_profile_w, getApplicationContext().getTheme()));
        }

        FileMobile portraitFileMobile = null;

        FileMobileDbHelper dbHelper = FileMobileDbHelper.getInstance(this);
        // The local cache is only queried when the profile has a non-zero portrait id.
        if (dbHelper != null && perfilCazador.getPortraitId() != 0l) {
            portraitFileMobile = dbHelper.getFileMobileByPortraitId(this, perfilCazador.getPortraitId(), true);
        }

        // A cached portrait is decoded with the same two-pass, 100x100 target sampling used after
        // an upload.
        if (portraitFileMobile != null && portraitFileMobile.getBytes() != null) {

            byte[] decodedString = Base64.decode(portraitFileMobile.getBytes(), Base64.DEFAULT);

            BitmapFactory.Options optionsRotar = new BitmapFactory.Options();
            // Le indicamos que no cree el objeto en memoria
            optionsRotar.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, optionsRotar);

            // Calculamos el inSample
            optionsRotar.inSampleSize = GlobalCustomUtil.calculateInSampleSize(optionsRotar, 100, 100);

            // Decodificamos el stream con el inSample
            optionsRotar.inJustDecodeBounds = false;
            Bitmap scaledPhoto = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, optionsRotar);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            final CircleImageView imagenUsuario = findViewById(R.id.profile_image);

            if (imagenUsuario != null) {

                imagenUsuario.setMinimumHeight(dm.heightPixels);
                imagenUsuario.setMinimumWidth(dm.widthPixels);
                imagenUsuario.setImageBitmap(scaledPhoto);

            }

        }

        // These views must be found before setPerfilPublico and setCompartirPosicion run, because
        // both methods skip any view that is still null.
        imgPerfilPublicoActivado = findViewById(R.id.img_detalle_perfil_preferencias_publico_activado);
        imgCompartirPosicionActivado = findViewById(R.id.img_detalle_perfil_preferencias_compartir_posicion_activado);
        lyCodigoUltimaPosicion = findViewById(R.id.ly_detalle_perfil_ultima_posicion_codigo);
        txtCodigoUltimaPosicion = findViewById(R.id.txt_detalle_perfil_ultima_posicion_codigo);
        imgCodigoUltimaPosicionCopy = findViewById(R.id.image_detalle_perfil_ultima_posicion_codigo);

        setPerfilPublico(perfilCazador.isUserShare());
        // Sets the sharing check and, when sharing is on, the last-position code with its copy
        // button.
        setCompartirPosicion(perfilCazador.isCompartirPosicion(), perfilCazador.getCodigoUltimaPosicion());

        txtNombre = findViewById(R.id.txt_detalle_perfil_preferencias_nombre);
        txtNick = findViewById(R.id.txt_detalle_perfil_preferencias_nick);
        imgNickCopy = findViewById(R.id.image_detalle_perfil_preferencias_nick);
        txtEmail = findViewById(R.id.txt_detalle_perfil_preferencias_email);
        txtMovil = findViewById(R.id.txt_detalle_perfil_preferencias_movil);
        txtDNI = findViewById(R.id.txt_detalle_perfil_preferencias_dni);
        txtDate = findViewById(R.id.txt_detalle_perfil_preferencias_fecha_nacimiento);

        txtNacionalidad = findViewById(R.id.txt_detalle_perfil_preferencias_nacionalidad);
        txtSexo = findViewById(R.id.txt_detalle_perfil_preferencias_sexo);
        txtDireccion = findViewById(R.id.txt_detalle_perfil_preferencias_direccion);
        txtLocalidad = findViewById(R.id.txt_detalle_perfil_preferencias_localidad);
        txtPais = findViewById(R.id.txt_detalle_perfil_preferencias_pais);

        txtZonaHoraria = findViewById(R.id.txt_detalle_perfil_preferencias_zona_horaria);

        editPreferencias = findViewById(R.id.buttonEditPreferences);

        lyFoto = findViewById(R.id.profile_LinearLayout_foto);
        // The photo tap first checks the stored media-limit flag. If media or camera permission is
        // missing, it stores the profile and requests permissions, and the picker opens from
        // onRequestPermissionsResult. Otherwise the picker dialog opens at once.
        lyFoto.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(final View view) {

                if (dataManager.getMultimediaLimitReached(DetallePerfilActivity.this)) {

                    Toasty.error(DetallePerfilActivity.this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();

                } else {

                    if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(DetallePerfilActivity.this)) {

                        requestPermissionsAndShowDialog(getDatosPerfilCazador(DetallePerfilActivity.this));


                    } else {

                        new SelectDocumentProviderDialog(DetallePerfilActivity.this, getDatosPerfilCazador(DetallePerfilActivity.this)).show();

                    }

                }
            }

        });

        // The profile options dialog needs the network and the server; offline, only a toast is
        // shown. The dialog receives both the stored profile and the pending profile.
        btnEditPerfil.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(final View view) {

                if (!controlador.isOnlineAndServerUp(DetallePerfilActivity.this)) {

                    Toasty.noInternetConnection(getContext(DetallePerfilActivity.this), R.string.toast_offline, Toast.LENGTH_SHORT).show();


                } else {

                    new PerfilOpcionesDialog(DetallePerfilActivity.this, perfilCazador, getDatosPerfilCazador(DetallePerfilActivity.this), getDatosPerfilCazadorPendiente(DetallePerfilActivity.this)).show();

                }

            }

        });

        // The loading dialog is dismissed right after startActivity returns. REORDER_TO_FRONT
        // brings an existing preferences activity to the front instead of adding another.
        editPreferencias.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(final View view) {

                final ProgressDialog progressDialog = CustomProgressDialog.show(DetallePerfilActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
                progressDialog.show();

                Intent intent = new Intent(DetallePerfilActivity.this, EditPreferenciasActivity.class);
                intent.putExtra("preferenciasCazador", getDatosPerfilCazador(DetallePerfilActivity.this));
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                if (progressDialog.isShowing() && !isFinishing()) {
                    progressDialog.dismiss();
                }
            }

        });

        // Each text field shows "-" when TextoUtil.isTextoValido rejects its value.
        if (datosPerfilCazador != null) {

            if (!TextoUtil.isTextoValido(datosPerfilCazador.getNombreCompleto())) {
                txtNombre.setText("-");
            } else {
                txtNombre.setText(datosPerfilCazador.getNombreCompleto());
            }

            // Without a valid nick the copy icon is hidden and no copy listener is attached.
            if (!TextoUtil.isTextoValido(datosPerfilCazador.getNick())) {
                txtNick.setText("-");
                imgNickCopy.setVisibility(View.GONE);
            } else {
                txtNick.setText(datosPerfilCazador.getNick());
                imgNickCopy.setVisibility(View.VISIBLE);
                imgNickCopy.setOnClickListener(new CustomSafeClickListener() {

                    @Override
                    public void performClick(final View view) {

                        String linkRedireccion = null;
                        try {
                            // The nick and the name are URL-encoded. If building the link
                            // throws, it stays null and the copy dialog still opens with the nick.
                            linkRedireccion = "https://hunting-app.example/addFriend?nick=" + URLEncoder.encode(getDatosPerfilCazador(DetallePerfilActivity.this).getNick(), Charsets.UTF_8.name()) + "&nombre=" + URLEncoder.encode(getDatosPerfilCazador(DetallePerfilActivity.this).getNombreCompleto(), Charsets.UTF_8.name());
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                        // The dialog gets the invite link (null if building it failed), the copy
                        // label, and the nick.
                        new CopyProviderDialog(DetallePerfilActivity.this, linkRedireccion, R.string.txt_copiar_nick , getDatosPerfilCazador(DetallePerfilActivity.this).getNick()).show();

                    }

                });

            }

            if (!TextoUtil.isTextoValido(datosPerfilCazador.getEmail())) {
                txtEmail.setText("-");
            } else {
                txtEmail.setText(datosPerfilCazador.getEmail());
            }

            if (!TextoUtil.isTextoValido(datosPerfilCazador.getMovil())) {
                txtMovil.setText("-");
            } else {
                txtMovil.setText(datosPerfilCazador.getMovil());
            }

            if (!TextoUtil.isTextoValido(datosPerfilCazador.getDNI())) {
                txtDNI.setText("-");
            } else {
                txtDNI.setText(datosPerfilCazador.getDNI());
            }

            if (!TextoUtil.isTextoValido(datosPerfilCazador.getNacionalidad())) {
                txtNacionalidad.setText("-");
            } else {
                txtNacionalidad.setText(datosPerfilCazador.getNacionalidad());
            }

            if (!TextoUtil.isTextoValido(datosPerfilCazador.getDireccionCompleta())) {
                txtDireccion.setText("-");
            } else {
                txtDireccion.setText(datosPerfilCazador.getDireccionCompleta());
            }

            if (!TextoUtil.isTextoValido(datosPerfilCazador.getLocalidad())) {
                txtLocalidad.setText("-");
            } else {
                txtLocalidad.setText(datosPerfilCazador.getLocalidad());
            }

            if (!TextoUtil.isTextoValido(datosPerfilCazador.getPais())) {
                txtPais.setText("-");
            } else {
                txtPais.setText(datosPerfilCazador.getPais());
            }

            // The birth date is checked only for null and then formatted with the app's date
            // format for this context.
            if (datosPerfilCazador.getFechaNacimiento() == null) {
                txtDate.setText("-");
            } else {
                txtDate.setText(GlobalCustomUtil.getDateFormat(context, datosPerfilCazador.getFechaNacimiento()));
            }

            // Any profile that is not marked male is shown as female.
            if (datosPerfilCazador.isHombre()) {
                txtSexo.setText(R.string.hint_gender_male);
            } else {
                txtSexo.setText(R.string.hint_gender_female);
            }

            // Falls back to the device zone when the profile has none. Java's TimeZone.getTimeZone
            // returns GMT for an ID it does not recognise.
            TimeZone tzInstance = TimeZone.getDefault();

            if (perfilCazador.getTimeZoneId() != null) {
                tzInstance = TimeZone.getTimeZone(perfilCazador.getTimeZoneId());
            }

            // The offset is taken at this instant, so daylight saving is included; hours and
            // minutes are taken from the absolute offset and the sign is printed separately.
            // Example: offset -12600000 ms gives hours 3 and minutes 30, shown as GMT-3:30.
            long instante = com.google.firebase.crashlytics.internal.common.SharedHelpers.currentTimeMillis();
            long offsetMillis = tzInstance.getOffset(instante);
            // Example: an offset of 19800000 ms gives 5 hours; 330 total minutes minus 300 gives
            // 30, shown as GMT+5:30.
            long hours = TimeUnit.MILLISECONDS.toHours(Math.abs(offsetMillis));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.abs(offsetMillis)) -
                    TimeUnit.HOURS.toMinutes(hours);

            // Zero and negative offsets take the second format, where a minus sign is added for a
            // negative offset and no plus is added; -3 hours prints GMT-3. With offset 0 it prints GMT0:00.
            if (offsetMillis > 0) {
                // Minutes are zero-padded to two digits, so an offset of 2 hours prints GMT+2:00.
                txtZonaHoraria.setText(String.format("%s (GMT+%d:%02d)", tzInstance.getID(), hours, minutes));
            } else {
                txtZonaHoraria.setText(String.format("%s (GMT%s%d:%02d)", tzInstance.getID(), offsetMillis < 0 ? "-" : "", hours, minutes));
            }

        }

        // The back button does the same as the system back action.
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new CustomSafeClickListener() {

            @Override
            public void performClick(final View view) {
                onBackPressed();
            }

        });

    }

    /**
     * Only results for CODIGO_PERMISOS are handled. The picker opens when every requested
     * permission is granted; otherwise a warning is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CODIGO_PERMISOS) {

            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                // The stored profile is passed to the picker and then cleared. On a denial it
                // stays set until the next request replaces it.
                new SelectDocumentProviderDialog(this, datosPerfilCazadorPendiente).show();
                datosPerfilCazadorPendiente = null;
            } else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Stores the profile first because the permission result arrives later in
     * onRequestPermissionsResult. The permissions requested depend on the API level.
     */
    public void requestPermissionsAndShowDialog(DatosPerfilCazador datosPerfilCazador) {

        datosPerfilCazadorPendiente = datosPerfilCazador;

        // From API 34 the request includes the partial-selection media permission and the camera;
        // API 33 asks for images and camera; older versions ask for external storage and camera.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, CODIGO_PERMISOS);
        } else if (Build.VERSION.SDK_INT >= 33) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, CODIGO_PERMISOS);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, CODIGO_PERMISOS);
        }

    }

    /**
     * Does nothing until the code text view and copy icon have been found. An invalid code shows
     * "-" and hides the copy icon.
     */
    public void setCodigoUltimaPosicion(String codigo) {

        if (txtCodigoUltimaPosicion != null && imgCodigoUltimaPosicionCopy != null) {

            if (!TextoUtil.isTextoValido(codigo)) {

                txtCodigoUltimaPosicion.setText("-");
                imgCodigoUltimaPosicionCopy.setVisibility(View.GONE);

            } else {

                txtCodigoUltimaPosicion.setText(codigo);
                imgCodigoUltimaPosicionCopy.setVisibility(View.VISIBLE);
                // The click builds the link from the nick in the intent profile and from
                // perfilCazador's current last-position code, read at click time rather than from
                // the codigo argument.
                imgCodigoUltimaPosicionCopy.setOnClickListener(new CustomSafeClickListener() {

                    @Override
                    public void performClick(final View view) {

                        String linkRedireccion = null;
                        try {
                            linkRedireccion = "https://hunting-app.example/lastPosition?nick=" + URLEncoder.encode(getDatosPerfilCazador(DetallePerfilActivity.this).getNick(), Charsets.UTF_8.name()) +  "&codigoLastPosition=" + perfilCazador.getCodigoUltimaPosicion();
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }

                        // The dialog copies perfilCazador's code, with a null link if encoding the
                        // nick threw.
                        new CopyProviderDialog(DetallePerfilActivity.this, linkRedireccion, R.string.txt_copiar_codigo_ultima_posicion, perfilCazador.getCodigoUltimaPosicion()).show();

                    }

                });

            }
        }

    }

    /**
     * With sharing on, the check shows yes, the code row becomes visible and the code is
     * refreshed. With sharing off, the check shows no and the row is hidden; the code text is left
     * as it was.
     */
    public void setCompartirPosicion(boolean activadoCompartirPosicion, String codigoUltimaPosicion) {

        if (activadoCompartirPosicion) {

            if (imgCompartirPosicionActivado != null) {
                imgCompartirPosicionActivado.setImageResource(R.drawable.check_yes);
            }

            if (lyCodigoUltimaPosicion != null) {
                lyCodigoUltimaPosicion.setVisibility(View.VISIBLE);
            }

            setCodigoUltimaPosicion(codigoUltimaPosicion);

        } else {

            if (imgCompartirPosicionActivado != null) {
                imgCompartirPosicionActivado.setImageResource(R.drawable.check_no);
            }

            if (lyCodigoUltimaPosicion != null) {
                lyCodigoUltimaPosicion.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Sets the public-profile check to yes or no; it does nothing if the view has not been found
     * yet.
     */
    public void setPerfilPublico(boolean activado) {

        if (imgPerfilPublicoActivado != null) {

            if (activado) {
                imgPerfilPublicoActivado.setImageResource(R.drawable.check_yes);
            } else {
                imgPerfilPublicoActivado.setImageResource(R.drawable.check_no);
            }

        }

    }

    /**
     * Static accessor used by the anonymous listeners and dialogs to read the intent profile of a
     * given activity instance.
     */
    public static DatosPerfilCazador getDatosPerfilCazador(DetallePerfilActivity detallePerfilActivity) {
        return detallePerfilActivity.datosPerfilCazador;
    }

    public static Context getContext(DetallePerfilActivity detallePerfilActivity) {
        return detallePerfilActivity.context;
    }

    /**
     * Returns the profile held for the pending permission request, or null once it has been used
     * or if none was requested.
     */
    public static DatosPerfilCazador getDatosPerfilCazadorPendiente(DetallePerfilActivity detallePerfilActivity) {
        return detallePerfilActivity.datosPerfilCazadorPendiente;
    }

    /**
     * Read by the upload success callback to turn the picked image into a saved FileMobile.
     */
    public static FileMobileTemp getDigitalCopy(DetallePerfilActivity detallePerfilActivity) {
        return detallePerfilActivity.digitalCopy;
    }

}
