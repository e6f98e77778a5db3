/*
 * Turn contract in which every method may throw ConnectionException. It exposes the current Turn
 * and its id, the Turn list, and a default sale rate for a turn and an ESellType.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.types.ESellType;

import java.util.List;

public interface ITurnsModel {
    Turn getCurrentTurn() throws ConnectionException;
    List<Turn> getListaTurnos() throws ConnectionException;
    int getCurrentTurnId() throws ConnectionException;
    int getDefaultSaleRate(int turnId, ESellType type) throws ConnectionException;
    /**
     * Takes a caller-supplied TicketDefaultLine list and returns void, so any result comes back
     * through that list or through other state.
     */
    void loadPerTurnTicketDefaults(int filtroTurno, List<TicketDefaultLine> lineas) throws ConnectionException;
}
