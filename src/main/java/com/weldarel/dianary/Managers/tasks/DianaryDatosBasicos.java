/*
 * Holds the settings for a basic-data sync as a Serializable, Gson-mapped bean: the time of the
 * last sync, a required-sync flag, a run-on-resume flag and six include flags. Every field has a
 * plain getter and setter except setRequiredSync, which also reaches the app-wide Controlador.
 * When that setter is given true, it asks the worker controller to run both the basic-data worker
 * and the main worker again.
 */
package com.weldarel.dianary.Managers.tasks;

import com.google.gson.annotations.SerializedName;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.workers.DianaryWorkerController;

import java.io.Serializable;
import java.util.Date;

public class DianaryDatosBasicos implements Serializable {

    @SerializedName("lastSync")
    private Date lastSync;

    @SerializedName("requiredSync")
    private boolean requiredSync;

    @SerializedName("includeMarcadoresAntiguos")
    private boolean includeMarcadoresAntiguos;

    @SerializedName("includePermisos")
    private boolean includePermisos;

    @SerializedName("includeSubespeciesCinegeticas")
    private boolean includeSubespeciesCinegeticas;

    @SerializedName("includeStats")
    private boolean includeStats;

    @SerializedName("includeEspeciesCazadasPorCazar")
    private boolean includeEspeciesCazadasPorCazar;

    @SerializedName("includeDondeHeCazado")
    private boolean includeDondeHeCazado;

    @SerializedName("executeOnResume")
    private boolean executeOnResume;


    /**
     * Copies all nine values as given, with no checks; lastSync may be null and is kept as null.
     */
    public DianaryDatosBasicos(Date lastSync, boolean requiredSync, boolean includeMarcadoresAntiguos, boolean includePermisos, boolean includeSubespeciesCinegeticas, boolean includeStats, boolean includeEspeciesCazadasPorCazar, boolean includeDondeHeCazado, boolean executeOnResume) {
        this.lastSync = lastSync;
        this.requiredSync = requiredSync;
        this.includeMarcadoresAntiguos = includeMarcadoresAntiguos;
        this.includePermisos = includePermisos;
        this.includeSubespeciesCinegeticas = includeSubespeciesCinegeticas;
        this.includeStats = includeStats;
        this.includeEspeciesCazadasPorCazar = includeEspeciesCazadasPorCazar;
        this.includeDondeHeCazado = includeDondeHeCazado;
        this.executeOnResume = executeOnResume;
    }

    public Date getLastSync() {
        return lastSync;
    }

    public boolean isExecuteOnResume() {
        return executeOnResume;
    }

    public boolean isIncludeDondeHeCazado() {
        return includeDondeHeCazado;
    }

    public boolean isIncludeEspeciesCazadasPorCazar() {
        return includeEspeciesCazadasPorCazar;
    }

    public boolean isIncludeMarcadoresAntiguos() {
        return includeMarcadoresAntiguos;
    }

    public boolean isIncludePermisos() {
        return includePermisos;
    }

    public boolean isIncludeStats() {
        return includeStats;
    }

    public boolean isIncludeSubespeciesCinegeticas() {
        return includeSubespeciesCinegeticas;
    }

    public boolean isRequiredSync() {
        return requiredSync;
    }

    public void setExecuteOnResume(boolean executeOnResume) {
        this.executeOnResume = executeOnResume;
    }

    public void setIncludeDondeHeCazado(boolean includeDondeHeCazado) {
        this.includeDondeHeCazado = includeDondeHeCazado;
    }

    public void setIncludeEspeciesCazadasPorCazar(boolean includeEspeciesCazadasPorCazar) {
        this.includeEspeciesCazadasPorCazar = includeEspeciesCazadasPorCazar;
    }

    public void setIncludeMarcadoresAntiguos(boolean includeMarcadoresAntiguos) {
        this.includeMarcadoresAntiguos = includeMarcadoresAntiguos;
    }

    public void setIncludePermisos(boolean includePermisos) {
        this.includePermisos = includePermisos;
    }

    public void setIncludeStats(boolean includeStats) {
        this.includeStats = includeStats;
    }

    public void setIncludeSubespeciesCinegeticas(boolean includeSubespeciesCinegeticas) {
        this.includeSubespeciesCinegeticas = includeSubespeciesCinegeticas;
    }

    public void setLastSync(Date lastSync) {
        this.lastSync = lastSync;
    }

    /**
     * Only true has a side effect: false just stores the flag and leaves any re-run flags already
     * set on the worker controller untouched.
     */
    public void setRequiredSync(boolean requiredSync) {
        this.requiredSync = requiredSync;
        if(requiredSync) {
            // The singleton's worker controller may be null; then only the field changes and no
            // re-run is requested.
            DianaryWorkerController dianaryWorkerController = com.weldarel.dianary.Controlador.getInstance().getDianaryWorkerController();
            if(dianaryWorkerController != null) {
                // Both re-run flags are raised together, so the basic-data worker and the main
                // worker each run again.
                dianaryWorkerController.setDatosBasicosWorkerRequiredReRun(true);
                dianaryWorkerController.setDianaryWorkerRequiredReRun(true);
            }
        }
    }

    /**
     * Lists every field for logging; lastSync appears through Date.toString, or as "null" when
     * unset.
     */
    @Override
    public String toString() {
        return "DianaryDatosBasicos{" +
                "lastSync=" + lastSync +
                ", requiredSync=" + requiredSync +
                ", includeMarcadoresAntiguos=" + includeMarcadoresAntiguos +
                ", includePermisos=" + includePermisos +
                ", includeSubespeciesCinegeticas=" + includeSubespeciesCinegeticas +
                ", includeStats=" + includeStats +
                ", includeEspeciesCazadasPorCazar=" + includeEspeciesCazadasPorCazar +
                ", includeDondeHeCazado=" + includeDondeHeCazado +
                ", executeOnResume=" + executeOnResume +
                '}';
    }
}
