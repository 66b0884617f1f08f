/*
 * A modal alert built on the platform Dialog: every constructor copies its arguments into fields
 * and then calls initFragment, which inflates one layout, looks up its views and applies title,
 * text, icon, button labels, header colour and button colours from those fields. Because
 * initFragment reads the fields, they must all be assigned before it runs. The colour code chosen
 * for the header also selects a colour pair for the two buttons, through the same table in
 * initFragment and setColorCabecera. After construction, callers use the getters, the listener
 * setters and the small setters to change buttons, icon, text or header on the already built
 * views.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.internal.common.BotonColorHelper;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.R;

/**
 * Only constructors and initFragment build the views; every setter below assumes initFragment has
 * already looked them up, which each constructor guarantees by calling it last.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Header colour codes compared by value in initFragment and setColorCabecera; 0 matches no
     * branch, so the header keeps the background from the layout.
     */
    public static int CABECERA_COLOR_NONE = 0;
    public static int CABECERA_COLOR_MAIN = 1;
    public static int CABECERA_COLOR_SECOND = 2;
    public static int CABECERA_COLOR_WARNING = 3;
    public static int CABECERA_COLOR_PROHIBITED = 4;
    public static int CABECERA_COLOR_FIFTH = 5;
    /** Header and buttons in the colour resources given to the constructor that takes them. */
    public static int CABECERA_COLOR_CUSTOM = 6;


    /**
     * Title and body text; constructors without a titulo parameter leave titulo null, and that
     * value is then judged by TextoUtil.isTextoValido to decide whether the title row is hidden.
     */
    private String titulo;
    private String texto;
    /**
     * Button labels; null keeps the label defined in the layout.
     */
    private String btnOKText;
    private String btnCancelText;
    /**
     * Drawable resource id for the icon; 0 hides the image view instead of loading an image.
     */
    private int icon;
    /**
     * One of the CABECERA_COLOR_* codes; it picks both the header background and the button colour
     * pair.
     */
    private int colorCabecera;
    /**
     * When false the cancel button is hidden, and when botonCabeceraColor is also false the
     * buttons keep their layout colours.
     */
    private boolean dosBotones;
    /**
     * When true the body text is parsed as HTML, both in initFragment and in setTexto.
     */
    private boolean htmlText;
    private Button btnAceptar;
    private Button btnCancelar;
    private TextView txtTitulo;
    private LinearLayout lyTitulo;
    private TextView txtTexto;
    private ImageView imgIcono;
    private RelativeLayout cabecera;
    private Context context;
    /**
     * When true, the buttons are coloured from the header code even if dosBotones is false.
     */
    private boolean botonCabeceraColor;
    /**
     * Only the constructor taking colour resources assigns these three; the others leave them 0,
     * so CABECERA_COLOR_CUSTOM needs that constructor.
     */
    private int colorCabeceraCustom;
    private int colorAceptarCustom;
    private int colorCancelarCustom;

    /**
     * Plain text with title; htmlText is forced to false.
     */
    public CustomAlertDialog(Context context, String titulo, String texto, int icon, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor){
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.titulo = titulo;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.icon = icon;
        this.botonCabeceraColor = botonCabeceraColor;
        initFragment();
    }

    /**
     * Same as the titled plain text constructor, plus custom button labels.
     */
    public CustomAlertDialog(Context context, String titulo, String texto, int icon, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor, String btnOKText, String btnCancelText){
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.titulo = titulo;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.botonCabeceraColor = botonCabeceraColor;
        this.icon = icon;
        this.btnOKText = btnOKText;
        this.btnCancelText = btnCancelText;
        initFragment();
    }


    /**
     * No title: titulo stays null, so the title row is hidden if TextoUtil.isTextoValido rejects
     * null.
     */
    public CustomAlertDialog(Context context, String texto, int icon, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor){
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.icon = icon;
        this.botonCabeceraColor = botonCabeceraColor;
        initFragment();
    }

    /**
     * Informative alert: no title, one button.
     */
    public CustomAlertDialog(Context context, String texto, int icon, int colorCabecera){
        // The two false values mean one visible button and no colour pair from the header, so
        // unless the layout says otherwise the OK button keeps its default colours.
        this(context, texto, icon, colorCabecera, false, false);
    }

    /**
     * No title; with CABECERA_COLOR_CUSTOM the header and the buttons take the given colour
     * resources.
     */
    public CustomAlertDialog(Context context, String texto, int icon, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor, int colorCabeceraCustom, int colorAceptarCustom, int colorCancelarCustom){
        // With colorCabecera 6 and either boolean true, the table in initFragment first applies
        // its default pair, then colorAceptarCustom and colorCancelarCustom are passed to
        // BotonColorHelper.setColor last.
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.icon = icon;
        this.botonCabeceraColor = botonCabeceraColor;
        this.colorCabeceraCustom = colorCabeceraCustom;
        this.colorAceptarCustom = colorAceptarCustom;
        this.colorCancelarCustom = colorCancelarCustom;
        initFragment();
    }

    /**
     * No title, plain text, custom labels.
     */
    public CustomAlertDialog(Context context, String texto, int icon, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor, String btnOKText, String btnCancelText){
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.botonCabeceraColor = botonCabeceraColor;
        this.icon = icon;
        this.btnOKText = btnOKText;
        this.btnCancelText = btnCancelText;
        initFragment();
    }

    /**
     * Same arity as the title constructor with labels only once the labels are dropped; note the
     * first boolean here is htmlText, ahead of dosBotones, so the argument order differs from the
     * seven-argument form.
     */
    public CustomAlertDialog(Context context, String titulo, String texto, int icon, int colorCabecera, boolean htmlText, boolean dosBotones, boolean botonCabeceraColor){
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.titulo = titulo;
        this.colorCabecera = colorCabecera;
        this.htmlText = htmlText;
        this.icon = icon;
        this.botonCabeceraColor = botonCabeceraColor;
        initFragment();
    }

    /**
     * Full form: title, HTML choice, button count, button colouring and labels.
     */
    public CustomAlertDialog(Context context, String titulo, String texto, int icon, int colorCabecera, boolean htmlText, boolean dosBotones, boolean botonCabeceraColor, String btnOKText, String btnCancelText){
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.btnOKText = btnOKText;
        this.btnCancelText = btnCancelText;
        this.titulo = titulo;
        this.icon = icon;
        this.htmlText = htmlText;
        this.colorCabecera = colorCabecera;
        this.botonCabeceraColor = botonCabeceraColor;
        initFragment();
    }

    /**
     * No title; as in the eight-argument titled form, htmlText comes before dosBotones.
     */
    public CustomAlertDialog(Context context, String texto, int icon, int colorCabecera, boolean htmlText, boolean dosBotones, boolean botonCabeceraColor){
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.htmlText = htmlText;
        this.colorCabecera = colorCabecera;
        this.icon = icon;
        this.botonCabeceraColor = botonCabeceraColor;
        initFragment();
    }

    /**
     * No title, with HTML choice and custom labels.
     */
    public CustomAlertDialog(Context context, String texto, int icon, int colorCabecera, boolean htmlText, boolean dosBotones, boolean botonCabeceraColor, String btnOKText, String btnCancelText){
        super(context);
        this.context = context;
        this.texto = texto;
        this.dosBotones = dosBotones;
        this.btnOKText = btnOKText;
        this.btnCancelText = btnCancelText;
        this.htmlText = htmlText;
        this.colorCabecera = colorCabecera;
        this.icon = icon;
        this.botonCabeceraColor = botonCabeceraColor;
        initFragment();
    }


    /**
     * The returned views are the ones initFragment found in the layout, so changes made on them
     * persist while the dialog lives.
     */
    public Button getBtnAceptar() {
        return btnAceptar;
    }

    public Button getBtnCancelar() {
        return btnCancelar;
    }

    /**
     * Builds the whole view state from the fields; it is public, and calling it again sets the
     * content view anew and re-reads the fields, dropping listeners set on the old buttons.
     */
    public void initFragment() {
        // The content view must be set before the lookups below; findViewById gives null for an id
        // absent from the layout, which is why most later steps check for null.
        this.setContentView(R.layout.dialog_alert_custom);
        lyTitulo = this.findViewById(R.id.ly_dialog_titulo);
        txtTitulo = this.findViewById(R.id.txt_dialog_titulo);
        txtTexto = this.findViewById(R.id.txt_dialog_texto);
        imgIcono = this.findViewById(R.id.img_dialog_icono);
        cabecera = this.findViewById(R.id.status_dialog_color);
        btnAceptar = this.findViewById(R.id.btn_dialog_texto_generico_aceptar);
        btnCancelar = this.findViewById(R.id.btn_dialog_texto_generico_cancelar);

        // Without a usable title the title row is removed from layout with GONE and the body text
        // is pushed to the bottom centre, so the dialog reads as a single message.
        if (!TextoUtil.isTextoValido(titulo)) {
            if (lyTitulo != null) lyTitulo.setVisibility(View.GONE);
            if (txtTexto != null) txtTexto.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            if (txtTexto != null) txtTitulo.setText(titulo);
        }

        // Default action for OK is simply to close; setBotonAceptarListener replaces it, because a
        // view keeps a single click listener, so a custom listener must dismiss on its own if
        // needed.
        this.btnAceptar.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Guarding on isShowing avoids dismissing a dialog that is not on screen.
                if(isShowing()) dismiss();
            }
        });

        // Html.fromHtml with a flags argument belongs to the platform API added in level 24; with
        // htmlText false the string is shown as is, tags included.
        if (txtTexto != null) {
            if (htmlText) {
                txtTexto.setText(Html.fromHtml(texto, Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtTexto.setText(texto);
            }
        }

        // A null label leaves the layout text on the button.
        if (btnAceptar != null) if(btnOKText != null) btnAceptar.setText(btnOKText);

        // The cancel button has no default listener here; it does nothing until
        // setBotonCancelarListener is called.
        if (btnCancelar != null){
            if(btnCancelText != null) btnCancelar.setText(btnCancelText);
            // GONE removes the cancel button from layout, so the OK button can take its space.
            if(!dosBotones) btnCancelar.setVisibility(View.GONE);
        }


        // Header background follows the colour code. Codes outside 1 to 6 fall through all
        // branches and leave the layout default.
        if(colorCabecera == CABECERA_COLOR_MAIN) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.main_color));
        else if(colorCabecera == CABECERA_COLOR_SECOND) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.main_color_press));
        else if(colorCabecera == CABECERA_COLOR_WARNING) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.second_color));
        else if(colorCabecera == CABECERA_COLOR_PROHIBITED) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.red_color));
        else if(colorCabecera == CABECERA_COLOR_FIFTH) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.third_color));
        else if(colorCabecera == CABECERA_COLOR_CUSTOM) cabecera.setBackground(ContextCompat.getDrawable(context, colorCabeceraCustom));

        if (imgIcono != null) {
            if (icon == 0) imgIcono.setVisibility(View.GONE);
            else imgIcono.setImageResource(icon);
        }

        // Button colour table. Example: code 3 (warning) with botonCabeceraColor true gives an
        // orange OK and a green cancel; with only dosBotones true it gives a green OK and an
        // orange cancel. Code 4 gives red OK and green cancel in this branch, green OK and red
        // cancel in the next. With both flags false no colour is applied.
        if(botonCabeceraColor){
            if(colorCabecera == CABECERA_COLOR_MAIN){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else if(colorCabecera == CABECERA_COLOR_SECOND){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else if(colorCabecera == CABECERA_COLOR_WARNING){
                BotonColorHelper.setColor(this, R.color.boton_orange, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_orange));
                BotonColorHelper.setColor(this, R.color.boton_green, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
            }else if(colorCabecera == CABECERA_COLOR_PROHIBITED){
                BotonColorHelper.setColor(this, R.color.boton_red, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
                BotonColorHelper.setColor(this, R.color.boton_green, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
            }else{
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }
        }else if(dosBotones){
            if(colorCabecera == CABECERA_COLOR_MAIN){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else if(colorCabecera == CABECERA_COLOR_SECOND){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else if(colorCabecera == CABECERA_COLOR_WARNING){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_orange, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_orange));
            }else if(colorCabecera == CABECERA_COLOR_PROHIBITED){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else{
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }
        }
        // Code 6 has already taken the default green and red pair above, since it matches no
        // earlier branch; these calls then apply the custom colour resources, while the
        // backgrounds stay the green and red drawables.
        if(colorCabecera == CABECERA_COLOR_CUSTOM && (botonCabeceraColor || dosBotones)){
            BotonColorHelper.setColor(this, colorAceptarCustom, btnAceptar);
            BotonColorHelper.setColor(this, colorCancelarCustom, btnCancelar);
        }
    }

    /**
     * Replaces the default dismiss listener set in initFragment.
     */
    public void setBotonAceptarListener(CustomSafeClickListener listener){
        btnAceptar.setOnClickListener(listener);
    }

    /**
     * The cancel button gets its first listener here; its visibility is not changed, so with
     * dosBotones false it stays hidden.
     */
    public void setBotonCancelarListener(CustomSafeClickListener listener){
        btnCancelar.setOnClickListener(listener);
    }

    /**
     * Null checks match initFragment, where a missing view in the layout is tolerated.
     */
    public void setBtnAceptarEnable(boolean enabled) {
        if (btnAceptar != null) btnAceptar.setEnabled(enabled);
    }

    /**
     * A null text is ignored, keeping the current label.
     */
    public void setBtnAceptarText(String text) {
        if (btnAceptar != null && text != null) btnAceptar.setText(text);
    }

    public void setBtnCancelarEnable(boolean enabled) {
        if (btnCancelar != null) btnCancelar.setEnabled(enabled);
    }

    public void setBtnCancelarText(String text) {
        if (btnCancelar != null && text != null) btnCancelar.setText(text);
    }

    /**
     * Stores the new code and re-applies the header and button colours on the built views. Only
     * codes 1 to 4 change the header background; other codes leave the background that is already
     * set. Custom button colours are not re-applied here.
     */
    public void setColorCabecera(int color){
        colorCabecera = color;
        if(colorCabecera == CABECERA_COLOR_MAIN) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.main_color));
        else if(colorCabecera == CABECERA_COLOR_SECOND) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.main_color_press));
        else if(colorCabecera == CABECERA_COLOR_WARNING) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.second_color));
        else if(colorCabecera == CABECERA_COLOR_PROHIBITED) cabecera.setBackground(ContextCompat.getDrawable(context, R.color.red_color));

        // Same table as in initFragment, keyed on the new code; for example switching to code 4
        // with botonCabeceraColor true turns OK red and cancel green.
        if(botonCabeceraColor){
            if(colorCabecera == CABECERA_COLOR_MAIN){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else if(colorCabecera == CABECERA_COLOR_SECOND){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else if(colorCabecera == CABECERA_COLOR_WARNING){
                BotonColorHelper.setColor(this, R.color.boton_orange, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_orange));
                BotonColorHelper.setColor(this, R.color.boton_green, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
            }else if(colorCabecera == CABECERA_COLOR_PROHIBITED){
                BotonColorHelper.setColor(this, R.color.boton_red, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
                BotonColorHelper.setColor(this, R.color.boton_green, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
            }else{
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }
        }else if(dosBotones){
            if(colorCabecera == CABECERA_COLOR_MAIN){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else if(colorCabecera == CABECERA_COLOR_SECOND){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else if(colorCabecera == CABECERA_COLOR_WARNING){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_orange, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_orange));
            }else if(colorCabecera == CABECERA_COLOR_PROHIBITED){
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }else{
                BotonColorHelper.setColor(this, R.color.boton_green, btnAceptar);
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                BotonColorHelper.setColor(this, R.color.boton_red, btnCancelar);
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }
        }
    }

    /**
     * Keeps the field in step with the view; 0 hides the image view, while any other id only sets
     * the image.
     */
    public void setIcon(int resId){
        this.icon = resId;
        if (imgIcono != null) {
            if (resId == 0) imgIcono.setVisibility(View.GONE);
            else imgIcono.setImageResource(resId);
        }
    }

    /**
     * The HTML choice made at construction also governs later updates, so a dialog built with
     * htmlText false shows new HTML as literal text.
     */
    public void setTexto(String texto){
        this.texto = texto;
        if(txtTexto != null){
            if (htmlText) {
                txtTexto.setText(Html.fromHtml(texto, Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtTexto.setText(texto);
            }
        }
    }

}
