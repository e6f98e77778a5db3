/*
 * A plain data holder for one modifier entry with public fields, and no behaviour beyond resetting
 * them.
 */
package icg.telecomanda.bussiness.entities;

public class TMinutaModif {
    public int NUMMODIF;
    public String DESCRIPCION;
    public double INCPRECIO;
    public int CODMODIF;
    public int CODARTICULO;
    public int ORDEN;
    public int NIVEL;
    public int ESARTICULO;
    public double DOSIS;
    public double UNIDADES;
    public double UDSELABORACION; //Unidades de elaboración
    public boolean ANULADO;
    public double INCPRECIOBASE;
    public int DIVISION;
    public boolean PORDOSIS;
    public int NUMPARTES;
    public double INCPRECIOSINDIVS;
    public int IDLINEAMODIFMINUTA;
    public int CODFORMATO;
    public String HORAMARCHADO;
    public boolean DEPLUGIN;
    public boolean PORPESO;
    public boolean MARCHADO;//indica si el modificador tambien esta marchado
    public int ORDENORG;
    public String FECHAORDENARETENER;
    public boolean DEVUELTO;
    public boolean CONTROLARUNIDADES;
    public int CONSUMADIC;
    public int NUMCONSUMICIONES;
    public int IMPCONSUMICIONES;
    public String GUIDMODIF;

    /**
     * The constructor runs clear(), so a new instance starts with every number at zero, every flag
     * false and every string empty rather than null.
     */
    public TMinutaModif() {
        clear();
    }

    /**
     * clear() resets every field to the same defaults the constructor gives, so one instance can
     * be reused for another modifier without leftover values. The three String fields become empty
     * text instead of null, so code that calls methods on them right after a reset does not hit a
     * NullPointerException. Any field added to the class must also be reset here, or it keeps its
     * old value across reuse.
     */
    public void clear() {
        NUMMODIF = 0;
        DESCRIPCION = "";
        INCPRECIO = 0;
        CODMODIF = 0;
        CODARTICULO = 0;
        ORDEN = 0;
        NIVEL = 0;
        ESARTICULO = 0;
        DOSIS = 0.0;
        UNIDADES = 0.0;
        ANULADO = false;
        INCPRECIOBASE = 0.0;
        DIVISION = 0;
        PORDOSIS = false;
        UDSELABORACION = 0.0;
        NUMPARTES = 0;
        INCPRECIOSINDIVS = 0.0;
        IDLINEAMODIFMINUTA = 0;
        CODFORMATO = 0;
        HORAMARCHADO = "";
        DEPLUGIN = false;
        PORPESO = false;
        MARCHADO = false;
        ORDENORG = 0;
        FECHAORDENARETENER = "";
        DEVUELTO = false;
        CONTROLARUNIDADES = false;
        CONSUMADIC = 0;
        NUMCONSUMICIONES = 0;
        IMPCONSUMICIONES = 0;
        GUIDMODIF = "";
    }
}
