/*
 * Holds a set of hunting statistics as plain fields that Gson fills from JSON and writes back to
 * JSON, each field bound to the key named in its SerializedName annotation. Counts are int,
 * durations long, and distances, costs and surface float, with one nested TopEstadisticasCommand
 * object carried alongside them. There is no logic beyond getters, setters and toString: nothing
 * is computed, checked or kept consistent between fields, so callers derive any totals or averages
 * themselves.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Has only the implicit no-argument constructor, so a new instance starts with every number at
 * zero and the nested object null until a setter or Gson assigns them.
 */
public class EstadisticasCommand implements Serializable {

	/**
	 * Each key string matches its field name, so renaming the Java field alone leaves the JSON
	 * unchanged, while editing the annotation string changes the key that is read and written; a
	 * field whose key is absent from the JSON stays at its default.
	 */
	@SerializedName("numeroCacerias")
	private int numeroCacerias;
	/**
	 * Kept as long, unlike the int counters, so summed durations have far more room before
	 * overflowing; no unit is fixed here and the value is stored as received.
	 */
	@SerializedName("duracionCacerias")
	private long duracionCacerias;
	/**
	 * Distances and costs are float, so large sums keep only about seven significant digits;
	 * compare them with a tolerance rather than ==.
	 */
	@SerializedName("distanciaPieCacerias")
	private float distanciaPieCacerias;
	@SerializedName("distanciaVehiculoCacerias")
	private float distanciaVehiculoCacerias;
	@SerializedName("costeCacerias")
	private float costeCacerias;
	@SerializedName("costeCaceriasOjeo")
	private float costeCaceriasOjeo;
	@SerializedName("costeCaceriasCazaMenorReclamo")
	private float costeCaceriasCazaMenorReclamo;
	@SerializedName("caceriasBlanco")
	private int caceriasBlanco;


	/**
	 * These int counters are independent, and nothing here keeps one from exceeding another, so a
	 * consumer computing a ratio such as numeroAciertos over numeroTiros must guard against a zero
	 * divisor itself.
	 */
	@SerializedName("piezasTiradas")
	private int piezasTiradas;
	@SerializedName("piezasCobradas")
	private int piezasCobradas;
	@SerializedName("piezasCazadas")
	private int piezasCazadas;
	@SerializedName("piezasGlobales")
	private int piezasGlobales;
	@SerializedName("numeroTiros")
	private int numeroTiros;
	@SerializedName("numeroAciertos")
	private int numeroAciertos;
	@SerializedName("numeroDobletes")
	private int numeroDobletes;
	@SerializedName("numeroTripletes")
	private int numeroTripletes;
	@SerializedName("numeroArmasUtilizadas")
	private int numeroArmasUtilizadas;
	@SerializedName("numeroAnimalesUtilizados")
	private int numeroAnimalesUtilizados;

	/**
	 * These are separate int, long and float fields from numeroCacerias and the other totals
	 * above, and nothing in the class ties their values together.
	 */
	@SerializedName("numeroCaceriasDistancia")
	private int numeroCaceriasDistancia;
	@SerializedName("duracionCaceriasDistancia")
	private long duracionCaceriasDistancia;
	@SerializedName("numeroCazadoresPuestos")
	private int numeroCazadoresPuestos;
	@SerializedName("numeroCazadoresMano")
	private int numeroCazadoresMano;
	@SerializedName("numeroCaceriasCazadoresMano")
	private int numeroCaceriasCazadoresMano;
	@SerializedName("superficieCazadaCacerias")
	private float superficieCazadaCacerias;
	@SerializedName("numeroCaceriasSuperficieCazada")
	private int numeroCaceriasSuperficieCazada;

	/**
	 * Null when the JSON lacks this key or no setter assigned it, so callers should check before
	 * reading from it; for Java serialization of this object to succeed, its type must also be
	 * Serializable.
	 */
	@SerializedName("topEstadisticasCommand")
	private TopEstadisticasCommand topEstadisticasCommand;

	/**
	 * Getters return the stored primitive values unchanged; a field that was never set reads as 0
	 * or 0.0 rather than signalling that the value is missing.
	 */
	public int getNumeroCacerias() {
		return numeroCacerias;
	}

	public long getDuracionCacerias() {
		return duracionCacerias;
	}

	public float getDistanciaPieCacerias() {
		return distanciaPieCacerias;
	}

	public float getDistanciaVehiculoCacerias() {
		return distanciaVehiculoCacerias;
	}

	public float getCosteCacerias() {
		return costeCacerias;
	}

	public float getCosteCaceriasOjeo() {
		return costeCaceriasOjeo;
	}

	public float getCosteCaceriasCazaMenorReclamo() {
		return costeCaceriasCazaMenorReclamo;
	}

	public int getCaceriasBlanco() {
		return caceriasBlanco;
	}

	public int getPiezasTiradas() {
		return piezasTiradas;
	}

	public int getPiezasCobradas() {
		return piezasCobradas;
	}

	public int getPiezasCazadas() {
		return piezasCazadas;
	}

	public int getPiezasGlobales() {
		return piezasGlobales;
	}

	public int getNumeroTiros() {
		return numeroTiros;
	}

	public int getNumeroAciertos() {
		return numeroAciertos;
	}

	public int getNumeroDobletes() {
		return numeroDobletes;
	}

	public int getNumeroTripletes() {
		return numeroTripletes;
	}

	public int getNumeroArmasUtilizadas() {
		return numeroArmasUtilizadas;
	}

	public int getNumeroAnimalesUtilizados() {
		return numeroAnimalesUtilizados;
	}

	public int getNumeroCaceriasDistancia() {
		return numeroCaceriasDistancia;
	}

	public long getDuracionCaceriasDistancia() {
		return duracionCaceriasDistancia;
	}

	public int getNumeroCazadoresPuestos() {
		return numeroCazadoresPuestos;
	}

	public int getNumeroCazadoresMano() {
		return numeroCazadoresMano;
	}

	public int getNumeroCaceriasCazadoresMano() {
		return numeroCaceriasCazadoresMano;
	}

	public float getSuperficieCazadaCacerias() {
		return superficieCazadaCacerias;
	}

	public int getNumeroCaceriasSuperficieCazada() {
		return numeroCaceriasSuperficieCazada;
	}

	/**
	 * Returns the held reference itself, so changes made through it are seen by every holder of
	 * this EstadisticasCommand.
	 */
	public TopEstadisticasCommand getTopEstadisticasCommand() {
		return topEstadisticasCommand;
	}

	/**
	 * Setters accept any value, negatives included, without validation, and Gson does not call
	 * them: it writes the fields directly, so logic added to a setter will not run during
	 * deserialization.
	 */
	public void setNumeroCacerias(int numeroCacerias) {
		this.numeroCacerias = numeroCacerias;
	}

	public void setDuracionCacerias(long duracionCacerias) {
		this.duracionCacerias = duracionCacerias;
	}

	public void setDistanciaPieCacerias(float distanciaPieCacerias) {
		this.distanciaPieCacerias = distanciaPieCacerias;
	}

	public void setDistanciaVehiculoCacerias(float distanciaVehiculoCacerias) {
		this.distanciaVehiculoCacerias = distanciaVehiculoCacerias;
	}

	public void setCosteCacerias(float costeCacerias) {
		this.costeCacerias = costeCacerias;
	}

	public void setCosteCaceriasOjeo(float costeCaceriasOjeo) {
		this.costeCaceriasOjeo = costeCaceriasOjeo;
	}

	public void setCosteCaceriasCazaMenorReclamo(float costeCaceriasCazaMenorReclamo) {
		this.costeCaceriasCazaMenorReclamo = costeCaceriasCazaMenorReclamo;
	}

	public void setCaceriasBlanco(int caceriasBlanco) {
		this.caceriasBlanco = caceriasBlanco;
	}

	public void setPiezasTiradas(int piezasTiradas) {
		this.piezasTiradas = piezasTiradas;
	}

	public void setPiezasCobradas(int piezasCobradas) {
		this.piezasCobradas = piezasCobradas;
	}

	public void setPiezasCazadas(int piezasCazadas) {
		this.piezasCazadas = piezasCazadas;
	}

	public void setPiezasGlobales(int piezasGlobales) {
		this.piezasGlobales = piezasGlobales;
	}

	public void setNumeroTiros(int numeroTiros) {
		this.numeroTiros = numeroTiros;
	}

	public void setNumeroAciertos(int numeroAciertos) {
		this.numeroAciertos = numeroAciertos;
	}

	public void setNumeroDobletes(int numeroDobletes) {
		this.numeroDobletes = numeroDobletes;
	}

	public void setNumeroTripletes(int numeroTripletes) {
		this.numeroTripletes = numeroTripletes;
	}

	public void setNumeroArmasUtilizadas(int numeroArmasUtilizadas) {
		this.numeroArmasUtilizadas = numeroArmasUtilizadas;
	}

	public void setNumeroAnimalesUtilizados(int numeroAnimalesUtilizados) {
		this.numeroAnimalesUtilizados = numeroAnimalesUtilizados;
	}

	public void setNumeroCaceriasDistancia(int numeroCaceriasDistancia) {
		this.numeroCaceriasDistancia = numeroCaceriasDistancia;
	}

	public void setDuracionCaceriasDistancia(long duracionCaceriasDistancia) {
		this.duracionCaceriasDistancia = duracionCaceriasDistancia;
	}

	public void setNumeroCazadoresPuestos(int numeroCazadoresPuestos) {
		this.numeroCazadoresPuestos = numeroCazadoresPuestos;
	}

	public void setNumeroCazadoresMano(int numeroCazadoresMano) {
		this.numeroCazadoresMano = numeroCazadoresMano;
	}

	public void setNumeroCaceriasCazadoresMano(int numeroCaceriasCazadoresMano) {
		this.numeroCaceriasCazadoresMano = numeroCaceriasCazadoresMano;
	}

	public void setSuperficieCazadaCacerias(float superficieCazadaCacerias) {
		this.superficieCazadaCacerias = superficieCazadaCacerias;
	}

	public void setNumeroCaceriasSuperficieCazada(int numeroCaceriasSuperficieCazada) {
		this.numeroCaceriasSuperficieCazada = numeroCaceriasSuperficieCazada;
	}

	public void setTopEstadisticasCommand(TopEstadisticasCommand topEstadisticasCommand) {
		this.topEstadisticasCommand = topEstadisticasCommand;
	}

	/**
	 * Lists every field in declaration order, with the nested object shown through its own
	 * toString or as null; the output is not JSON and Gson cannot read it back.
	 */
	@Override
	public String toString() {
		return "EstadisticasCommand{" +
				"numeroCacerias=" + numeroCacerias +
				", duracionCacerias=" + duracionCacerias +
				", distanciaPieCacerias=" + distanciaPieCacerias +
				", distanciaVehiculoCacerias=" + distanciaVehiculoCacerias +
				", costeCacerias=" + costeCacerias +
				", costeCaceriasOjeo=" + costeCaceriasOjeo +
				", costeCaceriasCazaMenorReclamo=" + costeCaceriasCazaMenorReclamo +
				", caceriasBlanco=" + caceriasBlanco +
				", piezasTiradas=" + piezasTiradas +
				", piezasCobradas=" + piezasCobradas +
				", piezasCazadas=" + piezasCazadas +
				", piezasGlobales=" + piezasGlobales +
				", numeroTiros=" + numeroTiros +
				", numeroAciertos=" + numeroAciertos +
				", numeroDobletes=" + numeroDobletes +
				", numeroTripletes=" + numeroTripletes +
				", numeroArmasUtilizadas=" + numeroArmasUtilizadas +
				", numeroAnimalesUtilizados=" + numeroAnimalesUtilizados +
				", numeroCaceriasDistancia=" + numeroCaceriasDistancia +
				", duracionCaceriasDistancia=" + duracionCaceriasDistancia +
				", numeroCazadoresPuestos=" + numeroCazadoresPuestos +
				", numeroCazadoresMano=" + numeroCazadoresMano +
				", numeroCaceriasCazadoresMano=" + numeroCaceriasCazadoresMano +
				", superficieCazadaCacerias=" + superficieCazadaCacerias +
				", numeroCaceriasSuperficieCazada=" + numeroCaceriasSuperficieCazada +
				", topEstadisticasCommand=" + topEstadisticasCommand +
				'}';
	}
}
