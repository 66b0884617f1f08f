/*
 * Keeps, for one cotoId, the lastSentPosition and lastGetPositions timestamps; both start null,
 * and clearEstadisticasCompartirCazadores sets them back to null while keeping the id.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class EstadisticasCompartirCazadores implements Serializable {

	@SerializedName("cotoId")
	private long cotoId;
	@SerializedName("lastSentPosition")
	private Date lastSentPosition;
	@SerializedName("lastGetPositions")
	private Date lastGetPositions;

	/**
	 * The only constructor needs the id; Gson can still build instances without it, taking field
	 * values from the JSON.
	 */
	public EstadisticasCompartirCazadores(long idCoto) { this.cotoId = idCoto; }

	public void clearEstadisticasCompartirCazadores() {
		lastSentPosition = null;
		lastGetPositions = null;
	}

	public long getCotoId() {
		return cotoId;
	}

	public Date getLastGetPositions() {
		return lastGetPositions;
	}

	public Date getLastSentPosition() {
		return lastSentPosition;
	}

	public void setCotoId(long cotoId) {
		this.cotoId = cotoId;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that Date also change the value
	 * held here.
	 */
	public void setLastGetPositions(Date lastGetPositions) {
		this.lastGetPositions = lastGetPositions;
	}

	public void setLastSentPosition(Date lastSentPosition) {
		this.lastSentPosition = lastSentPosition;
	}

	@Override
	public String toString() {
		return "EstadisticasCompartirCazadores{" +
				"cotoId=" + cotoId +
				", lastSentPosition=" + lastSentPosition +
				", lastGetPositions=" + lastGetPositions +
				'}';
	}
}
