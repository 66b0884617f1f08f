/*
 * Shows read-only details of one contact, passed as a serialized DetalleAmigoCazador under the
 * extra "servicio_detalle_amigo_cazador". onCreate fills the shared BaseActivity fields, sets the
 * toolbar title and subtitle, and looks up each text view. It then copies each model field into
 * its view. Text that TextoUtil.isTextoValido rejects, or a null birth date, shows as "-", and the
 * card title is picked through a fallback chain.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class DetalleAmigoCazadorActivity extends BaseActivity {
    private static String TAG = DetalleAmigoCazadorActivity.class.getSimpleName();

    private DetalleAmigoCazador detalleAmigoCazador;

    private TextView txtNombre;
    private TextView txtPrimerApellido;
    private TextView txtSegundoApellido;
    private TextView tituloCard;
    private TextView txtGenero;
    private TextView txtFechaNacimiento;
    private TextView txtEmail;
    private TextView txtTelefono;
    private TextView txtDireccion;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_amigo_cazador);

        // Read first because the subtitle call below dereferences it, so the Intent must carry
        // this extra.
        this.detalleAmigoCazador = (DetalleAmigoCazador)this.getIntent().getSerializableExtra("servicio_detalle_amigo_cazador");

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // context must be set before the birth date is formatted further down, since getDateFormat
        // receives it.
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setToolbarTitle(getString(R.string.DetalleAmigoCazadorActivity_title));
        setToolbarSubtitle(detalleAmigoCazador.getNombreCompleto());

        tituloCard = findViewById(R.id.txt_detalle_amigo_cazador_apodo);
        txtNombre = findViewById(R.id.txt_detalle_amigo_cazador_nombre);
        txtPrimerApellido = findViewById(R.id.txt_detalle_amigo_cazador_primer_apellido);
        txtSegundoApellido = findViewById(R.id.txt_detalle_amigo_cazador_segundo_apellido);
        txtGenero = findViewById(R.id.txt_detalle_amigo_cazador_genero);
        txtFechaNacimiento = findViewById(R.id.txt_detalle_amigo_cazador_fecha_nacimiento);
        txtEmail = findViewById(R.id.txt_detalle_amigo_cazador_email);
        txtTelefono = findViewById(R.id.txt_detalle_amigo_cazador_telefono);
        txtDireccion = findViewById(R.id.txt_detalle_amigo_cazador_direccion);

        // Fallback order is nickname, then full name, then first name. For example, an invalid
        // nickname with full name "Ana López" gives the title "Ana López".
        String apodo;
        if (TextoUtil.isTextoValido(detalleAmigoCazador.getApodo())) {
            apodo = detalleAmigoCazador.getApodo();
        } else if (TextoUtil.isTextoValido(detalleAmigoCazador.getNombreCompleto())) {
            apodo = detalleAmigoCazador.getNombreCompleto();
        } else {
            apodo = detalleAmigoCazador.getNombre();
        }

        // If even the first name is invalid, the card title keeps whatever the layout defines.
        if (TextoUtil.isTextoValido(apodo)) {
            tituloCard.setText(apodo);
            // Titles longer than 30 characters, for example 31, drop to text size 14 so they fit
            // the card.
            if (apodo.length() > 30) {
                tituloCard.setTextSize(14);
            }
        }

        // Each text field below follows the same rule: "-" when the value fails isTextoValido,
        // otherwise the value itself.
        if (!TextoUtil.isTextoValido(detalleAmigoCazador.getNombre())) {
            txtNombre.setText("-");
        } else {
            txtNombre.setText(detalleAmigoCazador.getNombre());
        }

        if (!TextoUtil.isTextoValido(detalleAmigoCazador.getPrimerApellido())) {
            txtPrimerApellido.setText("-");
        } else {
            txtPrimerApellido.setText(detalleAmigoCazador.getPrimerApellido());
        }

        if (!TextoUtil.isTextoValido(detalleAmigoCazador.getSegundoApellido())) {
            txtSegundoApellido.setText("-");
        } else {
            txtSegundoApellido.setText(detalleAmigoCazador.getSegundoApellido());
        }

        // Gender is a boolean, so any contact not flagged as a woman is shown with the man string.
        if (detalleAmigoCazador.isMujer()) {
            txtGenero.setText(R.string.txt_detalle_amigo_cazador_mujer);
        } else {
            txtGenero.setText(R.string.txt_detalle_amigo_cazador_hombre);
        }

        // Only null is checked here; a non-null date is formatted through GlobalCustomUtil with
        // the activity context.
        if (detalleAmigoCazador.getFechaNacimiento() != null) {
            txtFechaNacimiento.setText(GlobalCustomUtil.getDateFormat(context, detalleAmigoCazador.getFechaNacimiento()));
        } else {
            txtFechaNacimiento.setText("-");
        }

        if (!TextoUtil.isTextoValido(detalleAmigoCazador.getEmail())) {
            txtEmail.setText("-");
        } else {
            txtEmail.setText(detalleAmigoCazador.getEmail());
        }

        if (!TextoUtil.isTextoValido(detalleAmigoCazador.getTelefono())) {
            txtTelefono.setText("-");
        } else {
            txtTelefono.setText(detalleAmigoCazador.getTelefono());
        }

        if (!TextoUtil.isTextoValido(detalleAmigoCazador.getDireccionCompleta())) {
            txtDireccion.setText("-");
        } else {
            txtDireccion.setText(detalleAmigoCazador.getDireccionCompleta());
        }
    }
}
