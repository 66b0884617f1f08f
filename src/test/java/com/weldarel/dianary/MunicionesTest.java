/*
 * Robolectric tests that drive the ammunition screens from a verified home, checking two things
 * after each step: what the list rows show, and what the backend has stored under
 * "municionmobile". Each test works under a fresh email, so records counted by stored(...) belong
 * only to that test. A child screen is reached with next(parent, class), filled in, saved, and
 * then handed back with returnResult before the parent list is read. Records carrying "detalle"
 * are the ammunition entries themselves. Records carrying "movimientosMunicionId" are stock
 * movements.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddMovimientoStockActivity;
import com.weldarel.dianary.Activity.AddMunicionActivity;
import com.weldarel.dianary.Activity.EditMovimientoStockActivity;
import com.weldarel.dianary.Activity.MovimientosMunicionActivity;
import com.weldarel.dianary.Activity.MunicionesActivity;
import com.weldarel.dianary.Activity.MunicionesDetalleNivel1Activity;
import com.weldarel.dianary.Activity.MunicionesDetalleNivel2Activity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Job 17: an ammunition added, listed, opened, changed, restocked, used and deleted through the ammunition screens. */
public class MunicionesTest extends GestorScreens {

    /**
     * Follows one ammunition through its whole life. Every later step opens its screen from the
     * first list row's header dialog, so the list must hold exactly one row throughout.
     */
    @Test
    public void ammunitionRoundTrip() throws ReflectiveOperationException {
        // A new account per test keeps stored(email, ...) free of other tests' records.
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layMuniciones);
        MunicionesActivity municiones = next(home, MunicionesActivity.class);

        tap(fabMain(municiones));
        AddMunicionActivity add = next(municiones, AddMunicionActivity.class);
        // Saving an empty form must put an error on the brand field and leave nothing stored.
        tap(add.findViewById(R.id.simple_form_guardar));
        assertNotNull(((EditText) add.findViewById(R.id.simple_form_campo1)).getError());
        assertTrue(stored(email, "municionmobile").isEmpty());

        // Selector position 1 is stored as tipoMunicionId 2, as asserted below.
        pick(add.findViewById(R.id.simple_form_selector), 1);
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Sako");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("Gamehead");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText(".308 Win");
        ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("20");
        // Quantity 20 becomes both the bought amount and the starting stock.
        tap(add.findViewById(R.id.simple_form_guardar));
        // The list refreshes only once the add screen's result reaches it.
        returnResult(add, municiones);
        // With one ammunition saved, record 0 is the one just added.
        JsonObject municion = stored(email, "municionmobile").get(0);
        assertEquals("Sako", municion.get("marca").getAsString());
        assertEquals(20, municion.get("cantidad").getAsInt());
        assertEquals(2, municion.get("tipoMunicionId").getAsInt());
        RecyclerView list = municiones.findViewById(R.id.lvMunicion);
        // The quantity text carries a prefix before the number, so only its ending is compared.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txt_municion_cantidad)).getText().toString().endsWith(" 20"));
        // Stock is shown against the last acquisition: 20 of 20 reads 100%.
        assertEquals("100%", ((TextView) row(list, 0).findViewById(R.id.txt_municion_stock_verde)).getText().toString());

        // Five cartridges used in a hunt at once: the 15 left shown as 75 % of the 20 bought, and stored.
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        // The header's dialog offers several actions; this entry opens the stock-movement screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_stock));
        // The movement screen is started by the list activity, not by the dialog.
        AddMovimientoStockActivity stock = next(municiones, AddMovimientoStockActivity.class);
        ((RadioButton) stock.findViewById(R.id.radioGroupAddMovimientoStockTipoMovimientoUpdate)).setChecked(true);
        // Subtype position 1 is the hunt-consumption kind that the movements list later names.
        pick(stock.findViewById(R.id.holder_movimiento_stock_subtipo_movimiento), 1);
        ((EditText) stock.findViewById(R.id.holder_nivel_stock_actual)).setText("15");
        // In update mode the typed level 15 is recorded as a consumption of 20 - 15 = 5.
        tap(stock.findViewById(R.id.add_movimiento_stock_btn));
        returnResult(stock, municiones);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txt_municion_cantidad)).getText().toString().endsWith(" 15"));
        assertEquals("75%", ((TextView) row(list, 0).findViewById(R.id.txt_municion_stock_verde)).getText().toString());
        // Only the ammunition record has "detalle", which skips movement records; its
        // cantidadDisponible must follow the new level.
        assertEquals(15, stored(email, "municionmobile").stream().filter(o -> o.has("detalle")).findFirst().get().get("cantidadDisponible").getAsInt());

        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_detalle));
        // The detail level 2 screen shows the single entry's model as typed.
        MunicionesDetalleNivel2Activity detalle = next(municiones, MunicionesDetalleNivel2Activity.class);
        assertEquals("Gamehead", ((TextView) detalle.findViewById(R.id.txt_municion_detalle_2_modelo)).getText().toString());

        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_editar));
        AddMunicionActivity edit = next(municiones, AddMunicionActivity.class);
        // The edit screen opens pre-filled from the stored ammunition.
        assertEquals("Sako", ((EditText) edit.findViewById(R.id.simple_form_campo1)).getText().toString());
        ((EditText) edit.findViewById(R.id.simple_form_campo2)).setText("Hammerhead");
        tap(edit.findViewById(R.id.simple_form_guardar));
        returnResult(edit, municiones);
        // The edited model is written over the same record, not into a new one.
        assertEquals("Hammerhead", stored(email, "municionmobile").get(0).get("modelo").getAsString());
        // Editing must not add a second row to the list.
        assertEquals(1, list.getAdapter().getItemCount());

        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_stock));
        stock = next(municiones, AddMovimientoStockActivity.class);
        ((RadioButton) stock.findViewById(R.id.radioGroupAddMovimientoStockTipoMovimientoAdd)).setChecked(true);
        // The same subtype position is used for the addition.
        pick(stock.findViewById(R.id.holder_movimiento_stock_subtipo_movimiento), 1);
        ((EditText) stock.findViewById(R.id.holder_movimiento_cantidad_aniadi)).setText("10");
        // In add mode the typed 10 is added to the current 15.
        tap(stock.findViewById(R.id.add_movimiento_stock_btn));
        returnResult(stock, municiones);
        // 15 + 10 = 25 left.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txt_municion_cantidad)).getText().toString().endsWith(" 25"));
        assertEquals("100%", ((TextView) row(list, 0).findViewById(R.id.txt_municion_stock_verde)).getText().toString()); // the entry is the last acquisition
        // The stored available quantity follows the addition: 25.
        assertEquals(25, stored(email, "municionmobile").stream().filter(o -> o.has("detalle")).findFirst().get().get("cantidadDisponible").getAsInt());
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_ver_movimientos));
        MovimientosMunicionActivity movimientos = next(municiones, MovimientosMunicionActivity.class);
        // Row 1 is the earlier consumption of 5; row 0 is the later addition of 10.
        View consumo = row(movimientos.findViewById(R.id.lvMovimientoMunicion), 1);
        assertEquals("Consumo en cacería", ((TextView) consumo.findViewById(R.id.txt_movimiento_municion_tipo)).getText().toString());
        assertEquals("- 5", ((TextView) consumo.findViewById(R.id.txt_movimiento_municion_cantidad)).getText().toString());
        // The expected date is formatted with the app's own formatter for today, so the check does
        // not depend on locale.
        assertEquals(GlobalCustomUtil.getDateFormat(movimientos, new Date()), ((TextView) consumo.findViewById(R.id.txt_movimiento_municion_fecha)).getText().toString());
        // The entry's quantity changed: sent, and its row shows it.
        tap(row(movimientos.findViewById(R.id.lvMovimientoMunicion), 0).findViewById(R.id.txt_accion_sugerida));
        // The suggested-action text on the addition's row opens its edit screen.
        EditMovimientoStockActivity cambio = next(movimientos, EditMovimientoStockActivity.class);
        ((EditText) cambio.findViewById(R.id.holder_movimiento_cantidad)).setText("12");
        // The addition's quantity changes from 10 to 12.
        tap(cambio.findViewById(R.id.edit_movimiento_stock_btn));
        // The movements list refreshes from the edit screen's result.
        returnResult(cambio, movimientos);
        assertEquals("+ 12", ((TextView) row(movimientos.findViewById(R.id.lvMovimientoMunicion), 0).findViewById(R.id.txt_movimiento_municion_cantidad)).getText().toString());
        // The changed movement is stored with quantity 12.
        assertTrue(stored(email, "municionmobile").stream().anyMatch(o -> o.has("movimientosMunicionId") && o.get("cantidad").getAsInt() == 12));
        // Reopened from the Gestor row, the list reads the ammunition as the server answers it.
        gestorRow(home, R.id.layMuniciones);
        // This is a second list activity; the variable list still points at the first one, which
        // the deletion below uses.
        RecyclerView reabierta = next(home, MunicionesActivity.class).findViewById(R.id.lvMunicion);
        // The reopened list still reads 25 and 100%, as asserted.
        assertTrue(((TextView) row(reabierta, 0).findViewById(R.id.txt_municion_cantidad)).getText().toString().endsWith(" 25"));
        assertEquals("100%", ((TextView) row(reabierta, 0).findViewById(R.id.txt_municion_stock_verde)).getText().toString());

        // The deletion goes through the first list, whose adapter is polled below.
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_borrar));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        // Deletion finishes asynchronously, so the store is polled until no ammunition record
        // remains.
        waitUntil("the ammunition deleted", () -> stored(email, "municionmobile").stream().noneMatch(o -> o.has("detalle")));
        // The first list's adapter empties once the deletion is applied.
        waitUntil("the list emptied", () -> list.getAdapter().getItemCount() == 0);
    }

    /**
     * Switching modes on the stock screen must not let a quantity typed in the other mode leak
     * into the result.
     */
    @Test
    public void stockLevelKeptAfterAQuantityTypedInAddMode() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layMuniciones);
        MunicionesActivity municiones = next(home, MunicionesActivity.class);
        tap(fabMain(municiones));
        AddMunicionActivity add = next(municiones, AddMunicionActivity.class);
        pick(add.findViewById(R.id.simple_form_selector), 1);
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Sako");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("Gamehead");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText(".308 Win");
        ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("20");
        // Same ammunition as in the round trip: 20 bought.
        tap(add.findViewById(R.id.simple_form_guardar));
        returnResult(add, municiones);
        RecyclerView list = municiones.findViewById(R.id.lvMunicion);

        // The level typed, then 3 typed to add, then back to the level left at 15: the stock becomes 15.
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_stock));
        AddMovimientoStockActivity stock = next(municiones, AddMovimientoStockActivity.class);
        ((RadioButton) stock.findViewById(R.id.radioGroupAddMovimientoStockTipoMovimientoUpdate)).setChecked(true);
        ((EditText) stock.findViewById(R.id.holder_nivel_stock_actual)).setText("15");
        ((RadioButton) stock.findViewById(R.id.radioGroupAddMovimientoStockTipoMovimientoAdd)).setChecked(true);
        ((EditText) stock.findViewById(R.id.holder_movimiento_cantidad_aniadi)).setText("3");
        ((RadioButton) stock.findViewById(R.id.radioGroupAddMovimientoStockTipoMovimientoUpdate)).setChecked(true);
        // The subtype is picked after all the mode switches, with update mode left checked.
        pick(stock.findViewById(R.id.holder_movimiento_stock_subtipo_movimiento), 1);
        // The 3 typed in add mode must be ignored; the level 15 applies.
        tap(stock.findViewById(R.id.add_movimiento_stock_btn));
        returnResult(stock, municiones);
        // 15, not 15 + 3 and not 20 + 3.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txt_municion_cantidad)).getText().toString().endsWith(" 15"));
        // The stored available quantity agrees with the list.
        assertEquals(15, stored(email, "municionmobile").stream().filter(o -> o.has("detalle")).findFirst().get().get("cantidadDisponible").getAsInt());
    }

    /**
     * Two entries merge into one row, one is deleted, and the row's stock must then follow only
     * the entry that is left.
     */
    @Test
    public void stockOfTheEntryLeftInAGroupAfterDeletingTheOtherIsShown() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layMuniciones);
        MunicionesActivity municiones = next(home, MunicionesActivity.class);
        for (String marca : new String[] {"Sako", "Norma"}) { // same type and calibre: one row of two entries
            tap(fabMain(municiones));
            AddMunicionActivity add = next(municiones, AddMunicionActivity.class);
            // Both entries get the same type position; the model field is left untyped.
            pick(add.findViewById(R.id.simple_form_selector), 1);
            ((EditText) add.findViewById(R.id.simple_form_campo1)).setText(marca);
            ((EditText) add.findViewById(R.id.simple_form_campo3)).setText(".308 Win");
            ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("20");
            tap(add.findViewById(R.id.simple_form_guardar));
            returnResult(add, municiones);
        }
        RecyclerView list = municiones.findViewById(R.id.lvMunicion);
        // Two entries of 20 in one row: 20 + 20 = 40.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txt_municion_cantidad)).getText().toString().endsWith(" 40"));

        // One entry deleted from the group's own list: the group, down to the other entry, is listed once.
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        // A row holding two entries opens the level 1 list of its entries, not the action dialog.
        MunicionesDetalleNivel1Activity entradas = next(municiones, MunicionesDetalleNivel1Activity.class);
        // The first entry's header opens its own action dialog, which here leads to deletion.
        tap(row(entradas.findViewById(R.id.lvDetallesMunicion), 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_borrar));
        // Deletion needs the generic confirmation dialog's accept button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        // The group list refreshes from the entries screen's result.
        returnResult(entradas, municiones);
        // The group is still listed, once.
        assertEquals(1, list.getAdapter().getItemCount());
        View grupo = row(list, 0);
        // Only the remaining entry's 20 is left.
        assertTrue(((TextView) grupo.findViewById(R.id.txt_municion_cantidad)).getText().toString().endsWith(" 20"));

        // Its stock set to 15 of its 20: the list shows 15, 75 %.
        tap(grupo.findViewById(R.id.lay_cabecera));
        // The single-entry row now opens the action dialog again instead of the entries list.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_municion_stock));
        AddMovimientoStockActivity stock = next(municiones, AddMovimientoStockActivity.class);
        ((RadioButton) stock.findViewById(R.id.radioGroupAddMovimientoStockTipoMovimientoUpdate)).setChecked(true);
        pick(stock.findViewById(R.id.holder_movimiento_stock_subtipo_movimiento), 1);
        ((EditText) stock.findViewById(R.id.holder_nivel_stock_actual)).setText("15");
        // The level is set to 15, as in the round trip.
        tap(stock.findViewById(R.id.add_movimiento_stock_btn));
        returnResult(stock, municiones);
        // 15 left after setting the level.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.txt_municion_cantidad)).getText().toString().endsWith(" 15"));
        // The percentage uses the remaining entry's 20 rather than the former 40: 15 / 20 = 75%.
        assertEquals("75%", ((TextView) row(list, 0).findViewById(R.id.txt_municion_stock_verde)).getText().toString());
    }
}
