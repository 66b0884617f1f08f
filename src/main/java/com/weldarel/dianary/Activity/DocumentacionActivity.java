/*
 * Shows the user's documentation records in a RecyclerView and keeps that list in step with the
 * cache and the screen as records are added, edited, renewed, deleted or get a file uploaded.
 * onCreate reads mode flags from the intent and builds listDocumentaciones, either from an intent
 * extra for one animal or from the data manager filtered by category. It then sorts the list,
 * binds the adapter and sets up the category bar, search box and floating add button. Child
 * screens report back through onActivityResult, which first changes listDocumentaciones and the
 * cache and then calls updateAdapter to patch the adapter's filtered list on the UI thread. File
 * attachment runs in order: requestPermissionsAndShowDialog stores a pending record, the
 * permission callback opens the provider dialog, and picker results arrive at onDocumentResult,
 * which uploads the file and stores the returned id.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Adapters.DocumentacionAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.SelectDocumentProviderDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Of the five onDocumentResult overloads from DocumentResults, only the one taking a Documentacion
 * acts on the result. The three booleans from the intent choose between the general list and a
 * single-category view, and that choice is fixed once onCreate ends.
 */
public class DocumentacionActivity extends BaseActivity implements DocumentResults {

    private final String TAG = DocumentacionActivity.class.getSimpleName();
    /**
     * fromAnimal makes onCreate take the list from an intent extra instead of the data manager.
     * Each fromDocumentacion flag drops records that lack the matching id, and any of the four
     * hides the category bar.
     */
    private boolean fromAnimal;
    private boolean fromDocumentacionCazador;
    private boolean fromDocumentacionAnimal;
    private boolean fromDocumentacionArma;
    /**
     * A non-zero value makes onCreate open the renewal screen at once. Both default to 0 when the
     * extra is absent, which means no renewal.
     */
    private long renovarDocumentacionCazadorId;
    private long renovarDocumentacionAnimalId;
    private Animal animal;
    /**
     * Intent extra keys read by onCreate and onActivityResult. Child screens return the affected
     * record under DOCUMENTACION_EXTRA, and renewals also send the old id and type under the two
     * DOCUMENTACION_OLD keys.
     */
    public static final String FROM_ANIMAL = "fromAnimal";
    public static final String ANIMAL = "animal";
    public static final String RENOVAR = "renovar_object";
    public static final String FROM_DOCUMENTACION_CAZADOR = "fromDocumentacionCazador";
    public static final String FROM_DOCUMENTACION_ANIMAL = "fromDocumentacionAnimal";
    public static final String FROM_DOCUMENTACION_ARMA = "fromDocumentacionArma";
    public static final String RENOVAR_DOCUMENTACION_CAZADOR_ID = "renovarDocumentacionCazadorId";
    public static final String RENOVAR_DOCUMENTACION_ANIMAL_ID = "renovarDocumentacionAnimalId";
    public static final String DOCUMENTACION_EXTRA = "document";
    public static final String DOCUMENTACION_OLD_ID = "documentOldId";
    public static final String DOCUMENTACION_OLD_TYPE = "documentOldType";

    private FloatingActionMenu actionMenu;
    /**
     * Request codes that onActivityResult switches on. Any other code falls to DocumentPickHelper,
     * so a new code handled in that switch would stop reaching the helper.
     */
    public static final int ACTIVITY_ADD = 1;
    public static final int ACTIVITY_EDIT = 2;
    public static final int ACTIVITY_RENEW = 3;
    public static final int ACTIVITY_DOWNLOAD = 4;
    /**
     * Request code matched in onRequestPermissionsResult to resume the pending attachment.
     */
    public static final int CODIGO_PERMISOS = 444;

    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * This list is also passed to the adapter's constructor. Every change made to it is also
     * written to the cache and then applied to the adapter through updateAdapter.
     */
    private ArrayList<Documentacion> listDocumentaciones; //Lista de datos completa
    private DocumentacionAdapter adapter;                 //Adapter que se encarga de pintar la lista

    private RecyclerView lvDocumentacion;

    private SearchView searchView;

    private LinearLayout lyCategorias;
    private LinearLayout lyBuscador;
    private ImageView imgDocumentacionCazador;
    private ImageView imgDocumentacionAnimal;
    private ImageView imgDocumentacionArma;
    private ImageView imgDocumentacionBuscador;

    /**
     * Holds the record between requestPermissionsAndShowDialog and the permission callback. It is
     * cleared only once the permissions pass.
     */
    private Documentacion documentacionPendiente;

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto f) {

    }

    /**
     * Uploads a picked file for a record. A progress dialog is shown first, then a callback is
     * built, and the upload starts only when online. The record type is chosen by whichever id is
     * non-zero. The callback has three outcomes. Code 500 saves a local file row, stores the
     * returned multimedia id and refreshes the row. Code 602 sets the document-limit flag. Any
     * other code only shows an error.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion doc) {
        // The dialog is final so the callback can close it. Every path closes it only while it is
        // showing and the activity is not finishing, so no dismiss is sent to a window that is
        // being torn down.
        final ProgressDialog progressDialog = CustomProgressDialog.show(this,
                "",
                getResources().getString(R.string.dialog_cargando_esperar_general),
                true);
        progressDialog.show();
        UploadDocumentacionCallback uCallback = new UploadDocumentacionCallback() {
            @Override
            public void onRespuesta(UploadDocumentacionRespuesta uRespuesta) {

                // Only this response code counts as a stored upload. The returned multimedia id
                // becomes both the local file's document id and the record's side-A multimedia id.
                if (uRespuesta.getResponse() == 500) {
                    if (!isFromAnimal(DocumentacionActivity.this)) {
                        // Entries match when both their animal and hunter documentation ids equal
                        // those of the uploaded record. position counts every entry, so set()
                        // replaces the matching slot.
                        if ((listDocumentaciones != null) && (!listDocumentaciones.isEmpty())) {
                            int position = 0;
                            for (Documentacion nDoc : listDocumentaciones) {
                                if ((nDoc.getDocumentacionAnimalDomesticoId()
                                        == doc.getDocumentacionAnimalDomesticoId()) &&
                                        (nDoc.getDocumentacionCazadorId() == doc.getDocumentacionCazadorId())) {
                                    // A null helper skips only the local file row. The record,
                                    // list slot, cache and adapter row are still updated below.
                                    FileMobileDbHelper instance = FileMobileDbHelper.getInstance(p);
                                    if (instance != null) {
                                        FileMobile fileMobile = instance.createFileMobileFromFileMobileTemp(DocumentacionActivity.this,
                                                fileMobileTemp);
                                        fileMobile.setDocumentoId(uRespuesta.getMultimediaId());
                                        instance.saveFileMobile(DocumentacionActivity.this,
                                                fileMobile);
                                    }
                                    // The matching slot receives the same doc object that was
                                    // passed in, now holding the new id. The cache's modify is
                                    // given it as both arguments.
                                    doc.setMultimediaCaraAId(uRespuesta.getMultimediaId());
                                    listDocumentaciones.set(position, doc);

                                    n.cacheUtils.cacheDocumentacionCazador.modify(
                                            DocumentacionActivity.this,
                                            doc, doc);

                                    // refreshAdapter applies a modified-row update: it replaces
                                    // the row in the adapter's filtered list, notifies that
                                    // position, scrolls to it and resets the search box.
                                    refreshAdapter(doc.getArmaId(),
                                            doc.getDocumentacionCazadorId(),
                                            doc.getDocumentacionAnimalDomesticoId(),
                                            DocumentacionActivity.this,
                                            doc);
                                }
                                // Advanced for every entry, matched or not, so it always equals
                                // the loop index.
                                position++;
                            }
                        }
                    } else {
                        if ((listDocumentaciones != null) && (!listDocumentaciones.isEmpty())) {
                            int position = 0;
                            for (Documentacion nDoc : listDocumentaciones) {
                                if ((nDoc.getDocumentacionAnimalDomesticoId()
                                        == doc.getDocumentacionAnimalDomesticoId()) &&
                                        (nDoc.getDocumentacionCazadorId() == doc.getDocumentacionCazadorId())) {
                                    FileMobileDbHelper instance = FileMobileDbHelper.getInstance(p);
                                    if (instance != null) {
                                        FileMobile fileMobile = instance.createFileMobileFromFileMobileTemp(DocumentacionActivity.this,
                                                fileMobileTemp);
                                        fileMobile.setDocumentoId(uRespuesta.getMultimediaId());
                                        instance.saveFileMobile(DocumentacionActivity.this,
                                                fileMobile);
                                    }
                                    // In this branch too the new multimedia id is set on the
                                    // passed document, which then replaces the matching slot in
                                    // the list.
                                    doc.setMultimediaCaraAId(uRespuesta.getMultimediaId());
                                    listDocumentaciones.set(position, doc);

                                    n.cacheUtils.cacheDocumentacionCazador.modify(
                                            DocumentacionActivity.this,
                                            doc, doc);

                                    refreshAdapter(doc.getArmaId(),
                                            doc.getDocumentacionCazadorId(),
                                            doc.getDocumentacionAnimalDomesticoId(),
                                            DocumentacionActivity.this,
                                            doc);
                                }
                                position++;
                            }
                        }
                    }
                    // Shown once after the scan, even when no entry matched.
                    Toasty.success(DocumentacionActivity.this,
                            R.string.ok_document_upload_toast,Toast.LENGTH_LONG).show();
                    if ((progressDialog != null) && (progressDialog.isShowing())
                            && (!isFinishing())) {
                        progressDialog.dismiss();
                    }
                } else if (uRespuesta.getResponse() == 602) {
                    // Sets the data manager's document-limit flag to true before the error toast.
                    // The list and cache are left unchanged.
                    n.getDataManager().setDocumentoLimitReached(DocumentacionActivity.this, true);
                    Toasty.error(DocumentacionActivity.this, R.string.toast_error_uploading_document_ko,
                            Toast.LENGTH_SHORT).show();
                    if ((progressDialog != null) && (progressDialog.isShowing())
                            && (!isFinishing())) {
                        progressDialog.dismiss();
                    }
                } else {
                    // Any other code shows a generic failure toast and stores nothing.
                    Toasty.error(DocumentacionActivity.this, R.string.ko_document_upload_toast,
                            Toast.LENGTH_SHORT).show();
                    if ((progressDialog != null) && (progressDialog.isShowing())
                            && (!isFinishing())) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(Exception exc) {
                if ((progressDialog != null) && (progressDialog.isShowing())
                        && (!isFinishing())) {
                    progressDialog.dismiss();
                }
                // Transport failures are recorded in Crashlytics after the dialog closes. No toast
                // is shown on this path.
                FirebaseCrashlytics.getInstance().recordException(exc);
            }
        };

        // When offline or the server is down no upload starts and no callback runs, so the
        // progress dialog shown above is closed here.
        if (n.isOnlineAndServerUp(this)) {
            // The animal document id is checked first; a document with both ids set is uploaded as
            // an animal document. If both ids are 0, nothing is uploaded and the dialog is closed.
            if (doc.getDocumentacionAnimalDomesticoId() != 0) {
                // The hunter id is read from the stored profile at call time. The file metadata is
                // sent as JSON from the API manager's serializer, along with the record id and a
                // type string that tells the two document kinds apart.
                n.getApiManager().uploadDocumentacion(this, n.getDataManager().recuperarPerfilCazador(this).getCazadorId(),
                        doc.getDocumentacionAnimalDomesticoId(), "DocumentacionAnimalDomestico",
                        APIManager.getJSONRequest().toJson(fileMobileTemp), uCallback);
            } else if (doc.getDocumentacionCazadorId() != 0) {
                n.getApiManager().uploadDocumentacion(this, n.getDataManager().recuperarPerfilCazador(this).getCazadorId(),
                        doc.getDocumentacionCazadorId(), "DocumentacionCazador",
                        APIManager.getJSONRequest().toJson(fileMobileTemp), uCallback);
            } else {
                progressDialog.dismiss();
            }
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma a) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador cazador) {

    }

    /**
     * Controls the empty-state view. It fades in when mostrar is set, or when borrado is false and
     * the list is non-null and empty. Otherwise it is hidden. Example: onCreate with an empty list
     * (false, false) fades it in over 3000 ms. checkNoDataOf with added=true passes true as
     * borrado, which hides it whatever the list size.
     */
    private void checkNoData(List<Documentacion> listDocumentaciones, boolean mostrar, boolean borrado) {
        final ScrollView lvNoData = (ScrollView) findViewById(R.id.lvNoDataDocumentacion);
        if (lvNoData != null) {
            if (mostrar) {
                // Fades the view in over 3000 ms and clears any animation listener.
                com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeIn(lvNoData, 0.0f, 0, 1.0f).setDuration(3000L).setListener(null);
            } else if (!borrado &&
                    listDocumentaciones != null && listDocumentaciones.size() == 0) {
                com.google.firebase.crashlytics.internal.common.SharedHelpers.fadeIn(lvNoData, 0.0f, 0, 1.0f).setDuration(3000L).setListener(null);
            } else {
                lvNoData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the floating add button. With no category flag it attaches a three-item arc menu
     * (weapon, animal, hunter) between 180 and 270 degrees. In a category view the button itself
     * opens the matching add screen with no menu, so actionMenu stays null there.
     */
    private void floatingButtonMenu() {

        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));

        View actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        if (!fromDocumentacionCazador && !fromDocumentacionAnimal && !fromDocumentacionArma) {

            SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                    (getResources().getDimensionPixelSize(R.dimen.item_size_big),
                            getResources().getDimensionPixelSize(R.dimen.item_size_big));

            int itemPadding = getResources().getDimensionPixelSize(R.dimen.item_padding);

            // The icon variable is reassigned for each sub-button because each needs its own
            // ImageView, and an Android view can have only one parent.
            icon = new ImageView(this);
            icon.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.documentacion_arma));
            View itemArma = itemBuilder.setContentView(icon).build();
            itemArma.setLayoutParams(params);

            icon = new ImageView(this);
            icon.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.documentacion_animal));
            View itemAnimal = itemBuilder.setContentView(icon).build();
            itemAnimal.setLayoutParams(params);

            icon = new ImageView(this);
            icon.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.documentacion_cazador));
            View itemCazador = itemBuilder.setContentView(icon).build();
            itemCazador.setLayoutParams(params);

            actionMenu = new FloatingActionMenu.Builder(this)
                    .setStartAngle(180)
                    .setEndAngle(270)
                    .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                    .addSubActionView(itemArma)
                    .addSubActionView(itemAnimal)
                    .addSubActionView(itemCazador)
                    .attachTo(actionButton)
                    .build();

            itemCazador.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // The profile is reloaded on each tap, so the subscription check and the pet
                    // and weapon counts use the current stored state rather than the state at
                    // onCreate.
                    perfilCazador = dataManager.recuperarPerfilCazador(DocumentacionActivity.this);
                    // When this check returns false, nothing further runs in this handler. The
                    // weapon handler below makes no such check.
                    if (SuscripcionMobileCustomUtil.hasPermissionDumb(DocumentacionActivity.this, perfilCazador, true)) {
                        if (!n.isOnlineAndServerUp(DocumentacionActivity.this)) {
                            Toasty.noInternetConnection(DocumentacionActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(DocumentacionActivity.this, AddDocumentacionCazadorActivity.class);
                            // REORDER_TO_FRONT brings an existing instance of the add screen
                            // forward instead of stacking a new one. Its result still arrives
                            // under ACTIVITY_ADD.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(intent, ACTIVITY_ADD);
                            // The menu closes only after a launch. It stays open after the offline
                            // toast or a failed subscription check.
                            if (actionMenu != null && actionMenu.isOpen()) {
                                actionMenu.close(true);
                            }
                        }
                    }
                }
            });

            itemAnimal.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    perfilCazador = dataManager.recuperarPerfilCazador(DocumentacionActivity.this);
                    if (SuscripcionMobileCustomUtil.hasPermissionDumb(DocumentacionActivity.this, perfilCazador, true)) {
                        if (!n.isOnlineAndServerUp(DocumentacionActivity.this)) {
                            Toasty.noInternetConnection(DocumentacionActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            // An animal document needs at least one pet on the profile. With a
                            // count of 0 a warning is shown instead of the add screen.
                            if (perfilCazador.getNumAnimalesDomesticos() > 0) {
                                Intent intent = new Intent(DocumentacionActivity.this, AddDocumentacionAnimalActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivityForResult(intent, ACTIVITY_ADD);
                                if (actionMenu != null && actionMenu.isOpen()) {
                                    actionMenu.close(true);
                                }
                            } else {
                                Toasty.warning(DocumentacionActivity.this, R.string.dialog_no_data_animal, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });

            itemArma.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    perfilCazador = dataManager.recuperarPerfilCazador(DocumentacionActivity.this);
                    if (!n.isOnlineAndServerUp(DocumentacionActivity.this)) {
                        Toasty.noInternetConnection(DocumentacionActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    } else {
                        // Same rule for weapons: a count of 0 shows a warning and opens nothing.
                        if (perfilCazador.getNumArmas() > 0) {
                            Intent intent = new Intent(DocumentacionActivity.this, AddDocumentacionArmaActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(intent, ACTIVITY_ADD);
                            if (actionMenu != null && actionMenu.isOpen()) {
                                actionMenu.close(true);
                            }
                        } else {
                            Toasty.warning(DocumentacionActivity.this, R.string.dialog_no_data_arma, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            // In category mode the button acts directly. The branch is picked from the same flags
            // that skipped the menu, tested in the order hunter, animal, weapon, so only the first
            // true flag counts.
            actionButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (isFromDocumentacionCazador(DocumentacionActivity.this)) {
                        perfilCazador = dataManager.recuperarPerfilCazador(DocumentacionActivity.this);
                        if (SuscripcionMobileCustomUtil.hasPermissionDumb(DocumentacionActivity.this, perfilCazador, true)) {
                            if (!n.isOnlineAndServerUp(DocumentacionActivity.this)) {
                                Toasty.noInternetConnection(DocumentacionActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(DocumentacionActivity.this, AddDocumentacionCazadorActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivityForResult(intent, ACTIVITY_ADD);
                            }
                        }
                    } else if (isFromDocumentacionAnimal(DocumentacionActivity.this)) {
                        perfilCazador = dataManager.recuperarPerfilCazador(DocumentacionActivity.this);
                        if (SuscripcionMobileCustomUtil.hasPermissionDumb(DocumentacionActivity.this, perfilCazador, true)) {
                            if (!n.isOnlineAndServerUp(DocumentacionActivity.this)) {
                                Toasty.noInternetConnection(DocumentacionActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                            } else {
                                if (perfilCazador.getNumAnimalesDomesticos() > 0) {
                                    Intent intent = new Intent(DocumentacionActivity.this,
                                            AddDocumentacionAnimalActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivityForResult(intent, ACTIVITY_ADD);
                                } else {
                                    Toasty.warning(DocumentacionActivity.this, R.string.dialog_no_data_animal, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else if (isFromDocumentacionArma(DocumentacionActivity.this)) {
                        perfilCazador = dataManager.recuperarPerfilCazador(DocumentacionActivity.this);
                        if (!n.isOnlineAndServerUp(DocumentacionActivity.this)) {
                            Toasty.noInternetConnection(DocumentacionActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            if (perfilCazador.getNumArmas() > 0) {
                                Intent intent = new Intent(DocumentacionActivity.this, AddDocumentacionArmaActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivityForResult(intent, ACTIVITY_ADD);
                            } else {
                                Toasty.warning(DocumentacionActivity.this, R.string.dialog_no_data_arma, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Gives the adapter listDoc as its filtered list, or the full list when listDoc is null. It
     * then clears the query text and drops focus from the search field. A null adapter skips only
     * the first step.
     */
    private void resetSearchView(List<Documentacion> listDoc) {
        if (adapter != null) {
            if (listDoc != null) {
                adapter.setListaFiltrada(listDoc);
            } else {
                adapter.setListaFiltrada(listDocumentaciones);
            }
        }
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.clearFocus();
        }
    }

    /**
     * Linear scan for the first entry whose weapon, hunter-document and animal-document ids all
     * equal the given ones. It returns -1 for a null or empty list or no match. Example: (armaId
     * 0, cazador 12, animal 0) matches an entry with exactly those three ids, but not one with
     * armaId 5.
     */
    private int getPositionByEntityId(long armaId, long documentacionCazadorId,
                                      long documentacionAnimalId, List<Documentacion> listDocumentaciones) {
        int position = -1;
        if (listDocumentaciones != null && !listDocumentaciones.isEmpty()) {
            for (int i = 0; i < listDocumentaciones.size(); i++) {
                if (listDocumentaciones.get(i).getArmaId() == armaId &&
                        listDocumentaciones.get(i).getDocumentacionAnimalDomesticoId() == documentacionAnimalId &&
                        listDocumentaciones.get(i).getDocumentacionCazadorId() == documentacionCazadorId) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * The record count is the title's format argument. Flags are tested in the order animal,
     * hunter, animal category, weapon, then general. In animal mode the subtitle is the Animal
     * extra's name, or the first record's name when there is no extra. That path reads element 0,
     * and every path needs listDocumentaciones to be set.
     */
    private void setTituloSubtituloPantalla() {
        if (fromAnimal) {
            setToolbarTitle(getString(R.string.DocumentacionActivity_titleAnimal, listDocumentaciones.size()));
            if (animal != null) {
                setToolbarSubtitle(animal.getNombreAnimal());
            } else {
                if (listDocumentaciones.get(0) != null && listDocumentaciones.get(0).getNombreAnimal() != null) {
                    setToolbarSubtitle(listDocumentaciones.get(0).getNombreAnimal());
                }
            }
        } else if (fromDocumentacionCazador) {
            setToolbarTitle(getString(R.string.DocumentacionActivity_title_documentacion_cazador, listDocumentaciones.size()));
        } else if (fromDocumentacionAnimal) {
            setToolbarTitle(getString(R.string.DocumentacionActivity_title_documentacion_animal, listDocumentaciones.size()));
        } else if (fromDocumentacionArma) {
            setToolbarTitle(getString(R.string.DocumentacionActivity_title_documentacion_arma, listDocumentaciones.size()));
        } else {
            setToolbarTitle(getString(R.string.DocumentacionActivity_title, listDocumentaciones.size()));
        }
    }

    /**
     * Looks up the non-weapon record with both given ids. It opens the renewal screen only when
     * the record's state id is 2, 3, 5 or 6 and the record is not yet renewed. Every other case,
     * including no match, shows the same not-found toast. Offline, only the offline toast appears.
     */
    private void goToRenovarDocumentacion(long documentacionCazadorId, long documentacionAnimalId) {

        if (!n.isOnlineAndServerUp(p)) {
            Toasty.noInternetConnection(p, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            final Dialog dialog = CustomProgressDialog.show(this,
                    "",
                    p.getResources().getString(R.string.dialog_cargando_general),
                    true);
            dialog.show();

            // Example: ids (7, 0) match a record with hunter id 7, animal id 0 and weapon id 0.
            // With state 3 and not renewed, that record goes to RenovarDocumentacionActivity.
            Documentacion documentacion = null;
            if ((listDocumentaciones != null) && (!listDocumentaciones.isEmpty())) {
                for (Documentacion doc : listDocumentaciones) {
                    if ((doc.getDocumentacionCazadorId() == documentacionCazadorId) &&
                            (doc.getDocumentacionAnimalDomesticoId() == documentacionAnimalId) &&
                            (doc.getArmaId() == 0)) {
                        documentacion = doc;
                        break;
                    }
                }
            }

            if (documentacion != null) {
                if (documentacion.getEstadoTipoId() == 2L ||
                        documentacion.getEstadoTipoId() == 3L ||
                        documentacion.getEstadoTipoId() == 5L ||
                        documentacion.getEstadoTipoId() == 6L) {
                    //Sólo vamos a renovar el documento si no está renovado ya
                    if (!documentacion.isRenovada()) {
                        Intent intent = new Intent(p, RenovarDocumentacionActivity.class);
                        // The record travels as a Serializable extra. The renewal result returns
                        // to onActivityResult under ACTIVITY_RENEW.
                        intent.putExtra("detalle_documentacion", documentacion);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ((DocumentacionActivity) p).startActivityForResult(intent,
                                ACTIVITY_RENEW);
                    } else {
                        Toasty.error(p,
                                R.string.toast_documentacion_not_found,
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toasty.error(p,
                            R.string.toast_documentacion_not_found,
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toasty.error(p,
                        R.string.toast_documentacion_not_found,
                        Toast.LENGTH_LONG).show();
            }

            // Closed on every path once the lookup ends, because startActivityForResult returns at
            // once without waiting for the renewal screen.
            if (dialog.isShowing()) dialog.dismiss();
        }
    }

    /**
     * Static entry point used by the upload callback. It applies a modified-row update for doc
     * through the instance's updateAdapter.
     */
    public static void refreshAdapter(long armaId, long documentacionCazadorId,
                                long documentacionAnimalId,
                                final DocumentacionActivity activity,
                                Documentacion doc) {
        activity.updateAdapter(armaId, documentacionCazadorId, documentacionAnimalId,
                doc, false, false, true);
    }

    /**
     * Recomputes the title and subtitle from the current size of listDocumentaciones.
     */
    public static void refreshTitle(DocumentacionActivity activity) {
        activity.setTituloSubtituloPantalla();
    }

    /**
     * added goes into checkNoData's borrado parameter, so true always hides the empty view and
     * false shows it for an empty list.
     */
    public static void checkNoDataOf(DocumentacionActivity activity, List<Documentacion> listDocumentaciones, boolean added) {
        activity.checkNoData(listDocumentaciones, false, added);
    }

    /**
     * All four category icons share one listener, which tells them apart by comparing the clicked
     * view. It is wired only in the general view, because the bar is hidden otherwise.
     */
    private void initClickListeners() {
        imgDocumentacionCazador.setOnClickListener(safeClickListener);
        imgDocumentacionAnimal.setOnClickListener(safeClickListener);
        imgDocumentacionArma.setOnClickListener(safeClickListener);
        imgDocumentacionBuscador.setOnClickListener(safeClickListener);
    }

    /**
     * Marks the previous record as renewed. The old id is searched as an animal or a hunter
     * documentation id depending on the type, with the other ids set to 0. Any other type leaves
     * position at -1, and nothing changes. Example: TYPE_CAZADOR with id 40 finds the entry (arma
     * 0, cazador 40, animal 0). The type must be non-null, which onActivityResult checks before
     * calling.
     */
    private void updateOldDocumentacionOnRenew(long documentacionOldId, String documentacionOldType) {
        int position = -1;
        if (documentacionOldType.equals(Documentacion.TYPE_ANIMAL)) {
            position = getPositionByEntityId(0, 0, documentacionOldId,
                    listDocumentaciones);
        } else if (documentacionOldType.equals(Documentacion.TYPE_CAZADOR)) {
            position = getPositionByEntityId(0, documentacionOldId, 0,
                    listDocumentaciones);
        }

        if (position > -1) {
            Documentacion documento = listDocumentaciones.get(position);
            if (documento != null) {
                documento.setRenovada(true);
                listDocumentaciones.set(position, documento);
                // The cache is updated before the adapter. The adapter step then replaces the same
                // entry in the filtered list, if that entry is shown there.
                n.cacheUtils.cacheDocumentacionCazador.modify(this,
                        documento, documento);
                updateAdapter(documento.getArmaId(),
                        documento.getDocumentacionCazadorId(),
                        documento.getDocumentacionAnimalDomesticoId(),
                        documento,
                        false,
                        false,
                        true);
            }
        }
    }

    /**
     * Applies one change to the adapter's filtered list on the UI thread. The flags are tested in
     * the order added, deleted, modified, and only the first true one acts. Nothing happens when
     * the adapter or its filter is null. listDocumentaciones must already contain the change,
     * because the added branch checks the empty view against it.
     */
    private void updateAdapter(long armaId, long documentacionCazadorId,
                               long documentacionAnimalId,
                               Documentacion doc,
                               boolean added, boolean deleted, boolean modified) {

        DocumentacionActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getDocumentacionFilter() != null) {
                    List<Documentacion> listaFiltrada = adapter.getDocumentacionFilter().getDocumentacionesFiltradas();
                    // A null filtered list is replaced with a new empty one. resetSearch then
                    // gives it to the adapter, so it becomes the list on screen.
                    if (listaFiltrada == null) {
                        listaFiltrada = new ArrayList<>();
                    }

                    if (added) {
                        // Passing true hides the empty view, since the list now has at least one
                        // record.
                        checkNoDataOf(DocumentacionActivity.this,
                                listDocumentaciones, true);
                        // The new record is appended at the end, whatever the sort order or active
                        // category. Example: with 4 rows shown it lands at index 4 (size 5 minus
                        // 1), and the view scrolls there.
                        listaFiltrada.add(doc);
                        adapter.notifyItemInserted(listaFiltrada.size() - 1);
                        lvDocumentacion.scrollToPosition(listaFiltrada.size() - 1);

                        resetSearch(DocumentacionActivity.this,
                                listaFiltrada);
                        refreshTitle(DocumentacionActivity.this);
                    } else if (deleted) {
                        // The position is searched in the filtered list, so the removal index
                        // matches what the adapter shows. If the record is filtered out, only the
                        // empty view, search and title are refreshed.
                        int position = findPositionByEntityId(DocumentacionActivity.this, armaId, documentacionCazadorId,
                                documentacionAnimalId, listaFiltrada);

                        if (position > -1) {
                            listaFiltrada.remove(position);
                            adapter.notifyItemRemoved(position);
                        }
                        // Checked against the filtered list, so the empty view appears when the
                        // last visible row is removed, even if other records are hidden by a
                        // filter.
                        checkNoDataOf(DocumentacionActivity.this,
                                listaFiltrada, false);
                        resetSearch(DocumentacionActivity.this,
                                listaFiltrada);
                        refreshTitle(DocumentacionActivity.this);
                    } else if (modified) {
                        int position = findPositionByEntityId(DocumentacionActivity.this, armaId, documentacionCazadorId,
                                documentacionAnimalId, listaFiltrada);
                        // When the record is not in the filtered list, nothing is changed or
                        // scrolled.
                        if (position > -1) {
                            listaFiltrada.set(position, doc);
                            adapter.notifyItemChanged(position);
                            lvDocumentacion.scrollToPosition(position);

                            resetSearch(DocumentacionActivity.this,
                                    listaFiltrada);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes a deleted record in this order: its local file row when it has a side-A multimedia
     * id, then the cache entry and list entry, then the adapter row. A null record, or one not
     * found in the list, finishes the activity.
     */
    public void deleteDocumentacion(Documentacion documentacion) {
        if (documentacion != null) {
            if (documentacion.getMultimediaCaraAId() != 0) {
                FileMobileDbHelper helper = FileMobileDbHelper.getInstance(this);
                if (helper != null) {
                    helper.removeFileMobileByDocumentoId(this,
                            documentacion.getMultimediaCaraAId());
                }
            }

            int position = getPositionByEntityId(documentacion.getArmaId(),
                    documentacion.getDocumentacionCazadorId(),
                    documentacion.getDocumentacionAnimalDomesticoId(),
                    listDocumentaciones);

            if (position > -1) {
                // The cache is given the list's own instance, read before it is removed from the
                // list.
                n.cacheUtils.cacheDocumentacionCazador.remove(this, listDocumentaciones.get(position));
                listDocumentaciones.remove(position);

                // A null doc is passed because the deleted branch only needs the ids to find the
                // row.
                updateAdapter(documentacion.getArmaId(),
                        documentacion.getDocumentacionCazadorId(),
                        documentacion.getDocumentacionAnimalDomesticoId(),
                        null,
                        false, true, false);
            } else {
                DocumentacionActivity.this.finish();
            }
        } else {
            DocumentacionActivity.this.finish();
        }

    }

    /**
     * Static wrapper that resets the search state with the given filtered list.
     */
    public static void resetSearch(DocumentacionActivity activity, List<Documentacion> listaFiltrada) {
        activity.resetSearchView(listaFiltrada);
    }

    /**
     * Static wrapper that runs the three-id position lookup against any list, here the adapter's
     * filtered one.
     */
    public static int findPositionByEntityId(DocumentacionActivity documentacionActivity, long armaId,
                                       long documentacionCazadorId, long documentacionAnimalDomesticoId,
                                       List<Documentacion> listaFiltrada) {
        return documentacionActivity.getPositionByEntityId(armaId, documentacionCazadorId,
                documentacionAnimalDomesticoId, listaFiltrada);
    }

    /**
     * Child screens return the affected record under DOCUMENTACION_EXTRA. Each handled case
     * updates listDocumentaciones and the cache before the adapter. Results other than RESULT_OK
     * are ignored for the four known codes, and on RESULT_OK a missing record finishes the
     * activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ACTIVITY_ADD:
                if (resultCode == RESULT_OK) {
                    Documentacion documentacion = (Documentacion) data.getSerializableExtra(DOCUMENTACION_EXTRA);
                    if (documentacion != null) {
                        listDocumentaciones.add(documentacion);
                        n.cacheUtils.cacheDocumentacionCazador.add(this, documentacion);
                        // Ids of 0 are passed because the added branch appends without looking up
                        // a position.
                        updateAdapter(0, 0,
                                0, documentacion, true, false,
                                false);
                    } else {
                        DocumentacionActivity.this.finish();
                    }
                }
                break;
            case ACTIVITY_EDIT:
                if (resultCode == RESULT_OK) {
                    Documentacion documentacion = (Documentacion) data.getSerializableExtra(DOCUMENTACION_EXTRA);
                    if (documentacion != null) {
                        // Matched by the returned record's three ids. A record that is not found
                        // changes nothing and does not finish the activity.
                        int position = getPositionByEntityId(documentacion.getArmaId(),
                                documentacion.getDocumentacionCazadorId(),
                                documentacion.getDocumentacionAnimalDomesticoId(),
                                listDocumentaciones);
                        if (position > -1) {
                            listDocumentaciones.set(position, documentacion);

                            n.cacheUtils.cacheDocumentacionCazador.modify(this, documentacion,
                                    documentacion);

                            updateAdapter(documentacion.getArmaId(),
                                    documentacion.getDocumentacionCazadorId(),
                                    documentacion.getDocumentacionAnimalDomesticoId(),
                                    documentacion, false, false, true);
                        }
                    } else {
                        DocumentacionActivity.this.finish();
                    }
                }
                break;
            case ACTIVITY_DOWNLOAD:
                if (resultCode == RESULT_OK) {
                    Documentacion documentacion = (Documentacion) data.getSerializableExtra(DOCUMENTACION_EXTRA);
                }
                break;
            case ACTIVITY_RENEW:
                if (resultCode == RESULT_OK) {
                    Documentacion documentacion = (Documentacion) data.getSerializableExtra(DOCUMENTACION_EXTRA);
                    // Example: old id 40 with type TYPE_CAZADOR marks entry 40 as renewed and then
                    // appends the new record. An empty type skips the marking but still appends.
                    // An id of 0 or a missing type finishes the activity.
                    long documentOldId = data.getLongExtra(DOCUMENTACION_OLD_ID, 0);
                    String documentOldType = data.getStringExtra(DOCUMENTACION_OLD_TYPE);

                    if (documentOldId != 0 && documentOldType != null) {
                        if (!"".equals(documentOldType))
                            updateOldDocumentacionOnRenew(documentOldId, documentOldType);
                        if (documentacion != null) {
                            listDocumentaciones.add(documentacion);
                            n.cacheUtils.cacheDocumentacionCazador.add(this, documentacion);
                            updateAdapter(0, 0, 0, documentacion, true, false, false);
                        }
                    } else {
                        DocumentacionActivity.this.finish();
                    }
                }
                break;
            default:
                // Every other request code belongs to the document picker. This activity is passed
                // as the DocumentResults receiver that gets its result.
                DocumentPickHelper.onResult(requestCode,
                        resultCode,
                        data,
                        this);
                break;
        }
    }

    /**
     * The order of steps matters. The flags and list are set before the adapter is built, and
     * setTituloSubtituloPantalla needs the list. The view fields are looked up before
     * initClickListeners uses them. The renewal jump runs last, once the list exists to be
     * searched.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documentacion);

        fromAnimal = getIntent().getBooleanExtra(FROM_ANIMAL, false);
        fromDocumentacionCazador = getIntent().getBooleanExtra(FROM_DOCUMENTACION_CAZADOR, false);
        fromDocumentacionAnimal = getIntent().getBooleanExtra(FROM_DOCUMENTACION_ANIMAL, false);
        fromDocumentacionArma = getIntent().getBooleanExtra(FROM_DOCUMENTACION_ARMA, false);
        renovarDocumentacionCazadorId = getIntent().getLongExtra(RENOVAR_DOCUMENTACION_CAZADOR_ID,
                0);
        renovarDocumentacionAnimalId = getIntent().getLongExtra(RENOVAR_DOCUMENTACION_ANIMAL_ID, 0);
        n = Controlador.getInstance();
        dataManager = n.getDataManager();
        p = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        lvDocumentacion = (RecyclerView) findViewById(R.id.lvDocumentacion);

        if (fromAnimal) {
            animal = (Animal) getIntent().getSerializableExtra(ANIMAL);
            // In animal mode the whole list comes from the "servicio_documentacion" extra and gets
            // no category filtering.
            listDocumentaciones =
                    (ArrayList<Documentacion>) getIntent().getSerializableExtra("servicio_documentacion");
        } else {
            // Copied into a new ArrayList, so the iterator removals below do not alter the list
            // the data manager returned.
            listDocumentaciones = new ArrayList<>(dataManager.recuperarDocumentacionCazador(this));
            if (!listDocumentaciones.isEmpty()) {
                if (fromDocumentacionCazador || fromDocumentacionAnimal || fromDocumentacionArma) {
                    // Removal goes through the iterator so the loop can continue after it. Each
                    // flag drops records that lack its id. Example: in weapon mode a record with
                    // armaId 0 is removed. The animal mode tests getAnimalDomesticoId.
                    for (Iterator<Documentacion> iterator = listDocumentaciones.iterator(); iterator.hasNext(); ) {
                        Documentacion documentacion = iterator.next();
                        if (fromDocumentacionCazador && documentacion.getDocumentacionCazadorId() == 0) {
                            iterator.remove();
                        } else if (fromDocumentacionAnimal && documentacion.getAnimalDomesticoId() == 0) {
                            iterator.remove();
                        } else if (fromDocumentacionArma && documentacion.getArmaId() == 0) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        //Lista ordenada por defecto
        Collections.sort(listDocumentaciones);

        // The adapter is built from the already sorted and filtered list, so the first layout
        // shows the final order.
        lvDocumentacion.setLayoutManager(new CustomLinearLayoutManager(this));
        adapter = new DocumentacionAdapter(this, listDocumentaciones, fromAnimal);
        lvDocumentacion.setAdapter(adapter);

        // The first empty-view check runs on the mode-filtered list. In hunter mode, a profile
        // with only weapon records therefore shows the empty view.
        checkNoData(listDocumentaciones, false, false);

        setTituloSubtituloPantalla();

        lyCategorias = (LinearLayout) findViewById(R.id.lay_categorias);
        imgDocumentacionCazador = (ImageView) findViewById(R.id.img_documentacion_cazador);
        imgDocumentacionAnimal = (ImageView) findViewById(R.id.img_documentacion_animal);
        imgDocumentacionArma = (ImageView) findViewById(R.id.img_documentacion_arma);
        imgDocumentacionBuscador = (ImageView) findViewById(R.id.img_documentacion_buscar);
        lyBuscador = (LinearLayout) findViewById(R.id.lay_buscador_documentacion);

        // Any restricted mode hides the category bar and shows the search bar in its place. The
        // shared icon listener is attached only in the general view.
        if (fromAnimal || fromDocumentacionCazador || fromDocumentacionAnimal || fromDocumentacionArma) {
            lyCategorias.setVisibility(View.GONE);
            lyBuscador.setVisibility(View.VISIBLE);
        } else {
            initClickListeners();
        }

        floatingButtonMenu();

        searchView = (SearchView) findViewById(R.id.searchViewDocumentacion);
        if (searchView != null) {
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Each text change reapplies adapter.filterList with the new text. Returning false
            // from submit leaves SearchView's default submit handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (adapter != null) {
                        adapter.filterList(newText);
                    }
                    return false;
                }
            });
            // Starts with an empty query, without submitting.
            searchView.setQuery("", false);
        }

        AnuncioUtil.setAnuncio(n, this, this, null, "documentacion");

        // The renewal ids are removed from the intent before the jump, so a later read of this
        // intent no longer carries them. The fields already hold the values that
        // goToRenovarDocumentacion uses.
        if ((renovarDocumentacionCazadorId != 0) || (renovarDocumentacionAnimalId != 0)) {
            if (getIntent().hasExtra(DocumentacionActivity.RENOVAR_DOCUMENTACION_CAZADOR_ID)) {
                getIntent().removeExtra(DocumentacionActivity.RENOVAR_DOCUMENTACION_CAZADOR_ID);
            }
            if (getIntent().hasExtra(DocumentacionActivity.RENOVAR_DOCUMENTACION_ANIMAL_ID)) {
                getIntent().removeExtra(DocumentacionActivity.RENOVAR_DOCUMENTACION_ANIMAL_ID);
            }
            goToRenovarDocumentacion(renovarDocumentacionCazadorId, renovarDocumentacionAnimalId);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The pending document is kept until the requested permissions are granted (on 34 and up,
        // partial photo access is enough); on refusal it stays set and only a warning is shown.
        if (requestCode == CODIGO_PERMISOS) {
            // Comprobamos que se expidan todos los permisos
            boolean todosPermisosConcedidos = GlobalCustomUtil.hasAllPermissionsGranted(permissions,
                    grantResults) || hasPartialMediaAccess(permissions, grantResults);

            // On success the chooser dialog gets the pending record, and the field is then
            // cleared, so a repeated grant cannot reopen it for the same record.
            if (todosPermisosConcedidos) {
                new SelectDocumentProviderDialog(DocumentacionActivity.this, documentacionPendiente).show();
                documentacionPendiente = null;
            } else {
                Toasty.warning(DocumentacionActivity.this, R.string.toast_permisos_camera_documents,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Applies only on API 34 and up. It passes when every returned permission except
     * READ_MEDIA_IMAGES was granted, so a denied full-images permission is tolerated. Example:
     * [user-selected granted, images denied, camera granted] gives true, while a denied camera
     * gives false. Empty arrays, as Android returns for a cancelled request, give false.
     */
    private boolean hasPartialMediaAccess(String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }
        // Bounded by both array lengths, so arrays of different size are read only up to the
        // shorter one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (!Manifest.permission.READ_MEDIA_IMAGES.equals(permissions[i])
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return permissions.length > 0 && grantResults.length > 0;
    }

    /**
     * Stores the document first, since the chooser dialog is opened from the permission callback.
     * The permission set depends on the SDK level: partial media access on 34 and up, media images
     * on 33, external storage below that, each with the camera.
     */
    public void requestPermissionsAndShowDialog(Documentacion doc) {
        // Overwritten on each call, so only the latest record waits for the permission callback.
        documentacionPendiente = doc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityCompat.requestPermissions(
                    DocumentacionActivity.this, new String[] {
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA }, CODIGO_PERMISOS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    DocumentacionActivity.this, new String[] {
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA }, CODIGO_PERMISOS);
        } else {
            ActivityCompat.requestPermissions(DocumentacionActivity.this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, CODIGO_PERMISOS);
        }
    }

    /**
     * Redraws the row for the given ids without changing the list. The position check confirms the
     * record is present, the loop fetches that same record with the same three ids, and a
     * modified-row update is applied to the filtered list.
     */
    public void updateDocument(long armaId, long cazadorId, long animalId) {
        int position = getPositionByEntityId(armaId,
                cazadorId, animalId, listDocumentaciones);
        if (position > -1) {
            Documentacion doc = null;
            if (listDocumentaciones != null && !listDocumentaciones.isEmpty()) {
                for (Documentacion docLite : listDocumentaciones) {
                    if ((docLite.getDocumentacionCazadorId() == cazadorId) &&
                            (docLite.getDocumentacionAnimalDomesticoId() == animalId) &&
                            (docLite.getArmaId() == armaId)) {
                        doc = docLite;
                        break;
                    }
                }
            }

            if (doc != null) {
                updateAdapter(armaId, cazadorId, animalId, doc, false, false, true);
            }
        }
    }

    /**
     * Static getters for the mode flags of a given instance, read by the callback and button
     * handlers.
     */
    public static boolean isFromAnimal(DocumentacionActivity activity) {
        return activity.fromAnimal;
    }

    public static boolean isFromDocumentacionCazador(DocumentacionActivity activity) {
        return activity.fromDocumentacionCazador;
    }

    public static boolean isFromDocumentacionAnimal(DocumentacionActivity activity) {
        return activity.fromDocumentacionAnimal;
    }

    public static boolean isFromDocumentacionArma(DocumentacionActivity activity) {
        return activity.fromDocumentacionArma;
    }

    /**
     * Category bar handler. Each icon sets the adapter filter's document type (hunter 2, animal 3,
     * weapon 1, search -1) and reruns filterList(""). It gives the tapped icon its "_w" drawable,
     * resets the others and shows the search bar only for the search icon.
     */
    public final CustomSafeClickListener safeClickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View v) {
            // Icons are told apart by comparing the clicked view with each stored field.
            if (v.equals(DocumentacionActivity.getImgDocumentacionCazador(DocumentacionActivity.this))) {
                if (getAdapter(DocumentacionActivity.this) != null) {
                    if (getAdapter(DocumentacionActivity.this).getDocumentacionFilter() != null) {
                        getAdapter(DocumentacionActivity.this).getDocumentacionFilter()
                                .setFilterByTipoDocumentacion(2);
                    }
                    getAdapter(DocumentacionActivity.this).filterList("");
                }
                getImgDocumentacionAnimal(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionArma(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionBuscador(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionCazador(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_cazador_w));
                getImgDocumentacionAnimal(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_animal));
                getImgDocumentacionArma(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_arma));
                getImgDocumentacionBuscador(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.buscar));
                getLyBuscador(DocumentacionActivity.this).setVisibility(View.GONE);
            } else if (v.equals(DocumentacionActivity.getImgDocumentacionAnimal(DocumentacionActivity.this))) {
                if (getAdapter(DocumentacionActivity.this) != null) {
                    if (getAdapter(DocumentacionActivity.this).getDocumentacionFilter() != null) {
                        getAdapter(DocumentacionActivity.this).getDocumentacionFilter()
                                .setFilterByTipoDocumentacion(3);
                    }
                    getAdapter(DocumentacionActivity.this).filterList("");
                }
                getImgDocumentacionCazador(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionArma(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionBuscador(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionCazador(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_cazador));
                getImgDocumentacionAnimal(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_animal_w));
                getImgDocumentacionArma(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_arma));
                getImgDocumentacionBuscador(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.buscar));
                getLyBuscador(DocumentacionActivity.this).setVisibility(View.GONE);
            } else if (v.equals(DocumentacionActivity.getImgDocumentacionArma(DocumentacionActivity.this))) {
                if (getAdapter(DocumentacionActivity.this) != null) {
                    if (getAdapter(DocumentacionActivity.this).getDocumentacionFilter() != null) {
                        getAdapter(DocumentacionActivity.this).getDocumentacionFilter()
                                .setFilterByTipoDocumentacion(1);
                    }
                    getAdapter(DocumentacionActivity.this).filterList("");
                }
                getImgDocumentacionCazador(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionAnimal(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionBuscador(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionCazador(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_cazador));
                getImgDocumentacionAnimal(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_animal));
                getImgDocumentacionArma(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_arma_w));
                getImgDocumentacionBuscador(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.buscar));
                getLyBuscador(DocumentacionActivity.this).setVisibility(View.GONE);
            } else if (v.equals(DocumentacionActivity.getImgDocumentacionBuscador(DocumentacionActivity.this))) {
                if (getAdapter(DocumentacionActivity.this) != null) {
                    if (getAdapter(DocumentacionActivity.this).getDocumentacionFilter() != null) {
                        getAdapter(DocumentacionActivity.this).getDocumentacionFilter()
                                .setFilterByTipoDocumentacion(-1);
                    }
                    getAdapter(DocumentacionActivity.this).filterList("");
                }
                getImgDocumentacionCazador(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionAnimal(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionArma(DocumentacionActivity.this).setSelected(false);
                getImgDocumentacionCazador(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_cazador));
                getImgDocumentacionAnimal(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_animal));
                getImgDocumentacionArma(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.documentacion_arma));
                getImgDocumentacionBuscador(DocumentacionActivity.this)
                        .setImageDrawable(getResources().getDrawable(R.drawable.buscar_w));
                getLyBuscador(DocumentacionActivity.this).setVisibility(View.VISIBLE);
            }

            // The tapped view is marked selected only after the other icons have been cleared.
            v.setSelected(true);

            // Leaving search mode clears the query without submitting, so no earlier search text
            // stays in the hidden field.
            if (!v.equals(DocumentacionActivity.getImgDocumentacionBuscador(DocumentacionActivity.this))) {
                if (getSearchView(DocumentacionActivity.this) != null) {
                    getSearchView(DocumentacionActivity.this).setQuery("", false);
                }
            }
        }
    };

    /**
     * Static accessors on an explicit instance, used by the shared listener above. Each returns
     * the live field, which is null before onCreate sets it.
     */
    public static ImageView getImgDocumentacionCazador(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.imgDocumentacionCazador;
    }

    public static ImageView getImgDocumentacionAnimal(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.imgDocumentacionAnimal;
    }

    public static ImageView getImgDocumentacionArma(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.imgDocumentacionArma;
    }

    public static ImageView getImgDocumentacionBuscador(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.imgDocumentacionBuscador;
    }

    public static LinearLayout getLyBuscador(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.lyBuscador;
    }

    public static SearchView getSearchView(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.searchView;
    }

    /**
     * Returns the live full list, not a copy. Changes a caller makes to it bypass the cache and
     * the adapter.
     */
    public static ArrayList getListDocumentaciones(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.listDocumentaciones;
    }

    public static RecyclerView getLvDocumentacion(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.lvDocumentacion;
    }

    /**
     * Null in category mode, where floatingButtonMenu builds no menu.
     */
    public static FloatingActionMenu getActionMenu(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.actionMenu;
    }

    public static DocumentacionAdapter getAdapter(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.adapter;
    }

    public static PerfilCazador getPerfilCazador(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.perfilCazador;
    }

    /**
     * Replaces the stored profile. The add handlers still reload it from the data manager on each
     * tap.
     */
    public static void setPerfilCazador(DocumentacionActivity documentacionBaseActivity, PerfilCazador perfilCazador) {
        documentacionBaseActivity.perfilCazador = perfilCazador;
    }

    /**
     * Returns the data manager set in onCreate. It is null before onCreate runs.
     */
    public static DataManager getDataManager4(DocumentacionActivity documentacionBaseActivity) {
        return documentacionBaseActivity.dataManager;
    }
}
