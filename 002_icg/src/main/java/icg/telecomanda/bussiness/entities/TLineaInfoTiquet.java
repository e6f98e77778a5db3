/*
 * A flat record with public fields for one ticket info line; the constructor and clear both reset
 * the numbers to 0 and Descripcion to an empty string.
 */
package icg.telecomanda.bussiness.entities;

public class TLineaInfoTiquet {
    public int NumLinea;
    public int CodArticulo;
    public String Descripcion;
    public double Unidades;
    public double Precio;
    public double PrecioIva;
    public double Dto;

   public TLineaInfoTiquet(){
        clear();
    }

   public void clear(){
        NumLinea= 0;
        CodArticulo= 0;
        Descripcion= "";
        Unidades= 0;
        Precio= 0;
        PrecioIva= 0;
        Dto= 0;
    }

}
