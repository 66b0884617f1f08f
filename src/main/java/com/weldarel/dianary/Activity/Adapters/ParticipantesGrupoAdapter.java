package com.weldarel.dianary.Activity.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Dialogs.ParticipantesGrupoOpcionesDialog;
import com.weldarel.dianary.Activity.ParticipantesGrupoListActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * RecyclerView adapter for group participants. The options button is shown only when the active
 * user is a group admin.
 */
public class ParticipantesGrupoAdapter extends RecyclerView.Adapter<ParticipantesGrupoAdapter.ViewHolder> {

    //Elementos necesarios
    private Context context;
    private Controlador controlador;
    // Indica si el participante de la lista es el usuario activo
    private boolean participanteIsUsuario;
    // Indica si el usuario activo es admin del grupo
    private boolean isGroupAdmin;
    // Listado de los participantes del grupo
    private List<ParticipanteGrupo> participantesGrupo;


    @NonNull
    @Override
    public ParticipantesGrupoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Infla el layout
        View itemViewParticipantesGroupRecyclerRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_participante_grupo, parent, false);
        // Devuelve un ViewHolder para el itemview
        return new ViewHolder(itemViewParticipantesGroupRecyclerRow);
    }

    @Override
    public void onBindViewHolder(@NonNull ParticipantesGrupoAdapter.ViewHolder holder, int position) {

        // Recuperar la información del participante del grupo
        final ParticipanteGrupo participanteGrupo = participantesGrupo.get(holder.getAdapterPosition());

        // **********************************************************
        // Indica si el participante de la lista es el usuario activo
        // **********************************************************
        participanteIsUsuario = (participanteGrupo.getParticipanteCazadorId() == controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId()) ? true : false;


        // **********************************************************
        // Establece la IMAGEN de perfil del participante
        // **********************************************************
        boolean mujer = participanteGrupo.isMujer();
        // A default portrait by gender is set first, so a recycled holder never shows another
        // participant's photo when this one has no cached image.
        if (mujer) { holder.imgParticipante.setImageResource(R.drawable.edit_profile_w); }
        else { holder.imgParticipante.setImageResource(R.drawable.edit_profile_m); }
        // ******** Recuperar la imagen del usuario de la caché del móvil (si existe)
        if (participanteGrupo.getPortraitId() != 0) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
            FileMobile fileMobilePortrait = null;
            if (fileMobileDbHelper != null) {
                // Only the local cache is consulted, with no download. Portraits that are not
                // cached keep the default drawable.
                fileMobilePortrait = fileMobileDbHelper.getFileMobileByPortraitId(context, participanteGrupo.getPortraitId(), true);
            }
            if (fileMobilePortrait != null && fileMobilePortrait.getBytes() != null) {
                // Tenemos la imagen del usuario cacheada (bytes en formato base64)
                setUserImageProfile(holder, fileMobilePortrait.getBytes());
            }
        }

        // **********************************************************
        // Establece el NICK del participante
        // **********************************************************
        if (TextoUtil.isTextoValido(participanteGrupo.getNick())) {
            // The nick is shown with an "@" prefix, for example "ana" becomes "@ana". An invalid
            // nick hides the view entirely rather than leaving old text behind.
            holder.txtNick.setText("@" + participanteGrupo.getNick());
            holder.txtNick.setVisibility(View.VISIBLE);
        } else {
            holder.txtNick.setVisibility(View.GONE);
        }


        // **********************************************************
        // Indica si el participante es ADMIN del grupo
        // **********************************************************
        if (participanteGrupo.isAdmin()) {
            holder.txtAdmin.setVisibility(View.VISIBLE);
        } else {
            holder.txtAdmin.setVisibility(View.GONE);
        }


        // **********************************************************
        // Establece el NOMBRE COMPLETO del participante del grupo
        // **********************************************************
        if (TextoUtil.isTextoValido(participanteGrupo.getNombreCompleto())) {
            holder.txtNombre.setText(participanteGrupo.getNombreCompleto());
            holder.txtNombre.setVisibility(View.VISIBLE);
        } else {
            holder.txtNombre.setVisibility(View.GONE);
        }


        // **********************************************************
        // Onclick del botón de opciones del participante del grupo
        // **********************************************************
        CustomSafeClickListener customSafeClickListenerOpciones = new CustomSafeClickListener() {
            @Override
            public void performClick(View view) {
                showOpciones(participanteGrupo, holder);
            }
        };
        holder.btnOpciones.setOnClickListener(customSafeClickListenerOpciones);
        // Si el usuario activo no es admin del grupo no puede ver las acciones
        if(isGroupAdmin){
            holder.btnOpciones.setVisibility(View.VISIBLE);
        } else {
            holder.btnOpciones.setVisibility(View.GONE);
        }

    }

    /**
     * Ids equal positions, so they are not stable if the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return participantesGrupo.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView imgParticipante;
        public final TextView txtNick;
        public final TextView txtAdmin;
        public final TextView txtNombre;
        public final ImageView btnOpciones;

        public ViewHolder(View itemView) {
            super(itemView);
            // Guardar las referencias a los views para facilitar su acceso
            imgParticipante = itemView.findViewById(R.id.img_participante);
            txtNick = itemView.findViewById(R.id.txt_participante_nick);
            txtAdmin = itemView.findViewById(R.id.txt_participante_admin);
            txtNombre = itemView.findViewById(R.id.txt_participante_nombre);
            btnOpciones = itemView.findViewById(R.id.btn_opciones);
        }
    }


    public ParticipantesGrupoAdapter(Context context, Controlador controlador, List<ParticipanteGrupo> participantesGrupo, boolean isAdmin) {
        this.isGroupAdmin = isAdmin;
        this.participantesGrupo = participantesGrupo;
        this.context = context;
        this.controlador = controlador;
    }

    /**
     * Muestra la imagen de perfil de un usuario
     */
    private void setUserImageProfile(@NonNull ViewHolder holder, String base64Image){
        // The image is decoded in two passes. The first pass reads only the bounds. The second
        // decodes with inSampleSize chosen by calculateInSampleSize for about 160x160, which keeps
        // large portraits from being loaded at full size.
        if(base64Image != null) {
            // Obtener el byte[] de la imagen
            byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
            // Recoger tamaño de la imagen
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            // Reducir el tamaño de la imagen
            options.inSampleSize = GlobalCustomUtil.calculateInSampleSize(options, 160, 160);
            // This must be reset to false, or the second decode returns null and only fills in the
            // options.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,options);
            // Adaptar dimensiones de la imagen a la DisplayMetrics
            DisplayMetrics metrics = new DisplayMetrics();
            ((ParticipantesGrupoListActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            holder.imgParticipante.setMinimumHeight(metrics.heightPixels);
            holder.imgParticipante.setMinimumWidth(metrics.widthPixels);
            holder.imgParticipante.setImageBitmap(bitmap);
        }
    }


    /**
     * Abre el dialog con las acciones sobre el participante del grupo
     */
    private void showOpciones(final ParticipanteGrupo participanteGrupo, @NonNull ParticipantesGrupoAdapter.ViewHolder holder) {
        // isGroupAdmin is forwarded so the dialog can tailor its actions. The holder parameter is
        // not used.
        final ParticipantesGrupoOpcionesDialog participantesGrupoOpcionesDialog = new ParticipantesGrupoOpcionesDialog(participanteGrupo, context, isGroupAdmin);
        participantesGrupoOpcionesDialog.show();
    }
}
