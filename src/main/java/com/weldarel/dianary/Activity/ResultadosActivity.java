/*
 * Lists the personal hunting results stored for one hunt. It loads the rows for event type 1 and
 * the hunt id taken from the intent, and names each row's species by looking it up among the
 * hunting subspecies of the profile's country. A SimpleItemAdapter formats each row through its
 * title and subtitle callbacks. The row list, the species map and the label array are read once in
 * onCreate, and the adapter captures them.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.SimpleItemAdapter;
import com.weldarel.dianary.Activity.CustomLayoutManager.CustomLinearLayoutManager;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/**
 * Personal results stored for a hunt ("CACERIAID"): one row per species and sex with the counts
 * labelled as in the results form (seen, shots, wounded, retrieved, total).
 */
public class ResultadosActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        setTitleText(getString(R.string.ms_resultados_title));
        // A missing "CACERIAID" extra gives 0, and that 0 is passed to the query as it is.
        long caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        // The 1L is the event type passed to the helper together with the hunt id. A null result
        // becomes an empty list, so the adapter and the empty-view check always get a list.
        ArrayList<HuntingResult> resultados = PersonalHuntingResultsDbHelper.getInstance(this).getHuntingResults(this, 1L, caceriaId);
        if (resultados == null) {
            resultados = new ArrayList<>();
        }
        final MapSubespecieCinegetica especies = dataManager.recuperarSubespeciesCinegeticas(this, perfilCazador.getPaisId());
        final String[] etiquetas = getResources().getStringArray(R.array.personalResultsPlaceholders);
        RecyclerView lista = findViewById(R.id.simple_list_recycler);
        lista.setLayoutManager(new CustomLinearLayoutManager(this));
        lista.setAdapter(new SimpleItemAdapter<HuntingResult>(resultados) {
            @Override
            protected String titulo(HuntingResult item) {
                // Falls back to the numeric id when the species map is null or has no matching
                // subspecies. If several subspecies match, the last one wins, because the loop
                // does not stop early.
                String nombre = String.valueOf(item.getSubespecieCinegeticaId());
                if (especies != null && especies.getSubespecies() != null) {
                    for (SubespecieCinegetica s : especies.getSubespecies()) {
                        if (s.getSubespecieId() == item.getSubespecieCinegeticaId()) {
                            nombre = s.getNombre();
                        }
                    }
                }
                // Sex 1 is shown as male, and any other value is shown as female.
                return nombre + " (" + getString(item.getSexo() == 1 ? R.string.DetalleanimalActivity_macho : R.string.DetalleanimalActivity_hembra) + ")";
            }

            @Override
            protected String subtitulo(HuntingResult item) {
                StringBuilder sb = new StringBuilder();
                int[] valores = item.getItems();
                // Pairs each count with the label at the same position and stops at the shorter
                // array. For example, 5 counts and 4 labels give 4 lines. The trim removes the
                // trailing newline.
                for (int i = 0; valores != null && i < valores.length && i < etiquetas.length; i++) {
                    sb.append(etiquetas[i]).append(": ").append(valores[i]).append('\n');
                }
                return sb.toString().trim();
            }
        });
        findViewById(R.id.simple_list_vacio).setVisibility(resultados.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
