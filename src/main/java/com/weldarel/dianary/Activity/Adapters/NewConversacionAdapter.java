/*
 * Lists friends and hunting groups as rows for choosing whom to start a conversation with. Each
 * AmigoGrupoCazador row carries a friend or a group. A friend gets a gender-based default avatar,
 * replaced by a cached Base64 portrait when one is found, plus name and @nick; a group gets the
 * group icon and its name. Tapping a row does not open a screen itself: it returns a
 * ConversacionesActivity intent as the result of the hosting AddConversacionActivity and finishes
 * that activity. Filtering changes what is shown by swapping the list through setListaFiltrada.
 */
package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Adapters.Filters.NewConversacionFilter;
import com.weldarel.dianary.Activity.AddConversacionActivity;
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.AmigoGrupoCazador;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewConversacionAdapter extends RecyclerView.Adapter<NewConversacionAdapter.ViewHolder> {
    private Context context;
    private Controlador controlador;

    private List<AmigoGrupoCazador> amigosGrupos;
    /**
     * Shown list; it starts as the same object as amigosGrupos.
     */
    private List<AmigoGrupoCazador> amigosGruposFiltrados;
    private NewConversacionFilter newConversacionFilter;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout layoutCabecera;

        public final CircleImageView imgAmigoGrupo;
        public final TextView txtNick;
        public final TextView txtNombre;

        public ViewHolder(View v) {
            super(v);
            layoutCabecera = v.findViewById(R.id.lay_new_conversacion_cabecera);

            imgAmigoGrupo = v.findViewById(R.id.img_amigo_grupo);
            txtNick = v.findViewById(R.id.txt_nick);
            txtNombre = v.findViewById(R.id.txt_nombre);
        }
    }

    public NewConversacionAdapter(Context context, Controlador controlador, List<AmigoGrupoCazador> amigosGrupos) {
        this.context = context;
        this.controlador = Controlador.getInstance();
        this.amigosGrupos = amigosGrupos;
        this.amigosGruposFiltrados = amigosGrupos;

        newConversacionFilter = new NewConversacionFilter(amigosGrupos, this);
    }

    @Override
    public NewConversacionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_new_conversacion, parent, false);
        NewConversacionAdapter.ViewHolder holder = new NewConversacionAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewConversacionAdapter.ViewHolder holder, int position) {
        AmigoGrupoCazador amigoGrupoCazador = amigosGruposFiltrados.get(holder.getAdapterPosition());
        final AmigoCazador amigoCazador = amigoGrupoCazador.getAmigoCazador();
        final GrupoCazador grupoCazador = amigoGrupoCazador.getGrupoCazador();

        TextView txtNick = holder.txtNick;
        TextView txtNombre = holder.txtNombre;
        CircleImageView imgAmigoGrupo = holder.imgAmigoGrupo;

        // A friend takes precedence: group data is used only when the row has no friend.
        if (amigoCazador != null) {
            //Imagen
            if (amigoCazador.isMujer()) {    //Mujer
                // The default avatar is set first, so a recycled row never keeps another friend's
                // portrait when this friend has none or it fails to load.
                imgAmigoGrupo.setImageResource(R.drawable.edit_profile_w);
            } else {    //Hombre
                imgAmigoGrupo.setImageResource(R.drawable.edit_profile_m);
            }
            // A portrait id of 0 means no stored portrait. Otherwise the portrait is looked up in
            // the local FileMobile store and, when it holds data, decoded over the default.
            if (amigoCazador.getPortraitId() != 0) {   //Si existe un id de imagen guardado
                FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
                FileMobile fileMobile = null;
                if (fileMobileDbHelper != null) {   //Se recupera
                    fileMobile = fileMobileDbHelper.getFileMobileByPortraitId(context, amigoCazador.getPortraitId(), true);
                }

                if (fileMobile != null) {   //Si lo se ha recuperado correctamente
                    if (fileMobile.getBytes() != null)
                        setUserImageProfile(holder, fileMobile.getBytes());
                }
            }

            //Nombre
            if (TextoUtil.isTextoValido(amigoCazador.getNombreCompleto())) {
                txtNombre.setText(amigoCazador.getNombreCompleto());
            } else {
                txtNombre.setText("");
            }

            //Nick
            if (TextoUtil.isTextoValido(amigoCazador.getNick())) {
                // The nick gets an @ prefix; an invalid nick hides the view instead of leaving it
                // blank.
                txtNick.setText("@" + amigoCazador.getNick());
                txtNick.setVisibility(View.VISIBLE);
            } else {
                txtNick.setVisibility(View.GONE);
            }

        } else if (grupoCazador != null){
            //Imagen
            if (grupoCazador.isSociedadCaza()) {
                imgAmigoGrupo.setImageResource(R.drawable.grupos_v);
            } else if (grupoCazador.isAsociacion()){
                imgAmigoGrupo.setImageResource(R.drawable.grupos_v);
            } else {
                imgAmigoGrupo.setImageResource(R.drawable.grupos_v);
            }

            //Nombre
            if (TextoUtil.isTextoValido(grupoCazador.getNombre())) {
                txtNombre.setText(grupoCazador.getNombre());
            } else {
                txtNombre.setText("");
            }

            // Groups have no nick, so the line is hidden.
            txtNick.setVisibility(View.GONE);
        }

        //clicks
        CustomSafeClickListener customSafeClickListener = new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Rows with neither a friend nor a group ignore taps. The intent is handed back as
                // AddConversacionActivity's result rather than started, so the context must be
                // that activity.
                if (amigoCazador != null || grupoCazador != null) {
                    Intent intent = new Intent(context, ConversacionesActivity.class);

                    // Exactly one of the receptor id and the group id is set; the other is 0L, a
                    // long.
                    if (amigoCazador != null) {
                        intent.putExtra("mensajeReceptorId", amigoCazador.getAmigoCazadorId());
                        intent.putExtra("mensajeGrupoId", 0L);
                        intent.putExtra("mensajeAmigoCazador", amigoCazador);
                    } else if (grupoCazador != null) {
                        intent.putExtra("mensajeReceptorId", 0L);
                        intent.putExtra("mensajeGrupoId", grupoCazador.getGrupoId());
                        intent.putExtra("mensajeGrupoCazador", grupoCazador);

                    }
                    ((AddConversacionActivity)context).setResult(AddConversacionActivity.RESULT_OK, intent);
                    ((AddConversacionActivity)context).finish();
                }
            }
        };
        holder.layoutCabecera.setOnClickListener(customSafeClickListener);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the filtered list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full one.
        return amigosGruposFiltrados.size();
    }

    /**
     * fotoPerfilData is Base64 text. The bitmap is decoded twice: first with inJustDecodeBounds to
     * read only the image size, then at a sample size that GlobalCustomUtil derives from that size
     * and a 160 by 160 target. Invalid Base64 makes Base64.decode throw, and bytes that are not a
     * readable image give a null bitmap.
     */
    private void setUserImageProfile(NewConversacionAdapter.ViewHolder holder, String fotoPerfilData) {
        if (fotoPerfilData != null) {   //Se recupera
            //Se usa para convertir en bitmap y que ocupe el tamaño que nosotros queramos
            byte[] decodedString = Base64.decode(fotoPerfilData, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);
            options.inSampleSize = GlobalCustomUtil.calculateInSampleSize(options, 160, 160);
            options.inJustDecodeBounds = false;
            final Bitmap fotoBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

            //screen information
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((AddConversacionActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // The screen size comes from the window of the hosting AddConversacionActivity, which
            // the cast requires. The image view's minimum height and width are set to the full
            // screen size in pixels.
            holder.imgAmigoGrupo.setMinimumHeight(displaymetrics.heightPixels);
            holder.imgAmigoGrupo.setMinimumWidth(displaymetrics.widthPixels);

            holder.imgAmigoGrupo.setImageBitmap(fotoBitmap); //Se introduce la foto convertida en Bitmap
        }
    }

    /**
     * Uses the current filter, which setNewConversacionFilter may have replaced.
     */
    public void filterList(String query) {
        newConversacionFilter.filter(query);
    }

    public NewConversacionFilter getNewConversacionFilter() {
        return newConversacionFilter;
    }

    public void setNewConversacionFilter(NewConversacionFilter newConversacionFilter) {
        this.newConversacionFilter = newConversacionFilter;
    }

    /**
     * Only swaps the reference read by binding and getItemCount; no change notification is issued
     * here.
     */
    public void setListaFiltrada(List<AmigoGrupoCazador> listaFiltrada) {
        this.amigosGruposFiltrados = listaFiltrada;
    }
}
