/*
 * Holds one autocomplete entry that Gson maps from the JSON keys nombre, masInfo, id, showImage,
 * id2 and id3, and turns it into display text. toString joins nombre with masInfo in parentheses,
 * and formartMoreInfo strips a parenthesised part back out of such a string. Keys missing from the
 * JSON keep Java defaults: null, 0 or false.
 */
package com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class AutocompleteJSON {


    @SerializedName("nombre")
    private String nombre;

    @SerializedName("masInfo")
    private String masInfo;

    @SerializedName("id")
    private long id;

    @SerializedName("showImage")
    private boolean showImage;

    @SerializedName("id2")
    private long id2;

    @SerializedName("id3")
    private long id3;

    /**
     * Leaves id2 and id3 at 0 and showImage false. Neither constructor sets showImage, so only the
     * setter or Gson can change it.
     */
    public AutocompleteJSON(String nombre, String masInfo, long id){
        this.nombre = nombre;
        this.masInfo = masInfo;
        this.id = id;
    }

    public AutocompleteJSON(String nombre, String masInfo, long id, long id2, long id3){
        this.nombre = nombre;
        this.masInfo = masInfo;
        this.id = id;
        this.id2 = id2;
        this.id3 = id3;
    }

    /**
     * The greedy pattern removes everything from the first "(" to the last ")" on a line. So
     * "Ciervo (macho)" gives "Ciervo " with its trailing space kept, and "a (b) c (d)" gives "a ".
     * A null texto throws NullPointerException.
     */
    public static String formartMoreInfo(String texto) {
        Log.d("OJO", texto);
        Log.d("OJO", texto.replaceAll("\\(.*\\)", ""));
        return texto.replaceAll("\\(.*\\)", "");
    }

    @Override public String toString() {
        // Parentheses are added only when masInfo is non-null and non-empty. "Ciervo" with "macho"
        // gives "Ciervo (macho)", and with "" it gives "Ciervo".
        return this.nombre + ((this.masInfo != null && !"".equals(this.masInfo))? " (" + this.masInfo + ")" : "");
    }

    public long getId() {
        return id;
    }

    public long getId2() {
        return id2;
    }

    public long getId3() {
        return id3;
    }

    public String getMasInfo(){
        return this.masInfo;
    }

    public String getNombre() {
        return nombre;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId2(long id2) {
        this.id2 = id2;
    }

    public void setId3(long id3) {
        this.id3 = id3;
    }

    public void setMasInfo(String masInfo) {
        this.masInfo = masInfo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }
}
