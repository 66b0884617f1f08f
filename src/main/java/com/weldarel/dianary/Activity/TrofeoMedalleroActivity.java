/*
 * Shows the hunter's stored trophies grouped into five categories, with five images acting as
 * category buttons above a paged view and a dot indicator. onCreate loads the trophy list and
 * shows a message if it is empty. Otherwise it splits the trophies into one list per category by
 * type id, attaches the shared click listener to each image, and simulates a click on the best
 * non-empty category. Each click highlights the pressed image, clears the other four, and puts a
 * pager adapter over that category's list. The lists must be filled before any click, because the
 * listener reads them.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.weldarel.dianary.Activity.Adapters.TrofeosPagerAdapter;
import com.weldarel.dianary.Activity.CustomViews.CustomViewPager;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.Pixels;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.R;

import java.util.ArrayList;

public class TrofeoMedalleroActivity extends BaseActivity
{
    private ImageView imgOro;
    private ImageView imgPlata;
    private ImageView imgBronce;
    private ImageView imgSelectivo;
    private ImageView imgSinMedicion;

    private CustomViewPager pagerTrofeos;
    private TabLayout tabLayout;

    private TrofeosPagerAdapter adapter;

    private ArrayList<Trofeo> trofeosOro;
    private ArrayList<Trofeo> trofeosPlata;
    private ArrayList<Trofeo> trofeosBronce;
    private ArrayList<Trofeo> trofeosSelectivo;
    private ArrayList<Trofeo> trofeosSinMedicion;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trofeos);

        // These inherited fields are set before any other use, since the trophy and profile
        // lookups below go through dataManager.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        setToolbarTitle(getString(R.string.TrofeosActivity_title));

        imgOro = findViewById(R.id.img_trofeo_oro);
        imgPlata = findViewById(R.id.img_trofeo_plata);
        imgBronce = findViewById(R.id.img_trofeo_bronce);
        imgSelectivo = findViewById(R.id.img_trofeo_selectivo);
        imgSinMedicion = findViewById(R.id.img_trofeo_sin_medicion);
        pagerTrofeos = findViewById(R.id.pager_trofeos);
        tabLayout = findViewById(R.id.tabDots);

        // The 10 dp gap between pages is converted to pixels for the current screen density.
        pagerTrofeos.setPageMargin((int) Pixels.convertDpToPixel(10.0F, this));

        // When the list is empty, no listeners are attached and no adapter is set, so the category
        // images stay inert.
        ArrayList<Trofeo> trofeosAlojados = new ArrayList<>(dataManager.recuperarTrofeoCazador(this));
        if(trofeosAlojados.size() == 0) {
            showMessage(getString(R.string.TrofeosActivity_noData));
        } else {
            initArrays(trofeosAlojados);
            initClickListeners();
            colocarPrimerTrofeo();
        }
    }

    /**
     * Se selecciona el primer trofeo que tenga la mejor categoria de las disponibles para que se genere el PageAdapter
     */
    private void colocarPrimerTrofeo() {

        // Categories are tried from best to worst. performClick runs the image's click listener,
        // which is what first creates the adapter. If every list is empty, for example when every
        // type id falls outside 0 to 4, nothing is selected and the pager has no adapter.
        if(trofeosOro.size() != 0){
            imgOro.performClick();
        } else if(trofeosPlata.size() != 0){
            imgPlata.performClick();
        } else if(trofeosBronce.size() != 0){
            imgBronce.performClick();
        } else if(trofeosSelectivo.size() != 0){
            imgSelectivo.performClick();
        } else if(trofeosSinMedicion.size() != 0){
            imgSinMedicion.performClick();
        }
    }

    /**
     * Each call builds fresh lists, so trophies from an earlier call are not kept.
     */
    private void initArrays(final ArrayList<Trofeo> trofeosAlojados) {
        trofeosOro = new ArrayList<>();
        trofeosPlata = new ArrayList<>();
        trofeosBronce = new ArrayList<>();
        trofeosSelectivo = new ArrayList<>();
        trofeosSinMedicion = new ArrayList<>();

        for (Trofeo trofeo : trofeosAlojados) {
            // The type id is cast to int and maps 0 to unmeasured, 1 to selective, 2 to bronze, 3
            // to silver and 4 to gold. For example, a trophy with id 3 lands in trofeosPlata. Any
            // other id matches no case and that trophy is not shown.
            switch((int) trofeo.getTipoTrofeoId()) {
                case 0:
                    trofeosSinMedicion.add(trofeo);
                    break;
                case 1:
                    trofeosSelectivo.add(trofeo);
                    break;
                case 2:
                    trofeosBronce.add(trofeo);
                    break;
                case 3:
                    trofeosPlata.add(trofeo);
                    break;
                case 4:
                    trofeosOro.add(trofeo);
                    break;
            }
        }
    }

    private void initClickListeners() {
        imgOro.setOnClickListener(safeClickListener);
        imgPlata.setOnClickListener(safeClickListener);
        imgBronce.setOnClickListener(safeClickListener);
        imgSelectivo.setOnClickListener(safeClickListener);
        imgSinMedicion.setOnClickListener(safeClickListener);
    }

    /**
     * One listener instance serves all five images and tells them apart by the view it receives.
     */
    public final CustomSafeClickListener safeClickListener = new CustomSafeClickListener() {
        @Override
        public void performClick(View v) {
            ArrayList<Trofeo> arrayClickeado = null;
            // Clearing adapter here means each click creates a new TrofeosPagerAdapter over the
            // chosen list.
            adapter = null;

            // The view is compared with each image in turn. Only the matching branch sets
            // arrayClickeado, and it deselects the other four images. If the view matches none of
            // them, arrayClickeado stays null.
            if(v.equals(imgOro)) {
                arrayClickeado = trofeosOro;
                imgPlata.setSelected(false);
                imgBronce.setSelected(false);
                imgSelectivo.setSelected(false);
                imgSinMedicion.setSelected(false);
            } else if(v.equals(imgPlata)) {
                arrayClickeado = trofeosPlata;
                imgOro.setSelected(false);
                imgBronce.setSelected(false);
                imgSelectivo.setSelected(false);
                imgSinMedicion.setSelected(false);
            } else if(v.equals(imgBronce)) {
                arrayClickeado = trofeosBronce;
                imgPlata.setSelected(false);
                imgOro.setSelected(false);
                imgSelectivo.setSelected(false);
                imgSinMedicion.setSelected(false);
            } else if(v.equals(imgSelectivo)) {
                arrayClickeado = trofeosSelectivo;
                imgPlata.setSelected(false);
                imgBronce.setSelected(false);
                imgOro.setSelected(false);
                imgSinMedicion.setSelected(false);
            } else if(v.equals(imgSinMedicion)){
                arrayClickeado = trofeosSinMedicion;
                imgPlata.setSelected(false);
                imgBronce.setSelected(false);
                imgSelectivo.setSelected(false);
                imgOro.setSelected(false);
            }

            // Selecting the clicked view last leaves exactly one image marked as the active
            // category.
            v.setSelected(true);

            if(adapter == null) {
                adapter = new TrofeosPagerAdapter(getSupportFragmentManager(), arrayClickeado);
                pagerTrofeos.setAdapter(adapter);
            } else {
                adapter.setData(arrayClickeado);
                adapter.notifyDataSetChanged();
            }

            // Re-linking the TabLayout rebuilds the dots for the new adapter's page count. Passing
            // true makes it refresh automatically when the adapter's data changes.
            tabLayout.setupWithViewPager(pagerTrofeos, true);
        }
    };
}
