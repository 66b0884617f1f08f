package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.AddDocumentacionCazadorActivity;
import com.weldarel.dianary.Activity.DetalleDocumentoActivity;
import com.weldarel.dianary.Activity.DocumentacionActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.RenovarDocumentacionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Job 20: a hunting licence added, listed, opened, changed, renewed and deleted through the hunter's document screens. */
public class DocumentacionTest extends GestorScreens {

    @Test
    public void licenceRoundTrip() {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layDocumentacionesCazador);
        DocumentacionActivity documentos = next(home, DocumentacionActivity.class);

        tap(floatingButton(documentos));
        AddDocumentacionCazadorActivity add = next(documentos, AddDocumentacionCazadorActivity.class);
        tap(add.findViewById(R.id.simple_form_guardar));
        assertNotNull(((EditText) add.findViewById(R.id.simple_form_campo1)).getError());
        assertTrue(stored(email, "documentacionmobile").isEmpty());

        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Licencia de caza");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("Junta de Andalucía");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText("LC-2026-0042");
        ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("01/01/2026");
        ((EditText) add.findViewById(R.id.simple_form_campo5)).setText("31/12/2030");
        tap(add.findViewById(R.id.simple_form_guardar));
        returnResult(add, documentos);
        assertEquals("LC-2026-0042", stored(email, "documentacionmobile").get(0).get("identificador").getAsString());
        RecyclerView list = documentos.findViewById(R.id.lvDocumentacion);
        assertEquals("Junta de Andalucía", ((TextView) row(list, 0).findViewById(R.id.txt_documentacion_nombre_emisor)).getText().toString());

        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_detalle));
        DetalleDocumentoActivity detalle = next(documentos, DetalleDocumentoActivity.class);
        assertEquals("Junta de Andalucía", ((TextView) detalle.findViewById(R.id.txt_documentacion_nombre_emisor)).getText().toString());

        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_editar));
        AddDocumentacionCazadorActivity edit = next(documentos, AddDocumentacionCazadorActivity.class);
        assertEquals("LC-2026-0042", ((EditText) edit.findViewById(R.id.simple_form_campo3)).getText().toString());
        ((EditText) edit.findViewById(R.id.simple_form_campo3)).setText("LC-2026-0043");
        String pronto = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        ((EditText) edit.findViewById(R.id.simple_form_campo5)).setText(pronto);
        tap(edit.findViewById(R.id.simple_form_guardar));
        returnResult(edit, documentos);
        assertEquals("LC-2026-0043", stored(email, "documentacionmobile").get(0).get("identificador").getAsString());

        // Expiring within 90 days: the options offer the renewal.
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_renovar));
        RenovarDocumentacionActivity renovar = next(documentos, RenovarDocumentacionActivity.class);
        ((EditText) renovar.findViewById(R.id.simple_form_campo1)).setText("LC-2031-0007");
        ((EditText) renovar.findViewById(R.id.simple_form_campo3)).setText("31/12/2035");
        tap(renovar.findViewById(R.id.simple_form_guardar));
        returnResult(renovar, documentos);
        assertTrue(stored(email, "documentacionmobile").get(0).get("renovada").getAsBoolean());
        assertEquals("LC-2031-0007", stored(email, "documentacionmobile").get(1).get("identificador").getAsString());
        assertEquals(2, list.getAdapter().getItemCount());

        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_documentacion_borrar));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        waitUntil("a licence deleted", () -> stored(email, "documentacionmobile").size() == 1);
        waitUntil("the list shortened", () -> list.getAdapter().getItemCount() == 1);
    }
}
