/*
 * A mutable record for one order line, with public fields for quantities, prices, tax codes, time
 * strings and status flags. Each line owns two child lists, modificadores and promociones, which
 * the constructor creates once and clear empties rather than replaces. TLMinutasLin creates lines
 * through AddLinea and hands them out by index, so callers write fields directly on the returned
 * object.
 */
package icg.telecomanda.bussiness.entities;

public class TMinutaLin {

    /**
     * clear resets IDLINEAMINUTA to 0 and GUIDLINEA to an empty string, so a cleared line holds
     * neither value until a caller sets it again.
     */
    public int IDLINEAMINUTA;
    public String GUIDLINEA;
    public int NUMLINEA;
    public String DESCRIPCION;
    public String REFERENCIA;
    public double UNIDADES;
    public double PRECIO;
    public double PRECIOIVA;
    public double PRECIODEFECTO;
    public double PRECIOCOSTE;
    public int CODTASA1;
    public int CODTASA2;
    public int CODTASAC;
    public int CODVENDEDOR;
    public int ORDEN;
    public int ORDENORG;
    public int CODARTICULO;
    public String TIPO;
    public int CODFORMATO;

    public boolean IMPRESO;
    public boolean ESMENU;
    public int CODMACRO;
    public int IDTALONARIO;

    /**
     * Created once per line, so a reference taken from here stays valid across clear, which only
     * empties the list.
     */
    public TLMinutasModif modificadores;
    /**
     * Holds this line's promotion entries; each new entry starts with IDPROMOCION -1.
     */
    public TLMinutasLinPromo promociones;
    public double PORCCARGO;
    public String HORA;
    public String FACTPORHORA;
    public int CODTARIFA;

    public boolean CERRADO;
    public int CONSUMADIC;
    public boolean DIVIDIDA;
    public boolean SERVIDO;
    public boolean MARCHADO;
    public String SORDERTIQUET;
    public int NORDERTIQUET;
    public String NUMRESERVA;
    public int NUMCONSUMICIONES;

    public String HORAMARCHADO;
    public String HORACOCINA;
    public int TIPODELIVERY;

    public boolean CAMBIOMESA;
    public boolean TASAESPECIAL;

    public boolean ENTRADAGENERADA;
    public boolean FACTPORFRANJA;
    public String IDENTRADA;
    public int TIPOTARJENTRADA;
    public double UDSABONADAS;
    public String  GUIDLINEAABONO;
    public int IMPCONSUMICIONES;
    public int   POSICIONIMPRESION;
    public boolean   ESTIPOABONO;

    public boolean ESREGALOMIXMATCH;
    public int IDMOTIVOABONO;
    public int CODFAVORITO;
    public int CODARTORG;

    public int CODFAMILIA;
    public String FECHAORDENARETENER;
    public boolean REGALOMENU;
    public double PRECIOCAMBIADO;
    public boolean CONSUBTOTAL;
    public boolean CONTROLARUNIDADES;
    public boolean ISPRECIO2;
    public int FAMILIAAENA;
    public double DTOANTESPROMOCIONAENA;
    public double IMPORTEANTESPROMOCIONAENA;
    public double IMPORTEIVAANTESPROMOCIONAENA;
    public int IDMOTIVODTO;
    public String MOTIVODTOOBSERVACIONES;
    public double DTOANTESSERVART;
    public int IDMOTIVODTOANTESSERVART;

    public double IMPORTEANTESPROMOCION;
    public double IMPORTEANTESPROMOCIONIVA;
    public double DTOANTESPROMOCION;
    public int TARIFAANTESPROMOCION;

    public boolean ACUMULADO;

    public String ORDERTICKETIMPSERIE;
    public int ORDERTICKETIMPNUMERO;

    /**
     * UNIDADESINI is separate from UNIDADES; clear resets both to 0, and nothing here keeps them
     * in step.
     */
    public double UNIDADESINI;


    /**
     * The child lists must exist before clear runs, because clear calls modificadores.clear() and
     * promociones.clear(); creating them after the call would throw NullPointerException.
     */
    public TMinutaLin(){
        modificadores = new TLMinutasModif();
        promociones = new TLMinutasLinPromo();
        clear();
    }

    /**
     * Resets every field: numbers to 0, flags to false and strings to empty rather than null, and
     * it empties both child lists. A field added to the class must also be reset here, or a line
     * reused after clear keeps its old value.
     */
    public void clear(){
        NUMLINEA= 0;
        CODARTICULO= 0;
        DESCRIPCION= "";
        UNIDADES= 0;
        PRECIO= 0;
        PRECIOIVA= 0;
        PRECIODEFECTO= 0;
        PRECIOCOSTE= 0;
        modificadores.clear();
        CODTASA1= 0;
        CODTASA2= 0;
        ORDEN= 0;
        CODVENDEDOR= 0;
        CODFORMATO= 0;
        CODMACRO= 0;
        TIPO= "";
        IMPRESO= false ;
        ESMENU= false  ;
        PORCCARGO= 0;
        HORA= "";
        REFERENCIA= "";
        FACTPORHORA= "";
        CERRADO= false  ;
        CONSUMADIC= 0;
        CODFAMILIA= 0;
        DIVIDIDA= false  ;
        SERVIDO= false  ;
        SORDERTIQUET= "";
        NORDERTIQUET= 0;
        NUMRESERVA= "";
        IDTALONARIO= 0;
        CODTARIFA= 0;
        promociones.clear();
        IDLINEAMINUTA= 0;
        FAMILIAAENA= 0;
        IDMOTIVODTO= 0;
        IDENTRADA= "";
        TIPOTARJENTRADA= 0;
        HORAMARCHADO= "";
        UDSABONADAS= 0;
        TASAESPECIAL= false  ;
        CAMBIOMESA= false;
        HORACOCINA= "";
        GUIDLINEA= "";
        ESTIPOABONO= false  ;
        ENTRADAGENERADA= false;
        FACTPORFRANJA= false;
        GUIDLINEAABONO= "";
        POSICIONIMPRESION= 0;
        ESREGALOMIXMATCH= false;
        TIPODELIVERY= 0;
        IDMOTIVOABONO= 0;
        NUMCONSUMICIONES= 0;
        ISPRECIO2= false;
        CODFAVORITO= 0;
        CODARTORG= 0;
        DTOANTESPROMOCIONAENA= 0;
        IMPORTEANTESPROMOCIONAENA= 0;
        IMPORTEIVAANTESPROMOCIONAENA= 0;
        DTOANTESSERVART= 0;
        IDMOTIVODTOANTESSERVART= 0;
        REGALOMENU= false;
        MARCHADO= false;
        ORDENORG= 0;
        FECHAORDENARETENER= "";
        PRECIOCAMBIADO= 0;
        CONSUBTOTAL= false;
        CONTROLARUNIDADES= false;
        UNIDADESINI= 0;
        ACUMULADO= false;
        MOTIVODTOOBSERVACIONES= "";
        ORDERTICKETIMPSERIE= "";
        ORDERTICKETIMPNUMERO= 0;
        IMPCONSUMICIONES = 0;
        CODTASAC=0;
        IMPORTEANTESPROMOCION=0;
        IMPORTEANTESPROMOCIONIVA=0;
        DTOANTESPROMOCION=0;
        TARIFAANTESPROMOCION=0;
      
    }
}
