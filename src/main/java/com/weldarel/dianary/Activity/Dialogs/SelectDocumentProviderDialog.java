/*
 * Lets the user choose between taking a photo and browsing for a file, and forwards that choice to
 * DocumentPickHelper together with the record the dialog was built for. Each constructor stores
 * the context and at most one record, then calls initDialog. That method checks the record fields
 * in a fixed order and wires the photo and document buttons to the matching helper overloads.
 * Every handler closes the dialog after calling the helper, and every branch hides the gallery
 * button. The context is cast to Activity on click, so the dialog must be created with an
 * Activity.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

public class SelectDocumentProviderDialog extends Dialog {
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Only the Coto constructor fills controlador, dataManager and perfilCazador, so they stay
     * null for every other constructor.
     */
    private PerfilCazador perfilCazador;

    /**
     * Each constructor sets at most one of these record fields, and initDialog chooses its branch
     * from whichever one is non-null.
     */
    private Arma arma;
    private Documentacion documentacion;
    private Coto coto;
    private MantenimientoArma mantenimientoArma;
    private MantenimientoEquipamiento mantenimientoEquipamiento;
    private CuidadoAnimal cuidadoAnimal;
    private DatosPerfilCazador datosPerfilCazador;

    /**
     * With no record, initDialog falls through to its last branch, and the helper overloads
     * receive only the activity.
     */
    public SelectDocumentProviderDialog(Context context){
        super(context);
        this.context = context;
        // Every constructor assigns its record before calling initDialog. initDialog reads that
        // field to choose a branch, so calling it first would send every dialog to the final
        // branch.
        this.initDialog();
    }

    public SelectDocumentProviderDialog(Context context, Arma arma){
        super(context);
        this.context = context;
        this.arma = arma;
        this.initDialog();
    }

    public SelectDocumentProviderDialog(Context context, Documentacion documentacion){
        super(context);
        this.context = context;
        this.documentacion = documentacion;
        this.initDialog();
    }

    public SelectDocumentProviderDialog(Context context, Coto coto){
        super(context);
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.dataManager = controlador.getDataManager();
        // Loads the stored hunter profile at construction; no other constructor reads Controlador.
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.coto = coto;
        this.initDialog();
    }

    /**
     * initDialog has no branch for mantenimientoArma, so a dialog built here takes the final
     * branch, and the helper is called without this record.
     */
    public SelectDocumentProviderDialog(Context context, MantenimientoArma mantenimientoArma){
        super(context);
        this.context = context;
        this.mantenimientoArma = mantenimientoArma;
        this.initDialog();
    }

    /**
     * As with mantenimientoArma, this record is never read by initDialog, so the fallback branch
     * handles this dialog.
     */
    public SelectDocumentProviderDialog(Context context, MantenimientoEquipamiento mantenimientoEquipamiento){
        super(context);
        this.context = context;
        this.mantenimientoEquipamiento = mantenimientoEquipamiento;
        this.initDialog();
    }

    /**
     * cuidadoAnimal is also not checked in initDialog, so clicks reach the helper overloads that
     * take only the activity.
     */
    public SelectDocumentProviderDialog(Context context, CuidadoAnimal cuidadoAnimal){
        super(context);
        this.context = context;
        this.cuidadoAnimal = cuidadoAnimal;
        this.initDialog();
    }

    public SelectDocumentProviderDialog(Context context, DatosPerfilCazador datosPerfilCazador){
        super(context);
        this.context = context;
        this.datosPerfilCazador = datosPerfilCazador;
        this.initDialog();
    }

    /**
     * Branch order sets precedence: arma, then documentacion, then coto, then datosPerfilCazador,
     * then the fallback. Because each constructor sets at most one record, at most one record
     * branch can match.
     */
    public void initDialog(){
        this.setContentView(R.layout.dialog_document_provider);
        LinearLayout takePhotoBtn = findViewById(R.id.take_photo_btn);
        LinearLayout pickDocumentBtn = findViewById(R.id.pick_document_btn);
        LinearLayout pickGalleryBtn = findViewById(R.id.pick_gallery_btn);

        // Weapon record: both handlers pass the Arma so that the helper can link the picked photo
        // or file to it.
        if(arma != null){
            takePhotoBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // The cast requires context to be an Activity. Any other context throws a
                    // ClassCastException on the first click rather than when the dialog is built.
                    DocumentPickHelper.takePhoto((Activity) context, arma);
                    dismiss();
                }
            });

            pickDocumentBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    DocumentPickHelper.browseImage((Activity) context, arma);
                    dismiss();
                }
            });
            // Every branch ends with the same visibility settings: photo and document buttons
            // shown, gallery button hidden.
            takePhotoBtn.setVisibility(View.VISIBLE);
            pickDocumentBtn.setVisibility(View.VISIBLE);
            pickGalleryBtn.setVisibility(View.GONE);
        } else if(documentacion != null){
            // Documentation record: same wiring as the weapon branch, with the Documentacion
            // passed to the helper instead.
            takePhotoBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    DocumentPickHelper.takePhoto((Activity) context, documentacion);
                    dismiss();
                }
            });

            pickDocumentBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    DocumentPickHelper.browseImage((Activity) context, documentacion);
                    dismiss();
                }
            });
            takePhotoBtn.setVisibility(View.VISIBLE);
            pickDocumentBtn.setVisibility(View.VISIBLE);
            pickGalleryBtn.setVisibility(View.GONE);
        } else if(coto != null){
            // Hunting-ground record: the only branch whose dialog was built by the constructor
            // that also loaded the profile.
            takePhotoBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    DocumentPickHelper.takePhoto((Activity) context, coto);
                    dismiss();
                }
            });

            pickDocumentBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    DocumentPickHelper.browseImage((Activity) context, coto);
                    dismiss();
                }
            });
            takePhotoBtn.setVisibility(View.VISIBLE);
            pickDocumentBtn.setVisibility(View.VISIBLE);
            pickGalleryBtn.setVisibility(View.GONE);
        } else if(datosPerfilCazador != null) {
            // Hunter profile data record: the photo handler passes the DatosPerfilCazador just
            // like the other record branches.
            takePhotoBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    DocumentPickHelper.takePhoto((Activity) context, datosPerfilCazador);
                    dismiss();
                }
            });

            // In this branch the browse handler is attached to the document button, as in the others.
            pickDocumentBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    DocumentPickHelper.browseImage((Activity) context, datosPerfilCazador);
                    dismiss();
                }
            });
            takePhotoBtn.setVisibility(View.VISIBLE);
            pickDocumentBtn.setVisibility(View.VISIBLE);
            pickGalleryBtn.setVisibility(View.GONE);
        } else {
            // Reached when no record field is set. This covers the context-only constructor and
            // those taking MantenimientoArma, MantenimientoEquipamiento or CuidadoAnimal.
            takePhotoBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // These overloads take only the activity, so no record goes along with the
                    // picked photo or file.
                    DocumentPickHelper.takePhoto((Activity) context);
                    dismiss();
                }
            });

            pickDocumentBtn.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    DocumentPickHelper.browseImage((Activity) context);
                    dismiss();
                }
            });
            takePhotoBtn.setVisibility(View.VISIBLE);
            pickDocumentBtn.setVisibility(View.VISIBLE);
            pickGalleryBtn.setVisibility(View.GONE);
        }
    }
}
