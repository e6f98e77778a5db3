/*
 * Records seller attendance check-ins and check-outs in the seller store, finding the seller by
 * id, password or RFID card. Each id-based operation reads the seller's registered flag and flips
 * it only when the change is valid, returning an enum code. The lookup methods map a -1 id to
 * TPASSWORDNOTFOUND before delegating to the id-based methods.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.dao.interfaces.ISellerDao;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.ITimeClockControlModel;

import java.io.IOException;
import java.sql.SQLException;

import org.xmlpull.v1.XmlPullParserException;

public class TimeClockControlModel extends BaseModel implements ITimeClockControlModel {
    
    @Inject
    private TelecomandaConfig configtelecomanda;
    @Inject
    private ISellerDao daoSeller;

    /**
     * Any exception while reading the terminal settings is treated as attendance control being
     * disabled.
     */
    @Override
    public Boolean isEnabled() {
       try {
            return configtelecomanda.getTerminalTypeSettings().isWorkWithPresenceCheck();         
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Only a seller who is not yet registered gets registered; a second check-in returns
     * TSELLERREGISTERED and changes nothing.
     */
    @Override
    public TResultCheckin checkInById(int sellerId) throws Exception {        
        boolean result = this.daoSeller.getSellerRegistered(sellerId);
        if (!result){
            this.daoSeller.setSellerRegistered(sellerId, true,null);
            return TResultCheckin.TCHECKINOK;
        } else {
            return TResultCheckin.TSELLERREGISTERED;
        }
    }
    
    /**
     * A lookup result of -1 means no seller has that password. For a found seller it returns
     * TCHECKINOK whatever checkInById reports.
     */
    @Override
    public TResultCheckin checkInByPassword(String password) throws Exception {
        int sellerId = this.daoSeller.getIdSellerByPassRegistry(password);            
        if (sellerId == -1) {
            return TResultCheckin.TPASSWORDNOTFOUND;
        }
        else {
            checkInById(sellerId);
            return TResultCheckin.TCHECKINOK;
        }
    }
    
    /**
     * Mirror of checkInById: only a registered seller is unregistered, otherwise it returns
     * TSELLERNOTREGISTERED.
     */
    @Override
    public TResultCheckout checkOutById(int sellerId) throws Exception {        
        boolean result = this.daoSeller.getSellerRegistered(sellerId);
        if (result){
            this.daoSeller.setSellerRegistered(sellerId, false,null);
            return TResultCheckout.TCHECKOUTOK;
        } else {
            return TResultCheckout.TSELLERNOTREGISTERED;
        }
    }
    
    /**
     * Passes checkOutById's result through, so a known but unregistered seller yields
     * TSELLERNOTREGISTERED.
     */
    @Override
    public TResultCheckout checkOutByPassword(String password) throws Exception {        
        int sellerId = this.daoSeller.getIdSellerByPassRegistry(password);            
        if (sellerId == -1) {
            return TResultCheckout.TPASSWORDNOTFOUND;
        }
        else {
            return checkOutById(sellerId);
        }
    }   
    
    /**
     * Same as the password check-in but finds the seller by card id; an unknown card also reports
     * TPASSWORDNOTFOUND.
     */
    @Override
    public TResultCheckin checkInByRFID(String idcard) throws SQLException, EICGException, IOException, XmlPullParserException, Exception { 
        int sellerId = this.daoSeller.getIdSellerByRFIDRegistry(idcard);            
        if (sellerId == -1) {
            return TResultCheckin.TPASSWORDNOTFOUND;
        }
        else {
            checkInById(sellerId);
            return TResultCheckin.TCHECKINOK;
        }
    }
    
    @Override
    public TResultCheckout checkOutByRFID(String idcard) throws SQLException, IOException, XmlPullParserException, EICGException, Exception {        
        int sellerId = this.daoSeller.getIdSellerByRFIDRegistry(idcard);            
        if (sellerId == -1) {
            return TResultCheckout.TPASSWORDNOTFOUND;
        }
        else {
            return checkOutById(sellerId);
        }
    }
}
