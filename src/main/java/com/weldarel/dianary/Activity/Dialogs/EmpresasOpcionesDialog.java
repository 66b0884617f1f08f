/*
 * Shows an options menu for one Empresa and chooses which entries appear from its validated and
 * user-added flags and from the contact data it holds. Web, phone and address entries hand off to
 * GlobalCustomUtil to open a browser, the dialer or a maps app. The management entries call
 * methods on EmpresasListActivity, so the Context passed in must be that activity. Every entry
 * dismisses the dialog before it acts.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.weldarel.dianary.Activity.EmpresasListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class EmpresasOpcionesDialog extends Dialog {

    private final String TAG = "EmpresasOpcionesDialog";
    private Context context;
    private ProgressDialog loadingDialog;

    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private Empresa empresa;

    /**
     * Resolves the Controlador singleton and its DataManager, and loads the PerfilCazador before
     * building the views. empresa must be non-null because initFragment reads it at once.
     */
    public EmpresasOpcionesDialog(Empresa empresa, Context context) {
        super(context);

        this.context = context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.empresa = empresa;
        initFragment();
    }

    public void initFragment() {

        setContentView(R.layout.dialog_opciones_empresas);

        LinearLayout webButton = (LinearLayout) findViewById(R.id.lay_dialog_empresas_web);
        LinearLayout telefonoButton = (LinearLayout) findViewById(R.id.lay_dialog_empresas_telefono);
        LinearLayout direccionButton = (LinearLayout) findViewById(R.id.lay_dialog_empresas_direccion);
        LinearLayout noFavoritaButton = (LinearLayout) findViewById(R.id.lay_dialog_empresas_no_favorita);
        LinearLayout validarButton = (LinearLayout) findViewById(R.id.lay_dialog_empresas_validar);
        LinearLayout editarButton = (LinearLayout) findViewById(R.id.lay_dialog_empresas_editar);
        LinearLayout borrarButton = (LinearLayout) findViewById(R.id.lay_dialog_empresas_borrar);

        // Validated companies only offer removal from favourites. Unvalidated ones always offer
        // validation; those added by the user can also be edited or deleted but not unfavourited,
        // while the rest can only be unfavourited.
        if (empresa.isValidada()) {
            noFavoritaButton.setVisibility(View.VISIBLE);
            validarButton.setVisibility(View.GONE);
            editarButton.setVisibility(View.GONE);
            borrarButton.setVisibility(View.GONE);
        }
        else {
            validarButton.setVisibility(View.VISIBLE);
            if (empresa.isAddedByUser()) {
                noFavoritaButton.setVisibility(View.GONE);
                editarButton.setVisibility(View.VISIBLE);
                borrarButton.setVisibility(View.VISIBLE);
            }
            else {
                noFavoritaButton.setVisibility(View.VISIBLE);
                editarButton.setVisibility(View.GONE);
                borrarButton.setVisibility(View.GONE);
            }
        }

        if (!TextoUtil.isTextoValido(empresa.getWeb())) {
            webButton.setVisibility(View.GONE);
        }
        else {
            webButton.setVisibility(View.VISIBLE);
            webButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    EmpresasOpcionesDialog.this.dismiss();
                    GlobalCustomUtil.visitWeb(context, empresa.getWeb());
                }
            });
        }

        if (!TextoUtil.isTextoValido(empresa.getMovil())) {
            telefonoButton.setVisibility(View.GONE);
        }
        else {
            telefonoButton.setVisibility(View.VISIBLE);
            telefonoButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    EmpresasOpcionesDialog.this.dismiss();
                    String numero = empresa.getMovil();
                    // The extension is prepended with no separator, e.g. extension "+1" and number
                    // "5550100" dial "+15550100".
                    if (TextoUtil.isTextoValido(empresa.getExtensionMovil())) {
                        numero = empresa.getExtensionMovil() + numero;
                    }
                    GlobalCustomUtil.makePhoneCall(context, numero);
                }
            });
        }

        // An address that trims to a lone comma counts as no address, so the button is hidden.
        if ((!TextoUtil.isTextoValido(empresa.getDireccionCompleta()))||(empresa.getDireccionCompleta().trim().equals(","))) {
            direccionButton.setVisibility(View.GONE);
        }
        else {
            direccionButton.setVisibility(View.VISIBLE);
            direccionButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    EmpresasOpcionesDialog.this.dismiss();
                    String direccion = empresa.getDireccionCompleta();
                    // The locality is appended after a comma and the text becomes the query of a
                    // geo URI with 0,0 coordinates, e.g. address "X" and locality "Y" give
                    // "geo:0,0?q=X, Y".
                    if (TextoUtil.isTextoValido(empresa.getLocalidad())) {
                        direccion = empresa.getDireccionCompleta() + ", " + empresa.getLocalidad();
                    }
                    GlobalCustomUtil.goToMaps(context, "geo:0,0?q=" + direccion);
                }
            });
        }

        // The four management listeners are attached even to hidden entries. Each cast fails at
        // click time if the context is not an EmpresasListActivity.
        noFavoritaButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                EmpresasOpcionesDialog.this.dismiss();
                ((EmpresasListActivity) context).openNoFavouriteEmpresa(context, empresa);
            }
        });

        validarButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                EmpresasOpcionesDialog.this.dismiss();
                ((EmpresasListActivity) context).openValidateEmpresa(context, empresa);
            }
        });

        editarButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                EmpresasOpcionesDialog.this.dismiss();
                ((EmpresasListActivity) context).openEditEmpresa(context, empresa);
            }
        });

        borrarButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                EmpresasOpcionesDialog.this.dismiss();
                ((EmpresasListActivity) context).openDeleteEmpresa(context, empresa);
            }
        });
    }
}
