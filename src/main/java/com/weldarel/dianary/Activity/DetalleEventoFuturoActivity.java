/*
 * Shows the details of one upcoming event on a read-only screen, all built once in onCreate. Two
 * serialized objects come in through the launching intent: a summary record (type, status, times,
 * place) and a detail record (meeting time, organizer, people, group, costs, rights). Most views
 * fall back to "-" when their value is missing. The event type id decides the title, the place
 * label and which sections stay visible. The status id decides the status colour, and each cost
 * entry's subcategory id decides which cost field it fills.
 */
package com.weldarel.dianary.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.DetalleEventoPasadoCustomUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.JSONModels.ContabilidadesEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEvento;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.Date;
import java.util.List;

public class DetalleEventoFuturoActivity extends BaseActivity {

    private static String TAG = DetalleEventoFuturoActivity.class.getSimpleName();
    private ImageView imgEstado;
    private TextView tituloCard, txtFecha, txtHoraInicio, txtHoraFin, txtCoto, txtReunion;
    private TextView txtCotoTitle, txtEstado, txtOrganizacion, txtGrupo, txtPersonas, txtPermiso;
    /**
     * Detail record from the intent extra "servicio_detalle_evento_futuro". It supplies the
     * subtitle place and date, the meeting time, organizer, people, group, accounting entries and
     * rights.
     */
    private DetalleEventoFuturoJSON detalleEventoFuturo;
    /**
     * Summary record from the intent extra "servicio_eventos_futuros". It supplies the type id,
     * subtype, start and end times, place and status.
     */
    private EventoFuturo eventoFuturo;
    private ImageView btnOpciones;
    /**
     * Cost section label, relabelled at the end of onCreate for type ids 1 and 3.
     */
    private TextView txtCosteEventoLabel;
    /**
     * Cost section container, hidden only for type id 4.
     */
    private LinearLayout layCosteEvento;
    /**
     * Permissions section container, hidden for type ids 3 and 4.
     */
    private LinearLayout layPermisos;


    /**
     * Fills every view in a single pass; nothing here is recomputed later. The rest of the method
     * uses both intent objects directly, so the caller must put both extras under these exact
     * keys.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_evento_futuro);

        eventoFuturo = (EventoFuturo) getIntent().getSerializableExtra("servicio_eventos_futuros");
        detalleEventoFuturo = (DetalleEventoFuturoJSON) getIntent().getSerializableExtra("servicio_detalle_evento_futuro");

        // These fields are not declared in this class and come from BaseActivity. context must be
        // set before the profile lookup and before the date formatting calls below, which take it.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        // Type ids 1, 4 and 3 each pick a title string; any other id leaves setTitulo uncalled.
        if(eventoFuturo.getTipoEventoActividadId() == 1L) {
            this.setTitulo(this.getString(R.string.DetalleCaceriaFuturaActivity_title));
        } else if(eventoFuturo.getTipoEventoActividadId() == 4L) {
            this.setTitulo(this.getString(R.string.DetalleObservacionFuturaActivity_title));
        } else if(eventoFuturo.getTipoEventoActividadId() == 3L) {
            this.setTitulo(this.getString(R.string.DetalleOtroEventoFuturoActivity_title));
        }

        // Subtitle is "place - date", using the detail record's place and its date formatted with
        // the day name.
        this.setSubtitulo(detalleEventoFuturo.getLugar() + " - " + GlobalCustomUtil.getDateFormatWithDayName(context, detalleEventoFuturo.getFecha()));

        tituloCard = (TextView) findViewById(R.id.txt_detalle_evento_futuro_titulo);
        txtFecha = (TextView) findViewById(R.id.txt_detalle_evento_futuro_fecha);
        txtHoraInicio = (TextView) findViewById(R.id.txt_detalle_evento_futuro_hora_inicio);
        txtHoraFin = (TextView) findViewById(R.id.txt_detalle_evento_futuro_hora_fin);
        txtCotoTitle = (TextView) findViewById(R.id.txt_detalle_evento_futuro_coto_title);
        txtCoto = (TextView) findViewById(R.id.txt_detalle_evento_futuro_coto);
        txtReunion = (TextView) findViewById(R.id.txt_detalle_evento_futuro_reunion);
        txtEstado = (TextView) findViewById(R.id.txt_detalle_evento_futuro_estado);
        imgEstado = (ImageView) findViewById(R.id.image_detalle_evento_futuro_estado);
        txtOrganizacion = (TextView) findViewById(R.id.txt_detalle_evento_futuro_organizacion);
        txtGrupo = (TextView) findViewById(R.id.txt_detalle_evento_futuro_penia);
        txtPersonas = (TextView) findViewById(R.id.txt_detalle_caceria_futura_personas);
        txtPermiso = (TextView) findViewById(R.id.txt_detalle_evento_futuro_permisos);
        layCosteEvento = (LinearLayout) findViewById(R.id.ly_detalle_evento_futuro_compra_evento);
        txtCosteEventoLabel = (TextView) findViewById(R.id.txt_detalle_evento_futuro_compra_evento_title);
        layPermisos = (LinearLayout) findViewById(R.id.lay_detalle_evento_futuro_permisos);
        btnOpciones = (ImageView) findViewById(R.id.btn_opciones_detalle_evento_futuro);
        
        // Subtypes longer than 30 characters get a smaller text size of 14 (sp for this
        // setTextSize overload). For example, a 31-character subtype shrinks, while one of exactly
        // 30 keeps the layout size.
        if(TextoUtil.isTextoValido(eventoFuturo.getSubtipoEvento())) {
            tituloCard.setText(eventoFuturo.getSubtipoEvento());
            if(eventoFuturo.getSubtipoEvento().length() > 30){
                tituloCard.setTextSize(14);
            }
        } else {
            tituloCard.setText("-");
        }

        if(eventoFuturo.getDesde() != null) {
            txtFecha.setText(GlobalCustomUtil.getDateFormatWithDayName(context, eventoFuturo.getDesde()));
        } else {
            txtFecha.setText("-");
        }

        // The status image starts hidden and is shown only when a start time exists and lies more
        // than 86,400,000 ms in the past. For example, a start 25 hours ago gives 90,000,000 ms
        // and shows it, while a start 23 hours ago keeps it hidden. A future start gives a
        // negative difference and stays hidden.
        imgEstado.setVisibility(View.GONE);
        if(eventoFuturo.getDesde() != null) {
            txtHoraInicio.setText(GlobalCustomUtil.getTimeFormat(eventoFuturo.getDesde()));
            Date fechaInicioEvento = eventoFuturo.getDesde();
            Date ahora = new Date();

            long fechaInicioMilisEvento = fechaInicioEvento.getTime();
            long ahoraMilis = ahora.getTime();

            // Shown once more than one day has passed since the event start
            long milisTranscurridos = ahoraMilis - fechaInicioMilisEvento;
            if (milisTranscurridos > 86400000L) {
                imgEstado.setVisibility(View.VISIBLE);
            }
        } else {
           txtHoraInicio.setText("-");
        }
        if(eventoFuturo.getHasta() != null) {
            txtHoraFin.setText(GlobalCustomUtil.getTimeFormat(eventoFuturo.getHasta()));
        } else {
            txtHoraFin.setText("-");
        }

        // Ids 1 and 4 share the same place label and id 3 uses a different one; other ids keep the
        // layout text.
        if(eventoFuturo.getTipoEventoActividadId() == 1L) {
            txtCotoTitle.setText(R.string.detalle_evento_futuro_coto);
        } else if(eventoFuturo.getTipoEventoActividadId() == 4L) {
            txtCotoTitle.setText(R.string.detalle_evento_futuro_coto);
        } else if(eventoFuturo.getTipoEventoActividadId() == 3L) {
            txtCotoTitle.setText(R.string.detalle_evento_futuro_establecimiento);
        }

        if(!TextoUtil.isTextoValido(eventoFuturo.getLugar())) {
            txtCoto.setText("-");
        } else {
            txtCoto.setText(eventoFuturo.getLugar());
        }


        // Meeting text is "(meeting time-start time)", both from getTimeFormat, followed by a
        // place. The place is the detail's establishment only when isDondeEvento is false and the
        // establishment is non-null; otherwise it is the hunting_area_btn_text string.
        if(detalleEventoFuturo.getHoraReunion() == null) {
            txtReunion.setText("-");
        } else {
           String texto = "("+GlobalCustomUtil.getTimeFormat(detalleEventoFuturo.getHoraReunion())+"-"+GlobalCustomUtil.getTimeFormat(eventoFuturo.getDesde()) +")";
           if(!detalleEventoFuturo.isDondeEvento() && detalleEventoFuturo.getEstablecimiento() != null) {
               texto += " " +detalleEventoFuturo.getEstablecimiento();
           } else {
               texto += " " + this.getString(R.string.hunting_area_btn_text);
           }
           txtReunion.setText(texto);
        }


        // The status id is cast to int so the switch can use it. Ids 1 to 5 each pick a colour,
        // and any other id keeps the layout colour. The colour is set independently of the text
        // below, so it still applies when the text falls back to "-".
        switch ((int)eventoFuturo.getEstadoEventoId()) {

            case 1:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_planificado));
                break;
            case 2:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_celebrado));
                break;
            case 3:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_suspendido));
                break;
            case 4:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_aplazado));
                break;
            case 5:
                txtEstado.setTextColor(getResources().getColor(R.color.cell_evento_pasado_estado_cancelado));
                break;
            default:
                break;
        }

        if(!TextoUtil.isTextoValido(eventoFuturo.getEstadoEvento())) {
            txtEstado.setText("-");
        } else {
            txtEstado.setText(eventoFuturo.getEstadoEvento());
        }

        TextoUtil.setTextWithDefaultValue(txtOrganizacion, detalleEventoFuturo.getOrganizador());

        // Each person adds "name (role) ", so the result keeps a trailing space. For example, two
        // entries give "A (r1) B (r2) ". A null or empty list shows "-".
        String personas = "";
        if(detalleEventoFuturo.getPersonasEvento() != null && !detalleEventoFuturo.getPersonasEvento().isEmpty()) {
            for(PersonasEvento personasEvento : detalleEventoFuturo.getPersonasEvento()) {
                personas += personasEvento.getNombre() + " (" +personasEvento.getRol() + ")" + " ";

            }
            txtPersonas.setText(personas);
        } else {
            txtPersonas.setText("-");
        }


        TextoUtil.setTextWithDefaultValue(txtGrupo, detalleEventoFuturo.getGrupoCazador());

        // Each cost entry is routed by subcategory id: ids 1 to 6 and 10 each fill their own
        // field, and any other id is skipped. A duplicate id overwrites the earlier amount. A
        // field with no matching entry keeps its layout text. With a null or empty list, all eight
        // cost fields, including the total, are set to "-".
        List<ContabilidadesEventoJSON> contabilidades = detalleEventoFuturo.getContabilidadesEventoJSON();
        if(contabilidades != null && !contabilidades.isEmpty()) {

            // All amounts are formatted with the currency abbreviation read from the hunter
            // profile.
            String monedaAbreviatura = controlador.getDataManager().recuperarPerfilCazador(this).getMonedaAbreviatura();
            for(ContabilidadesEventoJSON contabilidadesEventoJSON : contabilidades) {
                if(contabilidadesEventoJSON.getSubcategoriaId() == 1L) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, contabilidadesEventoJSON.getImporte(), (TextView) findViewById(R.id.txt_detalle_evento_futuro_compra_evento), monedaAbreviatura);
                }else if(contabilidadesEventoJSON.getSubcategoriaId() == 2L) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, contabilidadesEventoJSON.getImporte(), (TextView) findViewById(R.id.txt_detalle_evento_futuro_transporte), monedaAbreviatura);
                }
                else if(contabilidadesEventoJSON.getSubcategoriaId() == 3L) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, contabilidadesEventoJSON.getImporte(), (TextView) findViewById(R.id.txt_detalle_evento_futuro_alojamiento), monedaAbreviatura);
                }
                else if(contabilidadesEventoJSON.getSubcategoriaId() == 4L) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, contabilidadesEventoJSON.getImporte(), (TextView) findViewById(R.id.txt_detalle_evento_futuro_comidas), monedaAbreviatura);
                }
                else if(contabilidadesEventoJSON.getSubcategoriaId() == 5L) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, contabilidadesEventoJSON.getImporte(), (TextView) findViewById(R.id.txt_detalle_evento_futuro_coste_personas), monedaAbreviatura);
                }
                else if(contabilidadesEventoJSON.getSubcategoriaId() == 6L) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, contabilidadesEventoJSON.getImporte(), (TextView) findViewById(R.id.txt_detalle_evento_futuro_propinas), monedaAbreviatura);
                }
                else if(contabilidadesEventoJSON.getSubcategoriaId() == 10L) {
                    DetalleEventoPasadoCustomUtil.setTextInTextView(context, contabilidadesEventoJSON.getImporte(), (TextView) findViewById(R.id.txt_detalle_evento_futuro_otros_gastos), monedaAbreviatura);
                }
            }
            // The event total is taken from the first entry only, via getImporteTotalEvento; the
            // per-entry amounts are not summed here.
            DetalleEventoPasadoCustomUtil.setTextInTextView(context, contabilidades.get(0).getImporteTotalEvento(), (TextView) findViewById(R.id.txt_detalle_evento_futuro_finanzas_total), monedaAbreviatura);

        }else {
            ((TextView)findViewById(R.id.txt_detalle_evento_futuro_compra_evento)).setText("-");
            ((TextView)findViewById(R.id.txt_detalle_evento_futuro_transporte)).setText("-");
            ((TextView)findViewById(R.id.txt_detalle_evento_futuro_alojamiento)).setText("-");
            ((TextView)findViewById(R.id.txt_detalle_evento_futuro_comidas)).setText("-");
            ((TextView)findViewById(R.id.txt_detalle_evento_futuro_coste_personas)).setText("-");
            ((TextView)findViewById(R.id.txt_detalle_evento_futuro_propinas)).setText("-");
            ((TextView)findViewById(R.id.txt_detalle_evento_futuro_otros_gastos)).setText("-");
            ((TextView)findViewById(R.id.txt_detalle_evento_futuro_finanzas_total)).setText("-");
        }

        // Each right's name is prefixed with a newline and "- ", so the text begins with a line
        // break and lists one name per line. For example, two rights give "\n- X\n- Y". A null or
        // empty list shows the empty-permissions string.
        String permisos = "";
        if(detalleEventoFuturo.getDerechosCaceria() != null && !detalleEventoFuturo.getDerechosCaceria().isEmpty()) {
            for(Permiso permiso : detalleEventoFuturo.getDerechosCaceria()) {
                permisos += "\n- " + permiso.getNombre();
            }
            txtPermiso.setText(permisos);
        } else {
            txtPermiso.setText(getResources().getString(R.string.detalle_evento_futuro_permisos_empty));
        }

        // Final layout by type id: 1 relabels the cost section; 4 hides both the permissions and
        // cost sections; 3 relabels the cost section and hides permissions only; other ids leave
        // both sections as they are. This runs after those sections were filled, so hidden
        // sections still hold their text.
        if(eventoFuturo.getTipoEventoActividadId() == 1L) {
            txtCosteEventoLabel.setText(R.string.detalle_evento_futuro_compra_caceria);
        } else if(eventoFuturo.getTipoEventoActividadId() == 4L) {
            layPermisos.setVisibility(View.GONE);
            layCosteEvento.setVisibility(View.GONE);
        } else if(eventoFuturo.getTipoEventoActividadId() == 3L) {
            txtCosteEventoLabel.setText(R.string.detalle_evento_futuro_compra_otro_evento);
            layPermisos.setVisibility(View.GONE);
        }
    }
}
