/*
 * Declares starting an automatic sale for a table id and repeating one.
 */
package icg.telecomanda.bussiness.controllers.automode;

public interface IAutoModeController {

    void NuevaVentaAuto(int idMesa);
    int RepetirVentaAuto();
    boolean getIsRepetirVenta();

}
