/*
 * A promotion reference with a net amount and a tax amount; clear(), run by the constructor, sets
 * IDPROMOCION to -1.
 */
package icg.telecomanda.bussiness.entities;

public class TMinutaPromo {
    public int IDPROMOCION;
    public double IMPORTE;
    public double IMPORTEIVA;

    public TMinutaPromo() {
        clear();
    }

    public void clear() {
        IDPROMOCION = -1;
        IMPORTE = 0.0d;
        IMPORTEIVA = 0.0d;
    }
}
