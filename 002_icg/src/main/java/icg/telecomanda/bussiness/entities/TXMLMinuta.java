/*
 * Holds one record as public mutable fields, plus two collections created with each instance,
 * which other code fills and reads directly; clear() runs the inherited reset and then returns
 * every scalar field to 0, false or an empty string.
 */
package icg.telecomanda.bussiness.entities;

public class TXMLMinuta extends TXMLGeneric {

    public int SALA;
    public int MESA;
    public int CODCLIENTE;
    public int IDMINUTA;
    public int CODTARIFA;
    public double PORCCARGO;
    public boolean OCUPADA;
    public boolean USADA;
    public boolean CONSUBTOTAL;
    public boolean CONRECARGO;
    public int COMENSALES;
    public String HORAINICIO;
    public int NUMERO;
    public String N;
    public int ORDENACTUAL;
    public int IMPRESIONES;
    public int ORDENFIJADO;
    public int IDTARJETA;
    public int CODVENDEDOR;
    public int ORDENMARCHADO;
    public String HORAMARCHADO;
    public String SUPEDIDO;
    public int IDHOTEL;
    public int TIPOTARJETA;
    public String ALIASTARJETA;
    public String ALIAS;
    public String ALIASESPERA;
    public boolean PREAUTORIZADA;
    public double SERVCARGO;
    public int TIPODELIVERY;
    public boolean CONNOTA;
    public int NUMEROFISCAL;
    public String HORACOCINA;
    public int IDMOTIVODTO;
    public String FECHAINI;
    public int CODDIRECCIONENVIO;
    public String SERIE;
    public String SERIEFISCAL;
    public String SERIEFISCAL2;
    public int NUMSERVICIO;
    public int DLYCODFP;
    public String CODPOSTAL;
    public boolean TARJETACONPLUGIN;
    public boolean TASAESPECIALCLIENTE;
    public double DTOANTESPROMOCIONAENA;
    public double CARGOSERVART;
    public double CARGOSANTESSERVART;
    public int IDMOTIVODTOANTESSERVART;
    public double DTOSERVART;
    public double IMPORTECARGOSERVART;
    public double IMPORTEDTOSERVART;
    public int CODVENDEDORXML;
    public int PUNTOSDTO;
    public boolean TASAESPECIAL;
    public double TOTALNETO;
    public String MOTIVODTOOBSERVACIONES;
    public int IDMOTIVOABONO;
    public boolean GARANTIZADO;
    public String OBSERVACIONES;

    /**
     * Created once per instance and not reassigned by this class, so code holding a reference
     * keeps seeing the same collection.
     */
    public TLMinutasLin lineas = new TLMinutasLin();
    public TLMinutasPromo promociones = new TLMinutasPromo();

    /**
     * Resets the scalar fields only; lineas and promociones are left as they are.
     */
    @Override
    public void clear() {
        // Runs the inherited reset first, so base-class state is cleared before this class's own
        // fields.
        super.clear();
        // Numbers go to 0 and flags to false, the values Java gives them on construction, so a
        // cleared instance matches a new one apart from the strings.
        SALA = 0;
        MESA = 0;
        CODCLIENTE = 0;
        CODTARIFA = 0;
        PORCCARGO = 0;
        OCUPADA = false;
        USADA = false;
        CONSUBTOTAL = false;
        CONRECARGO = false;
        COMENSALES = 0;
        // String fields become empty rather than null; an instance that has never been cleared
        // still holds null in them, since Java defaults object fields to null.
        HORAINICIO = "";
        SERIE = "";
        NUMERO = 0;
        N = "";
        ORDENACTUAL = 0;
        IMPRESIONES = 0;
        ORDENFIJADO = 0;
        IDTARJETA = 0;
        CODVENDEDOR = 0;
        ORDENMARCHADO = 0;
        HORAMARCHADO = "";
        SUPEDIDO = "";
        IDHOTEL = 0;
        TIPOTARJETA = 0;
        ALIASTARJETA = "";
        ALIAS = "";
        IDMINUTA = 0;
        ALIASESPERA = "";
        PREAUTORIZADA = false;
        SERVCARGO = 0;
        TIPODELIVERY = 0;
        CONNOTA = false;
        NUMEROFISCAL = 0;
        HORACOCINA = "";
        IDMOTIVODTO = 0;
        FECHAINI = "";
        CODDIRECCIONENVIO = 0;
        SERIEFISCAL = "";
        SERIEFISCAL2 = "";
        NUMSERVICIO = 0;
        DLYCODFP = 0;
        CODPOSTAL = "";
        TARJETACONPLUGIN = false;
        TASAESPECIALCLIENTE = false;
        DTOANTESPROMOCIONAENA = 0;
        CARGOSERVART = 0;
        CARGOSANTESSERVART = 0;
        IDMOTIVODTOANTESSERVART = 0;
        DTOSERVART = 0;
        IMPORTECARGOSERVART = 0;
        IMPORTEDTOSERVART = 0;
        CODVENDEDORXML = 0;
        PUNTOSDTO = 0;
        TASAESPECIAL = false;
        TOTALNETO = 0;
        MOTIVODTOOBSERVACIONES = "";
        IDMOTIVOABONO = 0;
        GARANTIZADO = false;
        OBSERVACIONES = "";

    }
}
