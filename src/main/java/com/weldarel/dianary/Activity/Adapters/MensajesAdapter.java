/*
 * Binds a chat's messages to a RecyclerView and gives each row one of two layouts, depending on
 * whether the current user sent the message. onBindViewHolder takes the message and the one after
 * it in the list and passes both to the holder's bind, which fills the view references the base
 * ViewHolder found. Both holder types compare formatted dates with the next message to decide
 * whether to show a date header. A tap on the text opens an options dialog for the message.
 * Received rows can also load a stored base64 portrait, which is decoded at a reduced sample size.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.Dialogs.MensajesOpcionesDialog;
import com.weldarel.dianary.Activity.MensajesActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MensajesAdapter extends RecyclerView.Adapter<MensajesAdapter.ViewHolder>
{
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder and onBindViewHolder check
     * them again to pick the layout and to cast the holder.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    /**
     * Formatted date of the next message. Every bind of either holder type writes it first, and
     * only that same bind reads it.
     */
    private String lastDateEnvio;
    private final String TAG = "MensajesAdapter";

    private Controlador         controlador;
    private ArrayList<Mensaje> mensajes;
    private Context context;

    /**
     * Keeps the caller's list reference itself. The context is used for date formatting, database
     * access and dialogs, and setUserImageProfile casts it to MensajesActivity.
     */
    public MensajesAdapter(Context context, Controlador controlador, ArrayList<Mensaje> mensajes)
    {
        this.mensajes   = mensajes;
        this.controlador = controlador;
        this.context    = context;
    }

    @Override
    public int getItemCount()
    {
        return mensajes.size();
    }

    /**
     * The id is just the position, so an item's id changes whenever items before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * A message whose isCazadorEmisor is true uses the sent layout, and every other message uses
     * the received layout.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (mensajes.get(position).isCazadorEmisor())
        {
            return VIEW_TYPE_MESSAGE_SENT;
        }
        else
        {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == VIEW_TYPE_MESSAGE_SENT)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mensaje_enviado, parent, false);
            return new MensajeEnviadoHolder(view);
        }
        else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mensaje_recibido, parent, false);
            return new MensajeRecibidoHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        // Reads the position argument, which stays valid while a layout change is pending.
        Mensaje mensaje          = mensajes.get(position);
        // The next message is null for the last row, so the holder always shows the date header
        // there.
        Mensaje siguienteMensaje;

        if (mensajes.size() > position+1)
            siguienteMensaje     = mensajes.get(position+1);
        else
            siguienteMensaje = null;

        // The holder's view type decides the cast. It matches the class that onCreateViewHolder
        // created for that type.
        switch (holder.getItemViewType())
        {
            case VIEW_TYPE_MESSAGE_SENT:
                ((MensajeEnviadoHolder) holder).bind(mensaje, siguienteMensaje);
                break;

            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((MensajeRecibidoHolder) holder).bind(mensaje, siguienteMensaje);
                break;

            default:
                break;
        }
    }

    /**
     * Wraps the click in CustomSafeClickListener, whose performClick opens a
     * MensajesOpcionesDialog for the given message with the adapter's context.
     */
    private void setListener(View vista, Mensaje mensajeItem)
    {
        vista.setOnClickListener(new CustomSafeClickListener()
        {
            @Override
            public void performClick(View v)
            {
                new MensajesOpcionesDialog(mensajeItem, context).show();
            }
        });
    }

    /**
     * Draws a base64 portrait into profileImage. Nothing is drawn when the string or the message
     * is null or the id check below fails, so the view keeps the drawable set before the call.
     */
    private void setUserImageProfile(CircleImageView profileImage, String base64image, Mensaje mensaje)
    {
        if (base64image == null || mensaje == null)
            return;

        // For a message the user sent, the portrait id is the receptor's. Otherwise it is the
        // emisor's.
        long imageId;

        if (mensaje.isCazadorEmisor())
            imageId = mensaje.getReceptorPortraitId();
        else
            imageId = mensaje.getEmisorPortraitId();

        // The image is drawn only when that id is nonzero and equals the emisor's portrait id. For
        // a received message, the only case that calls this method, both ids are the same, so only
        // the nonzero test matters.
        if (imageId != 0 && mensaje.getEmisorPortraitId() == imageId)
        {
            byte[] decodedString = Base64.decode(base64image, Base64.DEFAULT);

            // The first pass, with inJustDecodeBounds set, fills only the image width and height
            // into options and builds no bitmap. This lets the sample size be chosen before the
            // pixels are decoded.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

            // The sample size is computed from the measured bounds and a 160 by 160 target. The
            // flag is then cleared so that the second decode returns a real, downsampled bitmap.
            options.inSampleSize = GlobalCustomUtil.calculateInSampleSize(options, 160, 160);
            options.inJustDecodeBounds = false;

            Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

            // The context must be a MensajesActivity, or this cast throws. The view's minimum size
            // is set to the full display size in pixels.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((MensajesActivity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            profileImage.setMinimumHeight(displayMetrics.heightPixels);
            profileImage.setMinimumWidth(displayMetrics.widthPixels);
            profileImage.setImageBitmap(image);
        }
    }

    public class MensajeEnviadoHolder extends ViewHolder
    {
        public MensajeEnviadoHolder(View itemView) { super(itemView); }

        /**
         * Fills a sent-message row. It never touches textName or imageProfile.
         */
        void bind(final Mensaje mensaje, Mensaje siguienteMensaje)
        {
            if (TextoUtil.isTextoValido(mensaje.getMensajeText()))
                textBody.setText(mensaje.getMensajeText());
            else
                textBody.setText("");

            // The date header is shown only when the day differs from the next message's day
            lastDateEnvio = siguienteMensaje != null ? GlobalCustomUtil.getDateFormat(context, siguienteMensaje.getFechaEnvio()) : null;

            // Example: for three messages dated A, A, B in that order, the first row hides its
            // header because the next is the same day. The second row shows A, and the third,
            // being last, shows B. Each header therefore sits on the last row of its day in list
            // order.
            if (lastDateEnvio == null)
            {
                textDate.setText(GlobalCustomUtil.getDateFormat(context, mensaje.getFechaEnvio()));
                layoutDate.setVisibility(View.VISIBLE);
            }
            else if (!lastDateEnvio.equals(GlobalCustomUtil.getDateFormat(context, mensaje.getFechaEnvio())))
            {
                textDate.setText(GlobalCustomUtil.getDateFormat(context, mensaje.getFechaEnvio()));
                layoutDate.setVisibility(View.VISIBLE);
            }
            else
            {
                layoutDate.setVisibility(View.GONE);
            }

            // Read status is checked first, so a read message shows the double-check icon whatever
            // its sent flag. An unread message shows sent_n until it is marked sent, then done_n.
            if (mensaje.isLeido())
                imgStatus.setImageResource(R.drawable.done_all_n);
            else if (!mensaje.isEnviado())
                imgStatus.setImageResource(R.drawable.sent_n);
            else
                imgStatus.setImageResource(R.drawable.done_n);

            // A null send date leaves the time empty and does not call the formatter.
            if (mensaje.getFechaEnvio() != null)
                textTime.setText(GlobalCustomUtil.getTimeFormat(mensaje.getFechaEnvio()));
            else
                textTime.setText("");

            // A message with a send id of 0 gets no tap listener here, and any listener from an
            // earlier bind of a recycled view is cleared.
            if (mensaje.getMensajeEnvioId() != 0)
                setListener(textBody, mensaje);
            else
                textBody.setOnClickListener(null);
        }
    }

    public class MensajeRecibidoHolder extends ViewHolder
    {
        public MensajeRecibidoHolder(View itemView)
        {
            super(itemView);
        }

        /**
         * Fills a received-message row, including the sender's nick and portrait. Unlike the sent
         * row, it always sets the tap listener.
         */
        void bind(final Mensaje mensaje, Mensaje siguienteMensaje)
        {
            if (TextoUtil.isTextoValido(mensaje.getMensajeText()))
                textBody.setText(mensaje.getMensajeText());
            else
                textBody.setText("");

            // The date header is shown only when the day differs from the next message's day
            lastDateEnvio = siguienteMensaje != null ? GlobalCustomUtil.getDateFormat(context, siguienteMensaje.getFechaEnvio()) : null;

            if (lastDateEnvio == null)
            {
                textDate.setText(GlobalCustomUtil.getDateFormat(context, mensaje.getFechaEnvio()));
                layoutDate.setVisibility(View.VISIBLE);
            }
            else if (!lastDateEnvio.equals(GlobalCustomUtil.getDateFormat(context, mensaje.getFechaEnvio())))
            {
                textDate.setText(GlobalCustomUtil.getDateFormat(context, mensaje.getFechaEnvio()));
                layoutDate.setVisibility(View.VISIBLE);
            }
            else
            {
                layoutDate.setVisibility(View.GONE);
            }

            if (mensaje.getFechaEnvio() != null)
                textTime.setText(GlobalCustomUtil.getTimeFormat(mensaje.getFechaEnvio()));
            else
                textTime.setText("");

            if (TextoUtil.isTextoValido(mensaje.getEmisorNick()))
                textName.setText(mensaje.getEmisorNick());
            else
                textName.setText("");

            // The gender placeholder is set before any portrait lookup, so a recycled row never
            // keeps the previous sender's picture when this sender has none.
            if (mensaje.isEmisorIsMujer())
                imageProfile.setImageResource(R.drawable.edit_profile_w);
            else
                imageProfile.setImageResource(R.drawable.edit_profile_m);

            if (mensaje.getEmisorPortraitId() != 0)
            {
                // The portrait is read as a base64 string through the FileMobile database helper
                // singleton. A null helper, record or string skips the decode and leaves the
                // placeholder.
                final com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper FileMobileDbHelper = com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper.getInstance(context);

                FileMobile profileImageMobile = FileMobileDbHelper != null ? (FileMobileDbHelper.getFileMobileByPortraitId(context, mensaje.getEmisorPortraitId(), true)) : null;
                String profileImage = profileImageMobile != null ? profileImageMobile.getBytes() : null;

                if (profileImage != null)
                    setUserImageProfile(imageProfile, profileImageMobile.getBytes(), mensaje);
            }

            setListener(textBody, mensaje);
        }
    }

    /**
     * Base holder shared by both message layouts. Each view is looked up by id, and an id missing
     * from the inflated layout leaves that field null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final RelativeLayout layoutDate;
        public final TextView textDate;
        public final ImageView imgStatus;
        public final TextView textBody;
        public final TextView textTime;
        public final TextView textName;
        public final CircleImageView imageProfile;

        public ViewHolder(View itemView)
        {
            super(itemView);

            layoutDate      = itemView.findViewById(R.id.ly_message_date);
            textBody        = itemView.findViewById(R.id.text_message_body);
            textDate        = itemView.findViewById(R.id.text_message_date);
            imgStatus       = itemView.findViewById(R.id.img_message_status);
            textTime        = itemView.findViewById(R.id.text_message_time);
            textName        = itemView.findViewById(R.id.text_message_name);
            imageProfile    = itemView.findViewById(R.id.image_message_profile);
        }
    }
}
