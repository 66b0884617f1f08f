/*
 * Gson-mapped holder for one participant, with a cazadorId, an amigoId, a name and plain
 * accessors. The JSON keys match the field names, and absent keys leave the ids at 0 and nombre
 * null.
 */
package com.weldarel.dianary.Managers.JSONModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParticipanteOjeoJSON implements Serializable{

	@SerializedName("cazadorId")
	private long cazadorId;
	@SerializedName("amigoId")
	private long amigoId;
	@SerializedName("nombre")
	private String nombre;
	
	public long getAmigoId() {
		return amigoId;
	}
	public long getCazadorId() {
		return cazadorId;
	}
	public String getNombre() {
		return nombre;
	}
	public void setAmigoId(long amigoId) {
		this.amigoId = amigoId;
	}
	public void setCazadorId(long cazadorId) {
		this.cazadorId = cazadorId;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
}
