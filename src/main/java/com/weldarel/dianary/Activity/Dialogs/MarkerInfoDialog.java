/*
 * Shows a marker's text in a dialog whose accept button closes it, and when built with a photo
 * repository it also shows a photo grid fed from that repository. Both constructors store the text
 * first and then call initFragment, which inflates the layout, shows or hides the gallery area and
 * fills the text. The repository variant then calls initGallery on the views that are already
 * inflated.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.weldarel.dianary.Activity.Adapters.PhotosAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomStraggeredGridLayoutManager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

/**
 * Diálogo que muestra la información de un marcador y, opcionalmente, sus fotos
 *
 */

public class MarkerInfoDialog extends Dialog {

    private Button btnAceptar;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private Context context;
    private String texto;

    /**
     * Text-only variant: loads the PerfilCazador from the shared Controlador's DataManager, then
     * builds the view with the gallery hidden.
     */
    public MarkerInfoDialog(@NonNull Context context, String texto) {
        super(context);
        this.context=context;
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        this.texto=texto;
        initFragment(false);
    }
    public MarkerInfoDialog(@NonNull Context context, String texto,PhotosRepository repository) {
        super(context);
        this.context=context;
        // texto must be assigned before initFragment, since that method reads it to fill the text
        // view.
        this.texto=texto;
        initFragment(true);
        // Runs after initFragment because the RecyclerView can only be found once setContentView
        // has inflated the layout.
        initGallery(repository);
    }
    /**
     * Cargo el fragment con la vista del dialog correspondiente
     */
    private void initFragment(boolean isGallery) {
        setContentView(R.layout.dialog_marker_info);
        LinearLayout layout_fotos = findViewById(R.id.gallery_layout);
        ProgressBar pbCargando = findViewById(R.id.pb_loading_fotos);
        TextView txtTexto= findViewById(R.id.txt_dialog_texto);
        btnAceptar = findViewById(R.id.btn_dialog_texto_generico_aceptar);

        // The null check lets the same code run with a layout that has no gallery_layout view;
        // GONE, unlike INVISIBLE, also frees the space the gallery would take.
        if(layout_fotos!=null){
            if(isGallery){
                layout_fotos.setVisibility(View.VISIBLE);
            }else {
                layout_fotos.setVisibility(View.GONE);
            }
        }

        btnAceptar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                dismiss();
            }
        });

        // A null or empty text shows "-", so the text view never appears blank.
        if(texto!=null && !texto.equals("")){
            txtTexto.setText(texto);
        }else {
            txtTexto.setText("-");
        }
    }

    private void initGallery(PhotosRepository repository) {
        //Define el recycler view con las fotos si hay
        RecyclerView rv = findViewById(R.id.lvPhotos);
        CustomStraggeredGridLayoutManager grid_layout = new CustomStraggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(grid_layout);
        PhotosAdapter adaptador = new PhotosAdapter(context,repository, false,0,0, 0, 0);
        rv.setAdapter(adaptador);
    }

}
