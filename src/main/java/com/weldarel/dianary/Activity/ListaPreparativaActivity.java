/*
 * Screen for editing the preparation list of one future event. onCreate reads the event and its
 * items from intent extras, adds a blank row when the list is empty, and keeps a toString snapshot
 * to spot edits on back. The item list is shared by reference with the adapter and, through static
 * getters, with the listeners and runnables that add, validate and send it. The delete, save and
 * floating add buttons go to DeleteClickListener, GuardarClickListener and
 * AddElementoClickListener.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.ElementoListaPreparativaAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;

import java.util.ArrayList;

public class ListaPreparativaActivity extends BaseActivity {

    private static final String TAG = ListaPreparativaActivity.class.getSimpleName();
    /**
     * The same object that the add and delete callbacks update with a new or zeroed list id.
     */
    private EventoFuturo eventoFuturo;
    private RecyclerView lvListaPreparativa;
    private Button btnGuardar, btnDelete;
    /**
     * Shared by reference with the adapter, so adding an item must be followed by a notify call,
     * as AddElementoRunnable does.
     */
    private ArrayList<ElementoListaPreparativa> elementosListasPreparativas;
    private ElementoListaPreparativaAdapter adapter;
    /**
     * Set true only in onCreate, when the intent's list was empty.
     */
    private boolean isNewLista = false;
    private FloatingActionButton actionButton;
    private CustomLinearLayoutManager customLinearLayoutManager;
    /**
     * The items' toString at creation, compared on back; an edit counts only if it changes this
     * text.
     */
    private String listaSerializada;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_preparativa);

        eventoFuturo = (EventoFuturo) this.getIntent().getSerializableExtra("servicio_eventos_futuros");
        elementosListasPreparativas = (ArrayList<ElementoListaPreparativa>) getIntent().getSerializableExtra("servicio_lista_preparativa");

        // controlador, dataManager, context and perfilCazador are not declared here; they are set
        // before any listener that uses them is attached.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // The count is read before a blank row is added, so a new list shows 0 in the title even
        // though one row appears.
        setTitulo(getString(R.string.ListaPreparativaActivity_title, elementosListasPreparativas.size()));
        setSubtitulo(eventoFuturo.getLugar() + " - " + GlobalCustomUtil.getDateFormatWithDayName(context, eventoFuturo.getDesde()));

        btnGuardar = this.findViewById(R.id.btn_guardar_lista_preparativa);
        btnDelete = this.findViewById(R.id.btn_eliminar_lista_preparativa);
        lvListaPreparativa = this.findViewById(R.id.lvListaPreparativa);

        if (elementosListasPreparativas != null){
            // An empty list gets one unchecked blank row with id 0 to type in, and the screen is
            // flagged as new.
            if (elementosListasPreparativas.size() == 0){
                isNewLista = true;
                ElementoListaPreparativa elemento = new ElementoListaPreparativa();
                elemento.setChecked(false);
                elemento.setDescripcion("");
                elemento.setElementoListaPreparativaId(0l);

                elementosListasPreparativas.add(elemento);
            }
            // Taken after the blank row is added, so leaving a new list without typing matches the
            // snapshot and exits without a prompt.
            listaSerializada = elementosListasPreparativas.toString();
        }
        adapter = new ElementoListaPreparativaAdapter(this, context, elementosListasPreparativas);
        customLinearLayoutManager = new CustomLinearLayoutManager(context);

        lvListaPreparativa.setLayoutManager(customLinearLayoutManager);
        lvListaPreparativa.setAdapter(adapter);

        // Only an event that already has a stored list can be deleted, so only then is the delete
        // button shown.
        if (eventoFuturo.getListaPreparativaId() != 0L){
            // es una lista existente -> se puede borrar
            btnDelete.setVisibility(View.VISIBLE);
        }else{
            btnDelete.setVisibility(View.GONE);
        }

        btnDelete.setOnClickListener(new DeleteClickListener(ListaPreparativaActivity.this));
        btnGuardar.setOnClickListener(new GuardarClickListener(ListaPreparativaActivity.this));

        floatingButtonMenu();

        // KeyboardRunnable runs on the main looper 500 ms after creation and decides whether the
        // keyboard opens.
        new Handler(Looper.getMainLooper()).postDelayed(new KeyboardRunnable(ListaPreparativaActivity.this), 500L);

    }



    /**
     * Builds the floating action button from this activity with an expand icon; each click adds a
     * blank row through AddElementoClickListener.
     */
    private void floatingButtonMenu() {
        //Use a custom layout in the center and implements your custom logic
        ImageView icon = new ImageView(this);
        icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));


        actionButton = new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .build();

        actionButton.setOnClickListener(new AddElementoClickListener(ListaPreparativaActivity.this));
    }


    /**
     * These static getters take the instance so the package's listener classes can read private
     * fields; they return the live objects held here.
     */
    public static EventoFuturo getEventoFuturo(ListaPreparativaActivity instance){
        return instance.eventoFuturo;
    }

    /**
     * Returns the raw ArrayList type, which is why callers cast elements to
     * ElementoListaPreparativa.
     */
    public static ArrayList getElementosListasPreparativas(ListaPreparativaActivity instance){
        return instance.elementosListasPreparativas;
    }

    public static boolean isNewLista(ListaPreparativaActivity instance){
        return instance.isNewLista;
    }

    public static Button getBtnGuardar(ListaPreparativaActivity instance) {
        return instance.btnGuardar;
    }

    public static ElementoListaPreparativaAdapter getAdapter(ListaPreparativaActivity instance) {
        return instance.adapter;
    }

    public static RecyclerView getLvListaPreparativa(ListaPreparativaActivity instance) {
        return instance.lvListaPreparativa;
    }




    @Override
    public void onBackPressed() {
        GlobalCustomUtil.hideKeyboard(ListaPreparativaActivity.this);

        // Equal text means no edit, so the normal back runs; otherwise the user is warned that
        // changes are unsaved.
        if (listaSerializada.equals(elementosListasPreparativas.toString())){
            //No se ha realizado ningún cambio en la lista
            super.onBackPressed();
        }else{

            // se ha modificado la lista
            CustomAlertDialog alertDialog = new CustomAlertDialog(ListaPreparativaActivity.this,
                    getString(R.string.dialog_error_lista_preparativa_salir_sin_guardar),
                    R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false
            );
            // Accept closes the warning and calls performClick on the save button, so the same
            // validation and server flow as a tap runs.
            alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (alertDialog != null &&
                            alertDialog.isShowing() && !isFinishing()) {
                        alertDialog.dismiss();
                    }
                    getBtnGuardar(ListaPreparativaActivity.this).performClick();
                }
            });
            // Cancel drops the edits by finishing the screen without saving.
            alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (alertDialog != null &&
                            alertDialog.isShowing() && !isFinishing()) {
                        alertDialog.dismiss();
                    }
                    ListaPreparativaActivity.this.finish();
                }
            });
            alertDialog.show();

        }

    }
}
