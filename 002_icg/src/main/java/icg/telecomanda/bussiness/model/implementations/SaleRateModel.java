/*
 * Works out which sale rate applies to a ticket's table. A rate already on the ticket header is
 * returned at once in three cases: shifts are off, shifts are on but opening a table does not
 * assign the shift rate, or the header marks the rate as fixed. Otherwise a chain of fallbacks
 * runs: the client rate, the default for the table type, the current shift's default, the table's
 * own rate, and the type default again. The DAO then checks the result, and getCurrentSaleRateId
 * applies all this to the selected ticket.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ICustomerDao;
import icg.telecomanda.bussiness.dao.interfaces.ISaleRateDao;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.model.interfaces.ISaleRateModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketSelectionModel;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;
import icg.telecomanda.bussiness.types.ESellType;

public class SaleRateModel extends BaseModel implements ISaleRateModel {

    @Inject
    private ISaleRateDao daoSaleRate;

    @Inject
    private ICustomerDao daoCustomer;
    
    @Inject
    private IRoomModel sala;
    
    @Inject
    private ITicketSelectionModel ticketSelectionModel;
    
    @Inject 
    private ITurnsModel turnos;
    
    @Inject
    private TelecomandaConfig config;
    
    
    @Override
    public int getTicketSaleRateId(Ticket tk) throws Exception {

    	int idMesa = -1;

    	// These early returns hand back the header rate without passing it to validateSaleRate.
    	// For example, header rate 3 with shifts off returns 3.
    	if (tk !=null && tk.getHeader().getSaleRate()!= null && tk.getHeader().getSaleRate().getRateId() >0 && !config.getTerminalTypeSettings().isWorkWithShifts()) {
    		return tk.getHeader().getSaleRate().getRateId();
    	}
    	else if (tk !=null && tk.getHeader().getSaleRate()!= null && tk.getHeader().getSaleRate().getRateId() >0 && config.getTerminalTypeSettings().isWorkWithShifts() && !config.getTerminalTypeSettings().isAssignShiftRateWhenOpenTable()) {
    		return tk.getHeader().getSaleRate().getRateId();
    	}
    	else if (tk !=null && tk.getHeader().getSaleRateFixed() && tk.getHeader().getSaleRate()!= null && tk.getHeader().getSaleRate().getRateId() >0) {
    		return tk.getHeader().getSaleRate().getRateId();
    	}

    	int rateId = -1;

    	// Makes up to five passes and stops as soon as a rate of 1 or more is found. If all five
    	// fail, the last value, possibly -1, still goes to validateSaleRate.
    	for(int i=0;(rateId<1) && (i<5);i++){

    		if (tk != null) {
    			// With a null ticket the table number stays -1 and the client step is skipped.
    			idMesa = tk.getId().getTableId().getTableNumber();
    		}
    		ESellType tableType= ESellType.MESA;

    		if (tk != null && tk.getHeader().getId().getClientId() >0){
    			// When the ticket has a client, the header rate is used if it is set and at least
    			// 1. Otherwise the client's rate comes from the customer DAO.
    			if (tk.getHeader().getSaleRate() != null && ((tk.getHeader().getSaleRate() == null) || (tk.getHeader().getSaleRate().getRateId() >=1)))
    				rateId = tk.getHeader().getSaleRate().getRateId();
    			else
    				rateId = daoCustomer.getSaleRateCustomer(tk.getHeader().getId().getClientId());
    		}

    		//si no encontramos el identificador de la tarifa por la opción 1, entonces
    		//la obtenemos por el tipo de mesa
    		if (rateId < 1) {
    			tableType = sala.getTableType(idMesa);
    			// Only BARRA and MESA have defaults, so any other table type leaves the rate
    			// unchanged here and in the later switch.
    			switch (tableType) {
    			case BARRA:
    				rateId = config.getTerminalTypeSettings().getDefaultRateBars();
    				break;
    			case MESA:
    				rateId = config.getTerminalTypeSettings().getDefaultRateTables();
    				break;
    			}
    		}

            //si no lo hemos encontrado por ningún método nos vamos al identificador de la tarifa por defecto.
            int turnoId = turnos.getCurrentTurnId();
            // The shift default is tried only when a shift is open, meaning the current turn id is
            // above 0.
            if (rateId < 1 && turnoId > 0) {
            	rateId = turnos.getDefaultSaleRate(turnoId, tableType);
            }
            
            //Seleccionamos el id de la tarifa en el caso de que esté configurado
            //sino por seguridad obtenemos la tarifa que se utiliza en aquella mesa
            if (rateId < 1) {
                rateId = sala.getSaleRateTable(idMesa);
            }

            if (rateId < 1) {
                switch (tableType) {
                case BARRA:
                    rateId = config.getTerminalTypeSettings().getDefaultRateBars();
                    break;
                case MESA:
                    rateId = config.getTerminalTypeSettings().getDefaultRateTables();
                    break;
                }
            }
    	}

    	// Every rate from the fallback chain passes through the DAO check before it is returned.
    	int validRateId = daoSaleRate.validateSaleRate(rateId);
    	return validRateId;
    }

    @Override
    public SaleRate getSaleRate(int id) throws ConnectionException {
        return daoSaleRate.getSaleRate(id);
    }

    @Override
    public int getCurrentSaleRateId() throws Exception {

    	int rateId = getTicketSaleRateId(ticketSelectionModel.getCurrentTicket());

        return rateId;
    }
}
