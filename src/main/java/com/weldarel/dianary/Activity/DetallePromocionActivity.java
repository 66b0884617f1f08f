/*
 * Shows the detail screen for one promotion, which arrives as an AnuncioJSON in the Intent extra
 * "servicio_detalle_anuncio". onCreate loads the layout, binds every view, then fills each section
 * from the promotion's fields. Empty fields either hide their view or show a "-" placeholder. The
 * header shows a banner stored through FileMobileDbHelper if one is found, otherwise the
 * advertiser's name, otherwise nothing. A single action button is wired to the web, email or phone
 * listener class, in that order of preference. Those listeners read the context and promotion back
 * through the two static accessors, which only hold values after onCreate has run.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class DetallePromocionActivity extends BaseActivity {

    private static final String TAG = "DetallePromocionActivity";

    /* Referencias a elementos de UI */

    private TextView txtTitulo;
    private TextView txtTipo;
    private TextView txtCodigo;
    private TextView txtFechaHasta;
    private LinearLayout lyDescripcion;
    private TextView txtDescripcion;
    private LinearLayout lyGoTo;
    private TextView txtGoTo;
    private ImageView imgTipo;

    private ImageView imgCard;
    private TextView tituloCard;

    private LinearLayout lyCabecera;

    /* Datos */
    private Context context;
    /**
     * Read from the Intent with no null check, so the caller must always supply the extra; every
     * section below dereferences it.
     */
    private AnuncioJSON promocion;

    /**
     * Both fields are private, so the separate listener classes in this package reach them through
     * these static accessors instead of through the activity directly.
     */
    public static Context getContext(DetallePromocionActivity activity) {
        return activity.context;
    }

    public static AnuncioJSON getPromocion(DetallePromocionActivity activity) {
        return activity.promocion;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_promocion);

        // The sender must put a Serializable AnuncioJSON under this exact key, or the cast fails.
        promocion = (AnuncioJSON) getIntent().getSerializableExtra("servicio_detalle_anuncio");

        // controlador, dataManager and perfilCazador are not declared here, so they are fields
        // inherited from the base activity; they are assigned before any other use in this method.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        // The listeners later read this back through getContext.
        context = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);

        setToolbarTitle(getString(R.string.DetallePromocionActivity_title));

        lyCabecera = (LinearLayout) findViewById(R.id.lay_cabecera);

        imgCard = (ImageView) findViewById(R.id.img_detalle_promocion_anunciante);
        tituloCard = (TextView) findViewById(R.id.txt_detalle_promocion_anunciante);

        imgTipo = (ImageView) findViewById(R.id.img_detalle_promocion_tipo);
        txtTitulo = (TextView) findViewById(R.id.txt_detalle_promocion_titulo);
        txtTipo = (TextView) findViewById(R.id.txt_detalle_promocion_tipo);
        txtCodigo = (TextView) findViewById(R.id.txt_detalle_promocion_codigo);
        txtFechaHasta = (TextView) findViewById(R.id.txt_detalle_promocion_hasta);
        lyDescripcion = (LinearLayout) findViewById(R.id.ly_detalle_promocion_descripcion);
        txtDescripcion = (TextView) findViewById(R.id.txt_detalle_promocion_descripcion);
        lyGoTo = (LinearLayout) findViewById(R.id.goToButton);
        txtGoTo = (TextView) findViewById(R.id.goToText);

        // Stays null unless the promotion has a banner URL, the helper instance exists and a
        // stored FileMobile row matches the anuncioId. A null value sends the header to the text
        // fallback.
        String anuncioAsset = null;
        if (promocion.getBannerURL() != null) {
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);
            if (fileMobileDbHelper != null) {
                FileMobile fileMobile = fileMobileDbHelper.getFileMobileByAnuncioId(context, promocion.getAnuncioId(), true);
                if (fileMobile != null) {
                    anuncioAsset = fileMobile.getBytes();
                }
            }
        }

        // A banner was found, so the image replaces the advertiser name in the header.
        if (anuncioAsset != null) {

            /* Ponemos la imagen */

            AnuncioUtil.setImageOnImageview(this, imgCard, anuncioAsset, promocion);

            // The size is overridden only when both dimensions are positive; otherwise the
            // layout's own size is kept. For example, width 300 and height 100 set the view to 300
            // by 100, since LayoutParams values are pixels.
            if (promocion.getWidth() > 0 && promocion.getHeight() > 0) {

                ViewGroup.LayoutParams layoutParams = imgCard.getLayoutParams();
                layoutParams.width = promocion.getWidth();
                layoutParams.height = promocion.getHeight();
                // requestLayout is needed so the changed LayoutParams take effect on the next
                // layout pass.
                imgCard.requestLayout();

                // CENTER_INSIDE shrinks the image to fit the new bounds without cropping and never
                // enlarges it.
                imgCard.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // A centered promotion centers the header on both axes; otherwise it is centered only
            // vertically.
            if (promocion.isCenter()) {
                lyCabecera.setGravity(Gravity.CENTER);
            } else {
                lyCabecera.setGravity(Gravity.CENTER_VERTICAL);
            }

            imgCard.setVisibility(View.VISIBLE);
            tituloCard.setVisibility(View.GONE);

        } else {

            /* Formateamos el anunciante */

            if (TextoUtil.isTextoValido(promocion.getAnunciante())) {

                // With no banner but a valid advertiser name, the name text stands in for the
                // image.
                imgCard.setVisibility(View.GONE);
                tituloCard.setText(promocion.getAnunciante());
                tituloCard.setVisibility(View.VISIBLE);

            } else {

                // With neither a banner nor a name, both header views are hidden.
                imgCard.setVisibility(View.GONE);
                tituloCard.setVisibility(View.GONE);

            }
        }

        /* Pintamos el título */
        if (TextoUtil.isTextoValido(promocion.getTitulo())) {
            // An HTML title is parsed in compact mode, so block elements are separated by single
            // line breaks. A title that is not valid text hides the view.
            if (promocion.isTituloHTML()) {
                txtTitulo.setText(Html.fromHtml(promocion.getTitulo(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtTitulo.setText(promocion.getTitulo());
            }
        } else {
            txtTitulo.setVisibility(View.GONE);
        }

        /* Pintamos la imagen con el tipo */
        if (promocion.isDescuentoEspecial()) {
            // The checks run in order (special, generic, club) and the first true flag wins. A
            // promotion flagged both special and generic therefore shows the special icon and
            // label.
            imgTipo.setImageResource(R.drawable.discount_n);
            txtTipo.setText(R.string.DetallePromocionActivity_descuento_especial);
        } else if (promocion.isDescuentoGenerico()) {
            imgTipo.setImageResource(R.drawable.discount_b);
            txtTipo.setText(R.string.DetallePromocionActivity_descuento_generico);
        } else if (promocion.isClubDianary()) {
            imgTipo.setImageResource(R.drawable.dianary_club);
            txtTipo.setText(R.string.DetallePromocionActivity_club_dianary);
        } else {
            // With no known type, the icon is hidden but the row stays, showing "-".
            imgTipo.setVisibility(View.GONE);
            txtTipo.setText("-");
        }

        /* Pintamos el campo código */
        if (TextoUtil.isTextoValido(promocion.getCodigo())) {
            // The code row always stays visible; "-" replaces a missing code.
            txtCodigo.setText(promocion.getCodigo());
        } else {
            txtCodigo.setText("-");
        }

        /* Formateamos la fecha */
        if (promocion.getFechaHasta() != null) {
            // The formatting is delegated to GlobalCustomUtil with this context; a null date shows
            // "-".
            txtFechaHasta.setText(GlobalCustomUtil.getDateFormat(context, promocion.getFechaHasta()));
        } else {
            txtFechaHasta.setText("-");
        }

        /* Pintamos la descripción */
        if (TextoUtil.isTextoValido(promocion.getDescripcion())) {

            txtDescripcion.setText(promocion.getDescripcion());

        } else {
            // The whole description container is hidden, not just the text, so no empty label
            // remains.
            lyDescripcion.setVisibility(View.GONE);
        }

        /* Formateamos el más información */
        if (TextoUtil.isTextoValido(promocion.getClickURL())) {

            // Only one action is offered, by priority: click URL, then email, then phone. A
            // promotion with both a URL and a phone number gets only the web button.
            txtGoTo.setText(R.string.DetallePromocionActivity_go_to_web);
            lyGoTo.setVisibility(View.VISIBLE);

            // Each listener keeps a reference to this activity and reads the promotion through the
            // static accessors when it is clicked.
            lyGoTo.setOnClickListener(new DetallePromocionActivityWebClickListener(this));

        } else if (TextoUtil.isTextoValido(promocion.getEmail())) {

            txtGoTo.setText(R.string.DetallePromocionActivity_send_email);
            lyGoTo.setVisibility(View.VISIBLE);

            lyGoTo.setOnClickListener(new DetallePromocionActivityEmailClickListener(this));

        } else if (TextoUtil.isTextoValido(promocion.getTelefono())) {

            txtGoTo.setText(R.string.DetallePromocionActivity_make_phone_call);
            lyGoTo.setVisibility(View.VISIBLE);

            lyGoTo.setOnClickListener(new DetallePromocionActivityPhoneClickListener(this));

        } else {

            // With no URL, email or phone, the action button is hidden entirely.
            lyGoTo.setVisibility(View.GONE);

        }
    }

}
