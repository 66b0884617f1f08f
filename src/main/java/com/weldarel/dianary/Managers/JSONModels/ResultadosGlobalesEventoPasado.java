/*
 * Holds one row of result data as Gson-mapped fields: two boolean flags, four counters, a total,
 * and a name together with an id. The class stores whatever it receives. The total is not derived
 * from the counters, and the flags do not change how any other field is read or written here.
 * Missing keys leave the flags false and the numbers 0, and the name null.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultadosGlobalesEventoPasado implements Serializable {
    /**
     * Just a stored boolean. Any special treatment of rows where it is true, such as skipping the
     * name, happens in code that consumes this object.
     */
    @SerializedName("rowTotal")
    private boolean rowTotal;

    @SerializedName("macho")
    private boolean macho;

    /**
     * The four counters are independent ints, and their sum is not compared with total anywhere in
     * this class.
     */
    @SerializedName("numeroOros")
    private int numeroOros;

    @SerializedName("numeroPlatas")
    private int numeroPlatas;

    @SerializedName("numeroBronces")
    private int numeroBronces;

    @SerializedName("numeroSelectivos")
    private int numeroSelectivos;

    /**
     * Stored as given, not recomputed. With counters 1, 2, 3 and 4, total still holds whatever
     * value the JSON or setter supplied.
     */
    @SerializedName("total")
    private int total;

    /**
     * The name and the id are separate fields. The name may be null while the id is set, or the id
     * 0 while the name is present.
     */
    @SerializedName("subespecieCinegeticaNombre")
    private String subespecieCinegeticaNombre;

    @SerializedName("subespecieCinegeticaId")
    private long subespecieCinegeticaId;

    public boolean isRowTotal() {
        return rowTotal;
    }

    public void setRowTotal(boolean rowTotal) {
        this.rowTotal = rowTotal;
    }

    public boolean isMacho() {
        return macho;
    }

    public void setMacho(boolean macho) {
        this.macho = macho;
    }

    public int getNumeroOros() {
        return numeroOros;
    }

    public void setNumeroOros(int numeroOros) {
        this.numeroOros = numeroOros;
    }

    public int getNumeroPlatas() {
        return numeroPlatas;
    }

    public void setNumeroPlatas(int numeroPlatas) {
        this.numeroPlatas = numeroPlatas;
    }

    public int getNumeroBronces() {
        return numeroBronces;
    }

    public void setNumeroBronces(int numeroBronces) {
        this.numeroBronces = numeroBronces;
    }

    public int getNumeroSelectivos() {
        return numeroSelectivos;
    }

    public void setNumeroSelectivos(int numeroSelectivos) {
        this.numeroSelectivos = numeroSelectivos;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getSubespecieCinegeticaNombre() {
        return subespecieCinegeticaNombre;
    }

    public void setSubespecieCinegeticaNombre(String subespecieCinegeticaNombre) {
        this.subespecieCinegeticaNombre = subespecieCinegeticaNombre;
    }

    public long getSubespecieCinegeticaId() {
        return subespecieCinegeticaId;
    }

    public void setSubespecieCinegeticaId(long subespecieCinegeticaId) {
        this.subespecieCinegeticaId = subespecieCinegeticaId;
    }

    /**
     * The name is wrapped in single quotes, while the numbers and flags print bare.
     */
    @Override
    public String toString() {
        return "ResultadosGlobalesEventoPasado{" +
                "rowTotal=" + rowTotal +
                ", macho=" + macho +
                ", numeroOros=" + numeroOros +
                ", numeroPlatas=" + numeroPlatas +
                ", numeroBronces=" + numeroBronces +
                ", numeroSelectivos=" + numeroSelectivos +
                ", total=" + total +
                ", subespecieCinegeticaNombre='" + subespecieCinegeticaNombre + '\'' +
                ", subespecieCinegeticaId=" + subespecieCinegeticaId +
                '}';
    }
}
