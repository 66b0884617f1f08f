/*
 * Displays PartidasPresupuestoJSON budget rows through SimpleItemAdapter. The subtitle shows
 * amount spent over amount budgeted in the profile's currency, and a tap branches on whether
 * anything has been spent, calling back into DetallePresupuestoActivity.
 */
package com.weldarel.dianary.Activity.Adapters;

import com.weldarel.dianary.Activity.DetallePresupuestoActivity;
import com.weldarel.dianary.Managers.Modelo.PartidasPresupuestoJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import java.util.List;

/**
 * Budget items: category with spent / budgeted amount; a tap lists the category's expenses
 * (showMoreInfo), or offers to add one when nothing is spent yet (showAddExpense).
 */
public class DetallePresupuestoAdapter extends SimpleItemAdapter<PartidasPresupuestoJSON> {

    private final DetallePresupuestoActivity activity;
    /**
     * May be null, in which case a fallback currency is used.
     */
    private final PerfilCazador perfilCazador;

    public DetallePresupuestoAdapter(DetallePresupuestoActivity activity, List<PartidasPresupuestoJSON> partidas, PerfilCazador perfilCazador) {
        super(partidas);
        this.activity = activity;
        this.perfilCazador = perfilCazador;
    }

    @Override
    protected String titulo(PartidasPresupuestoJSON item) {
        return item.getCategoriaIngresoGastoNombre();
    }

    @Override
    protected String subtitulo(PartidasPresupuestoJSON item) {
        // Without a profile the symbol "€" is used.
        String moneda = perfilCazador != null ? perfilCazador.getMonedaAbreviatura() : "€";
        // Both amounts use two decimals and the same currency, spent first and budgeted second.
        return GlobalCustomUtil.getNumberFormatWithAbreviatura(activity, 2, item.getComulatedImporte(), moneda) + " / "
                + GlobalCustomUtil.getNumberFormatWithAbreviatura(activity, 2, item.getImporte(), moneda);
    }

    @Override
    protected Runnable abrir(PartidasPresupuestoJSON item, int position) {
        return () -> {
            // Only a positive spent amount opens the expense list; zero, or a negative total,
            // offers to add an expense instead.
            if (item.getComulatedImporte() > 0) {
                activity.showMoreInfo(activity, perfilCazador, item);
            } else {
                activity.showAddExpense(activity, perfilCazador, item);
            }
        };
    }
}
