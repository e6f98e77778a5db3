/*
 * Holds the result of a call, including a nested TXMLSetMinutaDirecta.
 */
package icg.telecomanda.bussiness.entities;

public class TPluginResponse {
    public String msg;
    public boolean ejecucionOk;
    public boolean accionsiincorrecta;
    public int fo;
    public String serie;
    public int numero;
    public String n;
    public TXMLSetMinutaDirecta XMLMinuta;

    public TPluginResponse(){
        msg = "";
        // ejecucionOk starts true, so a response counts as successful unless something sets it to
        // false.
        ejecucionOk = true;
        accionsiincorrecta = false;
        fo = 0;
        serie = "";
        numero = 0;
        n = "";
        XMLMinuta = new TXMLSetMinutaDirecta();
    }
}
