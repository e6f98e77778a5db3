/*
 * Pairs the printable lines of a subtotal, held as one String, with an InfoFormasPagoGrecia
 * object. Both are set together by the constructor and can be replaced later through the setters.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.accessors.InfoFormasPagoGrecia;

public class SubtotalResponse extends BaseEntity {
    private static final long serialVersionUID = -8563606732094308817L;

    private String LineasAImprimir;
    public void setLineasAImprimir(String lineasAImprimir){
        LineasAImprimir = lineasAImprimir;
    }
    public String getLineasAImprimir(){
        return LineasAImprimir;
    }

    private InfoFormasPagoGrecia infoFormasPagoGrecia;
    public void setInfoFormasPagoGrecia(InfoFormasPagoGrecia aInfoFormasPagoGrecia) {
        this.infoFormasPagoGrecia = aInfoFormasPagoGrecia;
    }
    public InfoFormasPagoGrecia getInfoFormasPagoGrecia() {
        return infoFormasPagoGrecia;
    }

    /**
     * Assigns the fields directly rather than through the setters and checks neither argument, so
     * either one may be stored as null.
     */
    public SubtotalResponse(String aLineasAImprimir, InfoFormasPagoGrecia aInfoFormasPagoGrecia){
        LineasAImprimir = aLineasAImprimir;
        infoFormasPagoGrecia = aInfoFormasPagoGrecia;
    }
}
