/*
 * Binds a list of promotion ads to RecyclerView cells. Each cell shows a stored banner image, the
 * advertiser name as text, or neither, plus an optional title that may be HTML. The adapter keeps
 * a full list and a filtered list, and both start as the same list object. PromocionesFilter
 * receives the full list and this adapter, and setListaFiltrada replaces the list that counting
 * and binding read. Tapping a cell's header or its options button opens a
 * PromocionesOpcionesDialog for that cell's ad.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Adapters.Filters.PromocionesFilter;
import com.weldarel.dianary.Activity.Dialogs.PromocionesOpcionesDialog;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.R;

import java.util.List;

public class PromocionesAdapter extends RecyclerView.Adapter<PromocionesAdapter.ViewHolder> {

    private List<AnuncioJSON> promociones;
    /**
     * Source for getItemCount and onBindViewHolder. It starts as the same object as promociones,
     * so a change to one shows in the other until setListaFiltrada swaps it.
     */
    private List<AnuncioJSON> promocionesFiltradas;
    private Activity activity;
    private Controlador ctr;
    private Context context;
    private PromocionesFilter promocionesFilter;

    public PromocionesAdapter(Activity activity, Controlador ctr, Context context, List<AnuncioJSON> promociones) {
        this.activity = activity;
        this.ctr = ctr;
        this.context = context;
        this.promociones = promociones;
        this.promocionesFiltradas = promociones;
        this.promocionesFilter = new PromocionesFilter(promociones, this);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final LinearLayout headerLayout;
        public final LinearLayout promoLayout;
        public final ImageView bannerImage;
        public final TextView anuncianteText;
        public final TextView tituloText;
        public final ImageView optionsButton;

        public ViewHolder(View itemView) {
            super(itemView);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.lay_promocion_cabecera);
            promoLayout = itemView.findViewById(R.id.lay_promocion);
            bannerImage = itemView.findViewById(R.id.imgAnunciante);
            anuncianteText = itemView.findViewById(R.id.txtAnunciante);
            tituloText = itemView.findViewById(R.id.txtTitulo);
            optionsButton = (ImageView) itemView.findViewById(R.id.btn_promocion_opciones);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the promotion cell layout into the parent
        View v = SharedHelpers.inflate(parent, R.layout.cell_promocion, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Reads by the holder's current adapter position rather than the position argument.
        final AnuncioJSON anuncio = promocionesFiltradas.get(holder.getAdapterPosition());
        // Banner bytes come from the local FileMobile store keyed by the ad id, and are looked up
        // only when the ad has a banner URL. They stay null if the helper instance or the stored
        // record is missing, which sends the cell to the text fallback.
        String bytes = null;
        if (anuncio.getBannerURL() != null) {
            FileMobileDbHelper db = FileMobileDbHelper.getInstance(context);
            if (db != null) {
                FileMobile fm = db.getFileMobileByAnuncioId(context, anuncio.getAnuncioId(), true);
                if (fm != null) {
                    bytes = fm.getBytes();
                }
            }
        }
        TextView txtAnunciante = holder.anuncianteText;
        ImageView imaAnunciante = holder.bannerImage;
        if (bytes != null) {
            AnuncioUtil.setImageOnImageview(activity, imaAnunciante, bytes, anuncio);
            // The ad's own pixel size is applied only when both dimensions are positive. For
            // example, width 320 and height 50 sets the image view to 320x50 with CENTER_INSIDE
            // scaling, while a 0 in either keeps the layout's own params.
            if (anuncio.getWidth() > 0 && anuncio.getHeight() > 0) {
                android.view.ViewGroup.LayoutParams layoutParams = imaAnunciante.getLayoutParams();
                layoutParams.width = anuncio.getWidth();
                layoutParams.height = anuncio.getHeight();
                imaAnunciante.requestLayout();
                imaAnunciante.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            // The ad's center flag picks centered gravity for the promo layout, otherwise vertical
            // centering only.
            boolean center = anuncio.isCenter();
            if (center) {
                holder.promoLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
            } else {
                holder.promoLayout.setGravity(Gravity.CENTER_VERTICAL);
            }
            // With an image present, the advertiser text is hidden so the banner replaces it.
            imaAnunciante.setVisibility(View.VISIBLE);
            txtAnunciante.setVisibility(View.GONE);
        } else {
            // Without banner bytes, the advertiser name shows if TextoUtil accepts it. Otherwise
            // both views are hidden, so a recycled cell keeps no stale image or name.
            if (TextoUtil.isTextoValido(anuncio.getAnunciante())) {
                imaAnunciante.setVisibility(View.GONE);
                txtAnunciante.setText(anuncio.getAnunciante());
                txtAnunciante.setVisibility(View.VISIBLE);
            } else {
                imaAnunciante.setVisibility(View.GONE);
                txtAnunciante.setVisibility(View.GONE);
            }
        }
        if (TextoUtil.isTextoValido(anuncio.getTitulo())) {
            // isTituloHTML chooses between parsing the title as compact-mode HTML and showing it
            // verbatim.
            if (anuncio.isTituloHTML()) {
                holder.tituloText.setText(Html.fromHtml(anuncio.getTitulo(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.tituloText.setText(anuncio.getTitulo());
            }
            holder.tituloText.setVisibility(View.VISIBLE);
        } else {
            holder.tituloText.setVisibility(View.GONE);
        }
        // Listeners are reassigned on every bind so the captured anuncio matches the ad now shown
        // in the recycled cell. The header and the options button lead to the same dialog.
        holder.headerLayout.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                PromocionesAdapter.openOptions(PromocionesAdapter.this, anuncio, holder);
            }
        });
        holder.optionsButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                PromocionesAdapter.openOptions(PromocionesAdapter.this, anuncio, holder);
            }
        });
    }

    /**
     * Static entry point used by the click listeners; forwards to the adapter's showOpciones.
     */
    public static void openOptions(PromocionesAdapter adapter, AnuncioJSON anuncioJSON, ViewHolder holder) {
        adapter.showOpciones(anuncioJSON, holder);
    }

    private void showOpciones(AnuncioJSON anuncioJSON, ViewHolder holder) {
        // The dialog is built with the adapter's context and the tapped ad, then shown at once.
        PromocionesOpcionesDialog promocionesOpcionesDialog = new PromocionesOpcionesDialog(anuncioJSON, context);
        promocionesOpcionesDialog.show();
    }

    @Override
    public int getItemCount() {
        return promocionesFiltradas.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself as the id, so an id follows a slot in the filtered list
        // rather than a particular ad.
        return position;
    }

    /**
     * Hands the constraint to the PromocionesFilter built with this adapter and the full list.
     */
    public void filterList(String constraint) {
        promocionesFilter.filter(constraint);
    }


    public PromocionesFilter getPromocionesFilter() {return promocionesFilter;}
    /**
     * Replaces only the list used for counting and binding; the full list held in promociones is
     * left as it was.
     */
    public void setListaFiltrada(List<AnuncioJSON> promocionesFiltradas) {this.promocionesFiltradas = promocionesFiltradas;}
    public void setPromocionesFilter(PromocionesFilter promocionesFilter) {this.promocionesFilter = promocionesFilter;}

}
