/*
 * One promotion entry for a line, with public amount fields. clear, which the constructor also
 * runs, sets IDPROMOCION to -1 and every other field to 0.
 */
package icg.telecomanda.bussiness.entities;

public class TMinutaLinPromo {
    public int IDPROMOCION;
    public double IMPORTEPROMOCION;
    public double IMPORTEPROMOCIONIVA;
    public double DTO;
    public double IMPORTEDTO;
    public double IMPORTEDTOIVA;
    public int SUBACCIONMM;

    public TMinutaLinPromo(){
        clear();
    }

     public void clear(){
        // Using -1 instead of 0 lets a blank entry be told apart from one whose promotion id was
        // set to 0.
        IDPROMOCION= -1;
        IMPORTEPROMOCION= 0;
        IMPORTEPROMOCIONIVA= 0;
        DTO= 0;
        IMPORTEDTO= 0;
        IMPORTEDTOIVA= 0;
        SUBACCIONMM= 0;
     }
}
