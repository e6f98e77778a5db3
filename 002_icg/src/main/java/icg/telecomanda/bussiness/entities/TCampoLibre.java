/*
 * A name and value pair in public fields, both reset to empty strings on construction and by
 * clear.
 */
package icg.telecomanda.bussiness.entities;

public class TCampoLibre {
    public String Nombre;
    public String Valor;

    public TCampoLibre(){
        clear();
    }

    public void clear(){
        Nombre = "";
        Valor = "";
    }
}
