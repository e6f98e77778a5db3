/*
 * Works out which shift (turn) is active for the terminal and loads its data through the turn DAO.
 * A turn fixed in the terminal settings takes precedence. Otherwise, when shifts are enabled, the
 * DAO picks a turn from today's weekday and the current date and time, and -1 signals no turn.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ITurnDao;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;
import icg.telecomanda.bussiness.types.ESellType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TurnsModel implements ITurnsModel {
 
    @Inject
    private TelecomandaConfig configuration;
    
    @Inject
    private ITurnDao turndao;

    /**
     * Returns -1 when shifts are disabled, without looking at the fixed turn.
     */
    @Override
    public int getCurrentTurnId() throws ConnectionException {
        if(configuration.getTerminalTypeSettings().isWorkWithShifts()) {
            if(configuration.getTerminalTypeSettings().getTurnoFijado() != null) return configuration.getTerminalTypeSettings().getTurnoFijado().getTurnId();

            // Día de la semana con lunes = 1 y domingo = 7
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
            // Calendar numbers Sunday 1 to Saturday 7, so subtracting one gives Monday 1 through
            // Saturday 6 and Sunday 0, which is remapped to 7; for example, Wednesday is 4 - 1 =
            // 3.
            if(day == 0) day = 7;
            
            return turndao.getTurnId(day, new Date());
        }
        else {
            return -1;
        }
    }

    @Override
    public int getDefaultSaleRate(int turnId, ESellType sellType) throws ConnectionException {
        return turndao.getDefaultSaleRate(turnId, sellType);
    }
    
    /**
     * Checks the fixed turn itself, so a fixed turn is used even when shifts are disabled. A
     * negative id, such as the -1 for disabled shifts, gives null.
     */
    @Override
    public Turn getCurrentTurn() throws ConnectionException{
        int currentTurn;
        if(configuration.getTerminalTypeSettings().getTurnoFijado() != null) currentTurn = configuration.getTerminalTypeSettings().getTurnoFijado().getTurnId();
        else currentTurn = getCurrentTurnId();
        
        if(currentTurn < 0) return null;
        
        return turndao.loadTurn(currentTurn);
    }

    /**
     * Appends to the caller's list rather than replacing it, so entries already there stay.
     */
    @Override
    public void loadPerTurnTicketDefaults(int turnId, List<TicketDefaultLine> perTurnTicketDefaults) throws ConnectionException{
        perTurnTicketDefaults.addAll(turndao.loadPerTurnTicketDefaults(turnId));
    }    

    @Override
    public List<Turn> getListaTurnos() throws ConnectionException {
        return turndao.getListaTurnos();
    }
}
