/*
 * Builds an input dialog from the dialog_input_custom layout. Every constructor stores its
 * arguments in fields and then calls initFragment, which inflates the layout, fills in the title,
 * message, hint and icon, and styles the header and buttons from the colour code. A TextWatcher on
 * the input copies each edit into intro and enables the accept button only while that text passes
 * TextoUtil.isTextoValido; callers read it back through getTextoIntro. The accept button starts
 * disabled and by default only dismisses the dialog. setBotonAceptarListener and
 * setBotonCancelarListener replace the button handlers, and the other setters adjust button state
 * and labels after construction.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.TextoUtil;
import com.weldarel.dianary.R;

public class CustomInputDialog extends Dialog {

    /**
     * Header colour codes compared against colorCabecera in initFragment. Any value other than
     * WARNING or PROHIBITED, CABECERA_COLOR_MAIN included, keeps the layout's header background
     * and gets the default button colours.
     */
    public static int CABECERA_COLOR_MAIN = 1;
    public static int CABECERA_COLOR_WARNING = 2;
    public static int CABECERA_COLOR_PROHIBITED = 3;

    private Context context;
    private Button btnAceptar;
    private Button btnCancelar;
    /**
     * Message body, shown as plain text or parsed as HTML depending on htmlText. titulo stays null
     * in the constructors without a title, which hides the title bar.
     */
    private String texto;
    private String titulo;
    /**
     * Text the user has typed, refreshed on every edit; it is null until the first edit.
     */
    private String intro;
    private EditText etIntro;
    /**
     * When false, the cancel button is hidden.
     */
    private boolean dosBotones;
    private boolean htmlText;
    private boolean typeCodigo;
    private boolean typePassword;
    /**
     * Drawable resource id for the header icon; 0 hides the icon view.
     */
    private int icon;
    private int colorCabecera;
    /**
     * When true, the accept button takes the header's colour instead of the default colour scheme.
     */
    private boolean botonCabeceraColor;
    /**
     * Hint for the input layout, not the typed text; getTextoIntro returns intro instead.
     */
    private String textoIntro;
    /**
     * Custom button labels; null keeps the labels defined in the layout.
     */
    private String btnOKText;
    private String btnCancelText;

    /**
     * The constructors differ only in which optional fields they set. When omitted, titulo,
     * btnOKText and btnCancelText stay null and htmlText is false. Every field must be assigned
     * before the final initFragment call, because that call reads them all.
     */
    public CustomInputDialog(Context context, String textoGenerico, String textoIntro, boolean typeCodigo, boolean typePassword, int iconId, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor) {
        super(context);

        this.context = context;
        this.texto = textoGenerico;
        this.dosBotones = dosBotones;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.icon = iconId;
        this.botonCabeceraColor = botonCabeceraColor;
        this.textoIntro = textoIntro;
        this.typeCodigo = typeCodigo;
        this.typePassword = typePassword;
        initFragment();
    }

    /**
     * Same as the previous constructor, except the message is parsed as HTML when htmlText is
     * true.
     */
    public CustomInputDialog(Context context, String textoGenerico, String textoIntro, boolean typeCodigo, boolean typePassword, int iconId, int colorCabecera, boolean htmlText, boolean dosBotones, boolean botonCabeceraColor) {
        super(context);

        this.context = context;
        this.texto = textoGenerico;
        this.dosBotones = dosBotones;
        this.htmlText = htmlText;
        this.colorCabecera = colorCabecera;
        this.icon = iconId;
        this.botonCabeceraColor = botonCabeceraColor;
        this.textoIntro = textoIntro;
        this.typeCodigo = typeCodigo;
        this.typePassword = typePassword;
        initFragment();
    }

    /**
     * Adds a title; a title that fails TextoUtil.isTextoValido still hides the title bar.
     */
    public CustomInputDialog(Context context, String titulo, String textoGenerico, String textoIntro, boolean typeCodigo, boolean typePassword, int iconId, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor) {
        super(context);

        this.context = context;
        this.texto = textoGenerico;
        this.dosBotones = dosBotones;
        this.titulo = titulo;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.icon = iconId;
        this.botonCabeceraColor = botonCabeceraColor;
        this.textoIntro = textoIntro;
        this.typeCodigo = typeCodigo;
        this.typePassword = typePassword;
        initFragment();
    }

    public CustomInputDialog(Context context, String titulo, String textoGenerico, String textoIntro, boolean typeCodigo, boolean typePassword, int iconId, int colorCabecera, boolean htmlText, boolean dosBotones, boolean botonCabeceraColor) {
        super(context);

        this.context = context;
        this.texto = textoGenerico;
        this.dosBotones = dosBotones;
        this.titulo = titulo;
        this.colorCabecera = colorCabecera;
        this.htmlText = htmlText;
        this.icon = iconId;
        this.botonCabeceraColor = botonCabeceraColor;
        this.textoIntro = textoIntro;
        this.typeCodigo = typeCodigo;
        this.typePassword = typePassword;
        initFragment();
    }

    /**
     * Overrides the button labels; a null label keeps the layout's text.
     */
    public CustomInputDialog(Context context, String textoGenerico, String textoIntro, boolean typeCodigo, boolean typePassword, int iconId, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor, String btnOKText, String btnCancelText) {
        super(context);

        this.context = context;
        this.texto = textoGenerico;
        this.dosBotones = dosBotones;
        this.btnOKText = btnOKText;
        this.btnCancelText = btnCancelText;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.icon = iconId;
        this.botonCabeceraColor = botonCabeceraColor;
        this.textoIntro = textoIntro;
        this.typeCodigo = typeCodigo;
        this.typePassword = typePassword;
        initFragment();
    }

    public CustomInputDialog(Context context, String textoGenerico, String textoIntro, boolean typeCodigo, boolean typePassword, int iconId, int colorCabecera, boolean htmlText, boolean dosBotones, boolean botonCabeceraColor, String btnOKText, String btnCancelText) {
        super(context);

        this.context = context;
        this.texto = textoGenerico;
        this.dosBotones = dosBotones;
        this.btnOKText = btnOKText;
        this.btnCancelText = btnCancelText;
        this.htmlText = htmlText;
        this.colorCabecera = colorCabecera;
        this.icon = iconId;
        this.botonCabeceraColor = botonCabeceraColor;
        this.textoIntro = textoIntro;
        this.typeCodigo = typeCodigo;
        this.typePassword = typePassword;
        initFragment();
    }

    public CustomInputDialog(Context context, String titulo, String textoGenerico, String textoIntro, boolean typeCodigo, boolean typePassword, int iconId, int colorCabecera, boolean htmlText, boolean dosBotones, boolean botonCabeceraColor, String btnOKText, String btnCancelText) {
        super(context);

        this.context = context;
        this.texto = textoGenerico;
        this.dosBotones = dosBotones;
        this.btnOKText = btnOKText;
        this.btnCancelText = btnCancelText;
        this.titulo = titulo;
        this.icon = iconId;
        this.htmlText = htmlText;
        this.colorCabecera = colorCabecera;
        this.botonCabeceraColor = botonCabeceraColor;
        this.textoIntro = textoIntro;
        this.typeCodigo = typeCodigo;
        this.typePassword = typePassword;
        initFragment();
    }

    public CustomInputDialog(Context context, String titulo, String textoGenerico, String textoIntro, boolean typeCodigo, boolean typePassword, int iconId, int colorCabecera, boolean dosBotones, boolean botonCabeceraColor, String btnOKText, String btnCancelText) {
        super(context);

        this.context = context;
        this.texto = textoGenerico;
        this.dosBotones = dosBotones;
        this.btnOKText = btnOKText;
        this.btnCancelText = btnCancelText;
        this.titulo = titulo;
        this.htmlText = false;
        this.colorCabecera = colorCabecera;
        this.botonCabeceraColor = botonCabeceraColor;
        this.icon = iconId;
        this.textoIntro = textoIntro;
        this.typeCodigo = typeCodigo;
        this.typePassword = typePassword;
        initFragment();
    }

    public Button getBtnAceptar() {
        return btnAceptar;
    }

    public Button getBtnCancelar() {
        return btnCancelar;
    }

    /**
     * Returns the typed text, not the hint passed in as textoIntro.
     */
    public String getTextoIntro() {
        return intro;
    }

    /**
     * Empties the input and turns accept off. The button is disabled here directly so that it is
     * also off when the layout has no input view and no watcher runs.
     */
    public void clearTextoIntro() {
        intro = null;
        if (etIntro != null) {
            etIntro.setText("");
        }
        if (btnAceptar != null) {
            btnAceptar.setEnabled(false);
        }
    }

    /**
     * Runs from every constructor. Calling it again re-inflates the layout and replaces btnAceptar
     * and btnCancelar with new views, which drops any listeners the caller set. layoutTitulo,
     * imgIcon and statusColor are used without checks, so the layout must contain them.
     */
    public void initFragment() {

        setContentView(R.layout.dialog_input_custom);

        LinearLayout layoutTitulo = (LinearLayout) findViewById(R.id.ly_dialog_titulo);
        TextView txtTitulo = (TextView) findViewById(R.id.txt_dialog_titulo);
        TextView txtTexto = (TextView) findViewById(R.id.txt_dialog_texto);
        TextInputLayout layoutIntro = (TextInputLayout) findViewById(R.id.txt_dialog_texto_intro);
        etIntro = (EditText) findViewById(R.id.holder_dialog_texto_intro);
        ImageView imgIcon = (ImageView) findViewById(R.id.img_dialog_icono);
        RelativeLayout statusColor = (RelativeLayout) findViewById(R.id.status_dialog_color);
        btnAceptar = (Button) findViewById(R.id.btn_dialog_texto_generico_aceptar);
        btnCancelar = (Button) findViewById(R.id.btn_dialog_texto_generico_cancelar);

        // With no valid title the whole title bar is removed and the message is anchored to the
        // bottom centre.
        if (!TextoUtil.isTextoValido(titulo)) {
            layoutTitulo.setVisibility(View.GONE);
            txtTexto.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        }
        else {
            txtTitulo.setText(titulo);
        }

        // The hint is set only for valid text; otherwise the hint from the layout stays.
        if ((layoutIntro != null)&&(TextoUtil.isTextoValido(textoIntro))) {
            layoutIntro.setHint(textoIntro);
        }

        if (txtTexto != null) {
            if (htmlText) {
                // FROM_HTML_MODE_COMPACT separates block elements with single line breaks instead
                // of blank lines.
                txtTexto.setText(Html.fromHtml(texto, Html.FROM_HTML_MODE_COMPACT));
            }
            else {
                txtTexto.setText(texto);
            }
        }

        if (btnAceptar != null) {
            if (btnOKText != null) {
                btnAceptar.setText(btnOKText);
            }
            // Accept starts disabled because the input is empty; only the TextWatcher,
            // setBtnAceptarEnable or clearTextoIntro change it afterwards.
            btnAceptar.setEnabled(false);
            // The default action only closes the dialog. The isShowing check avoids dismissing one
            // that is already closed.
            btnAceptar.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    if (CustomInputDialog.this.isShowing()) {
                        CustomInputDialog.this.dismiss();
                    }
                }
            });
        }

        if (btnCancelar != null) {
            if (btnCancelText != null) {
                btnCancelar.setText(btnCancelText);
            }
            // The cancel button gets no default listener here. It is hidden for single-button
            // dialogs but is still restyled below when botonCabeceraColor is true.
            btnCancelar.setEnabled(true);
            if (!dosBotones) {
                btnCancelar.setVisibility(View.GONE);
            }
        }

        if (etIntro != null) {
            // The accept button is only enabled while the input holds valid text
            etIntro.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every keystroke re-evaluates the text, so editing back to text that fails
                    // the check turns accept off again.
                    intro = etIntro.getText().toString();
                    if (btnAceptar != null) {
                        if (TextoUtil.isTextoValido(intro)) {
                            btnAceptar.setEnabled(true);
                        }
                        else {
                            btnAceptar.setEnabled(false);
                        }
                    }
                }
            });
            // typeCodigo wins when both flags are true and gives a numeric keyboard that allows a
            // decimal point. With neither flag set, the layout's input type stays.
            if (typeCodigo) {
                etIntro.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            else if (typePassword) {
                etIntro.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }

        // Only the warning and prohibited codes recolour the header strip.
        if (colorCabecera == CABECERA_COLOR_WARNING) {
            statusColor.setBackground(ContextCompat.getDrawable(context, R.color.second_color));
        }
        else if (colorCabecera == CABECERA_COLOR_PROHIBITED) {
            statusColor.setBackground(ContextCompat.getDrawable(context, R.color.red_color));
        }

        if (icon == 0) {
            imgIcon.setVisibility(View.GONE);
        }
        else {
            imgIcon.setImageResource(icon);
        }

        // Header-coloured buttons: accept matches the header (orange for warning, red for
        // prohibited) and cancel turns green. In the default case accept is green and cancel is
        // red.
        if (botonCabeceraColor) {
            if (colorCabecera == CABECERA_COLOR_WARNING) {
                btnAceptar.setTextColor(getContext().getColorStateList(R.color.boton_orange));
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_orange));
                btnCancelar.setTextColor(getContext().getColorStateList(R.color.boton_green));
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
            }
            else if (colorCabecera == CABECERA_COLOR_PROHIBITED) {
                btnAceptar.setTextColor(getContext().getColorStateList(R.color.boton_red));
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
                btnCancelar.setTextColor(getContext().getColorStateList(R.color.boton_green));
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
            }
            else {
                btnAceptar.setTextColor(getContext().getColorStateList(R.color.boton_green));
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                btnCancelar.setTextColor(getContext().getColorStateList(R.color.boton_red));
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }
        }
        else if (dosBotones) {
            if (colorCabecera == CABECERA_COLOR_WARNING) {
                btnAceptar.setTextColor(getContext().getColorStateList(R.color.boton_green));
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                btnCancelar.setTextColor(getContext().getColorStateList(R.color.boton_orange));
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_orange));
            }
            else if (colorCabecera == CABECERA_COLOR_PROHIBITED) {
                btnAceptar.setTextColor(getContext().getColorStateList(R.color.boton_green));
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                btnCancelar.setTextColor(getContext().getColorStateList(R.color.boton_red));
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }
            else {
                btnAceptar.setTextColor(getContext().getColorStateList(R.color.boton_green));
                btnAceptar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_green));
                btnCancelar.setTextColor(getContext().getColorStateList(R.color.boton_red));
                btnCancelar.setBackground(ContextCompat.getDrawable(context, R.drawable.botones_transparente_background_red));
            }
        }
    }

    /**
     * Replaces the default dismiss-only listener, so the dialog stays open on accept unless the
     * new listener dismisses it.
     */
    public void setBotonAceptarListener(CustomSafeClickListener customSafeClickListener) {
        btnAceptar.setOnClickListener(customSafeClickListener);
    }
    public void setBotonCancelarListener(CustomSafeClickListener customSafeClickListener) {
        btnCancelar.setOnClickListener(customSafeClickListener);
    }

    /**
     * The value can be overridden on the next edit, because the TextWatcher recomputes the enabled
     * state from the text.
     */
    public void setBtnAceptarEnable(boolean enable) {
        if (btnAceptar != null) {
            btnAceptar.setEnabled(enable);
        }
    }

    /**
     * A null label is ignored and the current text stays.
     */
    public void setBtnAceptarText(String text) {
        if ((btnAceptar != null)&&(text != null)) {
            btnAceptar.setText(text);
        }
    }

    public void setBtnCancelarEnable(boolean enable) {
        if (btnCancelar != null) {
            btnCancelar.setEnabled(enable);
        }
    }

    public void setBtnCancelarText(String text) {
        if ((btnCancelar != null)&&(text != null)) {
            btnCancelar.setText(text);
        }
    }
}
