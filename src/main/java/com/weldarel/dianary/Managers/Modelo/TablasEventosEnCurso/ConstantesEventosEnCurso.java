/*
 * Holds four lists of catalogue entries for ongoing events: markers, post moments, armada types
 * and tiradero types. Each list has a typed getter and setter. The fields are raw `List` and
 * public, so the typed getters only cast what was stored, with no check of the element types.
 * `Serializable` lets the whole holder be passed or stored in one piece. `toString` prints all
 * four lists.
 */
package com.weldarel.dianary.Managers.Modelo.TablasEventosEnCurso;

import java.io.Serializable;
import java.util.List;

public class ConstantesEventosEnCurso implements Serializable {
    /**
     * Getters return these same list objects without copying, so a change made by a caller through
     * a returned list is seen by every other holder of this object.
     */
    public List tipoMarcador;
    public List momentosPuesto;
    public List tiposArmada;
    public List tiposTiradero;

    public List<MomentoPuesto> getMomentosPuesto() {
        return momentosPuesto;
    }

    public List<MarcadorJSON> getTipoMarcador() {
        return tipoMarcador;
    }

    public List<TipoArmada> getTiposArmada() {
        return tiposArmada;
    }

    public List<TipoTiradero>  getTiposTiradero() {
        return tiposTiradero;
    }

    public void setMomentosPuesto(List<MomentoPuesto> momentosPuesto) {
        this.momentosPuesto = momentosPuesto;
    }

    public void setTipoMarcador(List<MarcadorJSON> tipoMarcador) {
        this.tipoMarcador = tipoMarcador;
    }

    public void setTiposArmada(List<TipoArmada> tiposArmada) {
        this.tiposArmada = tiposArmada;
    }

    public void setTiposTiradero(List<TipoTiradero> tiposTiradero) {
        this.tiposTiradero = tiposTiradero;
    }

    @Override
    public String toString() {
        // Each list prints through its own `toString`, so the element classes' `toString` methods
        // decide the output, and a null list prints as "null".
        return "ConstantesEventosEnCurso{" +
                "tipoMarcador=" + tipoMarcador +
                ", momentosPuesto=" + momentosPuesto +
                ", tiposArmada=" + tiposArmada +
                ", tiposTiradero=" + tiposTiradero +
                '}';
    }
}
