/*
 * Orders EventoFuturo instances for sorting by desde, then hasta, then estadoEventoId, each
 * descending, with events lacking a date placed after those with one. The two constructor flags
 * pick a branch, but both branches apply the same rules; the first flag wins when both are set.
 * With both flags false every pair compares as 0, so a stable sort keeps the input order.
 */
package com.weldarel.dianary.Managers.Modelo;

import java.util.Comparator;

public class EventoFuturoComparator implements Comparator<EventoFuturo> {

	private boolean useEventosEnCursoComparator;
	private boolean useProximosEventosComparator;

	public EventoFuturoComparator(boolean useEventosEnCursoComparator, boolean useProximosEventosComparator) {
		this.useEventosEnCursoComparator = useEventosEnCursoComparator;
		this.useProximosEventosComparator = useProximosEventosComparator;
	}

	@Override
	public int compare(EventoFuturo futuro, EventoFuturo otroFuturo) {
		if (useEventosEnCursoComparator) {
			// A date rule compares the dates when both events have one; an event without the date
			// sorts after one with it, and only two events without it go on to the next rule.
			if (futuro.getDesde() != null && otroFuturo.getDesde() != null) {
				// The arguments are swapped to sort descending: desde on day 5 against day 2 gives
				// a negative result, so the day-5 event comes first.
				return otroFuturo.getDesde().compareTo(futuro.getDesde());
			} else if (futuro.getDesde() != null || otroFuturo.getDesde() != null) {
				return futuro.getDesde() == null ? 1 : -1;
			} else if (futuro.getHasta() != null && otroFuturo.getHasta() != null) {
				return otroFuturo.getHasta().compareTo(futuro.getHasta());
			} else if (futuro.getHasta() != null || otroFuturo.getHasta() != null) {
				return futuro.getHasta() == null ? 1 : -1;
			} else if (futuro.getEstadoEventoId() != otroFuturo.getEstadoEventoId()) {
				return Long.compare(otroFuturo.getEstadoEventoId(), futuro.getEstadoEventoId());
			}
		} else if (useProximosEventosComparator) {
			// Reached only when the first flag is false; the rules match those in the branch
			// above.
			if (futuro.getDesde() != null && otroFuturo.getDesde() != null) {
				return otroFuturo.getDesde().compareTo(futuro.getDesde());
			} else if (futuro.getDesde() != null || otroFuturo.getDesde() != null) {
				return futuro.getDesde() == null ? 1 : -1;
			} else if (futuro.getHasta() != null && otroFuturo.getHasta() != null) {
				return otroFuturo.getHasta().compareTo(futuro.getHasta());
			} else if (futuro.getHasta() != null || otroFuturo.getHasta() != null) {
				return futuro.getHasta() == null ? 1 : -1;
			} else if (futuro.getEstadoEventoId() != otroFuturo.getEstadoEventoId()) {
				return Long.compare(otroFuturo.getEstadoEventoId(), futuro.getEstadoEventoId());
			}
		}

		return 0;
	}

}
