/*
 * Displays a hunter group's details received as a serialized intent extra. The toolbar gets a
 * fixed title and the group name as subtitle, then each field is written into its TextView. Text
 * fields that TextoUtil.isTextoValido rejects, and a null founding date, show "-" instead. The
 * group type is chosen from two flags.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleGrupoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class DetalleGrupoCazadorActivity extends BaseActivity {
    private static String TAG = DetalleGrupoCazadorActivity.class.getSimpleName();

    /**
     * Set once in onCreate from the intent; every displayed value comes from it.
     */
    private DetalleGrupoCazador detalleGrupoCazador;

    private TextView tituloCard;
    private TextView txtTipoGrupo;
    private TextView txtCif;
    private TextView txtFechaConstitucion;
    private TextView txtWeb;
    private TextView txtEmail;
    private TextView txtTelefono;
    private TextView txtPresidente;
    private TextView txtSecretario;
    private TextView txtPersonaContacto;
    private TextView txtDireccion;
    /**
     * Holds this activity; used as the context for date formatting.
     */
    private Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_grupo_cazador);

        // Precondition: the starting intent must carry this extra, because the object is used
        // below without a null check.
        detalleGrupoCazador = (DetalleGrupoCazador) getIntent().getSerializableExtra("servicio_detalle_grupo_cazador");

        // Inicialización y configuración del dataManager y el controlador
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        context = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);

        // Creación del toolbar
        setToolbarTitle(getString(R.string.DetalleGrupoCazadorActivity_title));
        // The subtitle takes the raw name before the validity check below, so it can differ from
        // the card title, which shows "-" for a rejected name.
        setToolbarSubtitle(detalleGrupoCazador.getNombre());

        tituloCard = findViewById(R.id.txt_detalle_grupo_cazador_nombre);
        txtTipoGrupo = findViewById(R.id.txt_detalle_grupo_cazador_tipo);
        txtCif = findViewById(R.id.txt_detalle_grupo_cazador_cif);
        txtFechaConstitucion = findViewById(R.id.txt_detalle_grupo_cazador_fecha_constitucion);
        txtWeb = findViewById(R.id.txt_detalle_grupo_cazador_web);
        txtEmail = findViewById(R.id.txt_detalle_grupo_cazador_email);
        txtTelefono = findViewById(R.id.txt_detalle_grupo_cazador_telefono);
        txtPresidente = findViewById(R.id.txt_detalle_grupo_cazador_presidente);
        txtSecretario = findViewById(R.id.txt_detalle_grupo_cazador_secretario);
        txtPersonaContacto = findViewById(R.id.txt_detalle_grupo_cazador_persona_contacto);
        txtDireccion = findViewById(R.id.txt_detalle_grupo_cazador_direccion);

        if (TextoUtil.isTextoValido(detalleGrupoCazador.getNombre())) {
            tituloCard.setText(detalleGrupoCazador.getNombre());
            // Long names get a smaller font: setTextSize(float) takes scaled pixels, so a
            // 35-character name is drawn at 14sp while a 30-character one keeps the layout's size.
            if (detalleGrupoCazador.getNombre().length() > 30) {
                tituloCard.setTextSize(14);
            }
        } else {
            tituloCard.setText("-");
        }

        // The hunting-society flag is tested first, so a group with both flags set shows as a
        // society. With neither flag set it gets the generic group label.
        if (detalleGrupoCazador.isSociedadCaza()) {
            txtTipoGrupo.setText(getResources().getString(R.string.txt_detalle_grupo_cazador_sociedad_caza));
        } else if (detalleGrupoCazador.isAsociacion()) {
            txtTipoGrupo.setText(getResources().getString(R.string.txt_detalle_grupo_cazador_asociacion));
        } else {
            txtTipoGrupo.setText(getResources().getString(R.string.txt_detalle_grupo_cazador_grupo));
        }

        // This field and the ones below follow one pattern: a dash when TextoUtil.isTextoValido
        // rejects the value, otherwise the value as is.
        if (!TextoUtil.isTextoValido(detalleGrupoCazador.getCif())) {
            txtCif.setText("-");
        } else {
            txtCif.setText(detalleGrupoCazador.getCif());
        }

        if (!TextoUtil.isTextoValido(detalleGrupoCazador.getWeb())) {
            txtWeb.setText("-");
        } else {
            txtWeb.setText(detalleGrupoCazador.getWeb());
        }

        // The date is only checked for null; formatting is left to GlobalCustomUtil.getDateFormat
        // with this activity's context.
        if (detalleGrupoCazador.getFechaConstitucion() != null) {
            txtFechaConstitucion.setText(GlobalCustomUtil.getDateFormat(context, detalleGrupoCazador.getFechaConstitucion()));
        } else {
            txtFechaConstitucion.setText("-");
        }

        if (!TextoUtil.isTextoValido(detalleGrupoCazador.getEmail())) {
            txtEmail.setText("-");
        } else {
            txtEmail.setText(detalleGrupoCazador.getEmail());
        }

        if (!TextoUtil.isTextoValido(detalleGrupoCazador.getTelefono())) {
            txtTelefono.setText("-");
        } else {
            txtTelefono.setText(detalleGrupoCazador.getTelefono());
        }

        if (!TextoUtil.isTextoValido(detalleGrupoCazador.getPresidente())) {
            txtPresidente.setText("-");
        } else {
            txtPresidente.setText(detalleGrupoCazador.getPresidente());
        }

        if (!TextoUtil.isTextoValido(detalleGrupoCazador.getSecretario())) {
            txtSecretario.setText("-");
        } else {
            txtSecretario.setText(detalleGrupoCazador.getSecretario());
        }

        if (!TextoUtil.isTextoValido(detalleGrupoCazador.getPersonaContacto())) {
            txtPersonaContacto.setText("-");
        } else {
            txtPersonaContacto.setText(detalleGrupoCazador.getPersonaContacto());
        }

        if (!TextoUtil.isTextoValido(detalleGrupoCazador.getDireccionCompleta())) {
            txtDireccion.setText("-");
        } else {
            txtDireccion.setText(detalleGrupoCazador.getDireccionCompleta());
        }
    }
}
