/*
 * Collects the parameters of an alta-venta request (merchant code, terminal, order, tipo, date,
 * estado, processing system, currency, amounts, location and product list) and copies them into an
 * AltaVentaDTO when constructed. The class also wraps a caller-supplied text in a MensajeDTO,
 * signs it and serializes it with Gson. Before sending, errorIsParametersValid checks the fields
 * and returns a BackupException for the first problem, or null. Both generateJSON and
 * errorIsParametersValid read the boolean PeticionFromLoginTrans from the LoginTrans shared
 * preferences, so context must be set before either runs. Outside that mode both also need
 * terminalData with a user.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSDateQueryResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSGenericLibraryData;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.AltaVentaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.DataProductoVenta;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;

import java.util.List;

public class RedCLSAltaVentaDTO extends RedCLSGenericLibraryData {
    /**
     * Used to read the LoginTrans preferences and passed to the user getters; if it is null,
     * generateJSON and errorIsParametersValid fail on their first line.
     */
    private Context context;
    private RedCLSTerminalData terminalData;
    /**
     * Built once in each constructor from the arguments. The setters below change only this
     * class's fields, not this DTO, so later edits reach it only if setAltaVentaDTO replaces it.
     */
    private AltaVentaDTO altaVentaDTO;
    private String fuc;
    private int terminal;
    private String order;
    private int tipo;
    private long fechaVenta;
    private char estado;
    private char sistema_procesa;
    private int moneda;
    private double importe_inicial;
    private double importe_sinIva;
    private double descuento;
    private double importe_propina;
    private double importe_final;
    private double latitud;
    private double longitud;
    private List<DataProductoVenta> listaProductos;
    
    /**
     * Stores every argument and copies all of them except context and terminalData into a new
     * AltaVentaDTO.
     */
    public RedCLSAltaVentaDTO(Context context, RedCLSTerminalData terminalData, String fuc, int terminal, String order,
                              int tipo, long fechaVenta, char estado, char sistema_procesa, int moneda, double importe_inicial,
                              double importe_sinIva, double descuento, double importe_propina, double importe_final,
                              double latitud, double longitud, List<DataProductoVenta> listaProductos) {

        this.context = context;
        this.terminalData = terminalData;
        this.fuc = fuc;
        this.terminal = terminal;
        this.order = order;
        this.tipo = tipo;
        this.fechaVenta = fechaVenta;
        this.estado = estado;
        this.sistema_procesa = sistema_procesa;
        this.moneda = moneda;

        this.importe_inicial = importe_inicial;
        this.importe_sinIva = importe_sinIva;
        this.descuento = descuento;
        this.importe_propina = importe_propina;
        this.importe_final = importe_final;
        this.latitud = latitud;
        this.longitud = longitud;
        this.listaProductos = listaProductos;

        altaVentaDTO = new AltaVentaDTO();
        altaVentaDTO.setFuc(fuc);
        altaVentaDTO.setTerminal(terminal);
        altaVentaDTO.setOrder(order);
        altaVentaDTO.setTipo(tipo);
        altaVentaDTO.setFechaVenta(fechaVenta);
        altaVentaDTO.setEstado(estado);
        altaVentaDTO.setSistema_procesa(sistema_procesa);
        altaVentaDTO.setMoneda(moneda);
        altaVentaDTO.setImporte_inicial(importe_inicial);
        altaVentaDTO.setImporte_final(importe_final);
        altaVentaDTO.setListaProductos(listaProductos);
        altaVentaDTO.setImporte_sinIva(importe_sinIva);
        altaVentaDTO.setDescuento(descuento);
        altaVentaDTO.setImporte_propina(importe_propina);
        altaVentaDTO.setLatitud(latitud);
        altaVentaDTO.setLongitud(longitud);
    }

    /**
     * Shorter form: importe_sinIva, descuento, importe_propina, latitud and longitud stay at 0.0
     * in this object, and their DTO setters are not called.
     */
    public RedCLSAltaVentaDTO(Context context, RedCLSTerminalData terminalData, String fuc, int terminal, String order,
                              int tipo, long fechaVenta, char estado, char sistema_procesa, int moneda,
                              double importe_inicial, double importe_final,
                              List<DataProductoVenta> listaProductos) {
        this.context = context;
        this.terminalData = terminalData;
        this.fuc = fuc;
        this.terminal = terminal;
        this.order = order;
        this.tipo = tipo;
        this.fechaVenta = fechaVenta;
        this.estado = estado;
        this.sistema_procesa = sistema_procesa;
        this.moneda = moneda;
        this.importe_inicial = importe_inicial;
        this.importe_final = importe_final;
        this.listaProductos = listaProductos;

        this.altaVentaDTO = new AltaVentaDTO();
        altaVentaDTO.setFuc(fuc);
        altaVentaDTO.setTerminal(terminal);
        altaVentaDTO.setOrder(order);
        altaVentaDTO.setTipo(tipo);
        altaVentaDTO.setFechaVenta(fechaVenta);
        altaVentaDTO.setEstado(estado);
        altaVentaDTO.setSistema_procesa(sistema_procesa);
        altaVentaDTO.setMoneda(moneda);
        altaVentaDTO.setImporte_inicial(importe_inicial);
        altaVentaDTO.setImporte_final(importe_final);
        altaVentaDTO.setListaProductos(listaProductos);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public String generateXML() {
        // No XML form is built; callers always get null.
        return null;
    }

    //JSON
    public String generateJSON(String texto) {
        // True only when the stored PeticionFromLoginTrans preference is true; false when the key
        // is absent.
        boolean enLT=false;
        SharedPreferences prefs = this.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
        enLT = prefs.getBoolean("PeticionFromLoginTrans",false);

        Gson gson = new Gson();
        MensajeDTO mensajeDTO = new MensajeDTO();
        mensajeDTO.setMensaje(texto);
        String firma;
        String JSON = null;

        // In LoginTrans mode the text alone is signed. Otherwise the signed string is the text
        // followed directly, with no separators, by the app license, device identifier, app
        // bundle, activation code and user signature; e.g. text "T" with values
        // "L","D","B","A","S" gives "TLDBAS".
        if (enLT) {
            firma = mensajeDTO.getMensaje();
        }
        else {
            firma = mensajeDTO.getMensaje() +
                    RedCLSConfigurationLibrary.getAppLicense() +
                    this.terminalData.getUser().getUniqueDispositiveIdentifier(this.getContext()) +
                    this.terminalData.getUser().getAppBundle(this.getContext()) +
                    this.terminalData.getUser().getActivationCode(this.getContext()) +
                    this.terminalData.getUserSignature();
        }

        try {
            //en LT se firma con la libreria whitebox, si no con SHA
            if (enLT) {
                // The static manager context is overwritten with this object's context. Its files
                // directory gives the libWhitebox.so path that is passed to signMessage along with
                // the text.
                RedCLSMerchantConfigurationManager.context = this.context;
                firma  = RedCLSEnrollmentLibrary.signMessage(RedCLSMerchantConfigurationManager.context.getFilesDir().getPath()+ "/libWhitebox.so",
                        firma);}
            else
                firma = BackupCommonUtils.SHA((firma));

            // The signature is stored in the same MensajeDTO as the text, so the serialized JSON
            // carries both fields.
            mensajeDTO.setFirma(firma);
            JSON = gson.toJson(mensajeDTO);
        } catch (RedCLSCifradoException e) {
            // On a RedCLSCifradoException an error response object is constructed here, and JSON
            // is never assigned, so the method returns null; callers must check for it.
            new RedCLSDateQueryResponse(new RedCLSProcesoErroneoException(e, "Error in encryption signatura", 1008));

        }

        return JSON;
    }

    // Validation
    public BackupException errorIsParametersValid() {
        // Returns null when every check passes; otherwise returns the error for the first failing
        // check, in this order: fuc, authenticated user (outside LoginTrans), terminal, order,
        // tipo, estado, sistema_procesa, fechaVenta, listaProductos, importe_inicial,
        // importe_final.
        BackupException isValid = null;

        boolean enLT=false;
        SharedPreferences prefs = this.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
        enLT = prefs.getBoolean("PeticionFromLoginTrans",false);

        if (this.fuc == null || this.fuc.isEmpty()) {
            isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FUC);
        } else {
            //tiene que estar con authenicate, salvo en caso de ser LT
            if (!enLT) {
                // Outside LoginTrans mode the user must have both an activation code and a
                // signature. If either is missing the method returns at once, with the terminal
                // error code and a message naming the field.
                String userActivationCode = this.terminalData.getUser().getActivationCode(this.getContext());
                String userSignature = this.terminalData.getUserSignature();

                //Verificamos el usuario con el que estamos autenticados:
                if (userActivationCode == null || userActivationCode.isEmpty()) {
                    return new BackupException("Parametro incorrecto terminal:userActivationCode", BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL.getErrCode());
                }
                if (userSignature == null || userSignature.isEmpty()) {
                    return new BackupException("Parametro incorrecto terminal:userSignature", BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL.getErrCode());
                }
            }
            //validamos resto de parámetros
            int terminal = this.getTerminal();
            String order = this.getOrder();
            int tipo = this.getTipo();
            double importe_inicial = this.getImporte_inicial();
            double importe_final = this.getImporte_final();
            long fechaVenta = this.getFechaVenta();
            List<DataProductoVenta> listaProductos = this.getListaProductos();

            // The checks form an else-if chain, so only the first failing field is reported; e.g.
            // terminal 0 reports the terminal error even if order is also empty.
            if (terminal < 1) {
                isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL);
            } else if (order.isEmpty()) {
                isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_ORDER);
            } else if (tipo < 1) {
                isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_TIPO);

            } else if (!Character.isLetter(this.getEstado())) {
                // estado must be a letter character; a digit or symbol fails.
                isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_ESTADO);

            } else if (!Character.isDigit(this.getSistema_procesa())) {
                // sistema_procesa must be a digit character such as '1'. Anything else gives the
                // generic indeterminate code with a message naming the field.
                isValid = new BackupException("Error en dato: sistema_procesa", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());

            } else if (fechaVenta <= 0) {
                // fechaVenta must be positive; zero or negative fails.
                isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FECHAVENTA);

            } else if (listaProductos.isEmpty()) {
                // Only an empty product list fails; the list's contents are not inspected.
                isValid = new BackupException("Error en dato: listaProductos", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());

            } else if (importe_inicial == 0) {
                // Only an exact 0.0 is rejected, so negative amounts pass. importe_sinIva,
                // descuento, importe_propina, moneda and the location are not checked at all.
                isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_IMPORTEINICIAL);

            } else if (importe_final == 0) {
                isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_IMPORTEFINAL);
            }
        }
        return isValid;
    }

    public int getTerminal() {
        return terminal;
    }

    public String getOrder() {
        return order;
    }

    public int getTipo() {
        return tipo;
    }

    public double getImporte_inicial() {
        return importe_inicial;
    }

    public double getImporte_final() {
        return importe_final;
    }

    public List<DataProductoVenta> getListaProductos() {
        return listaProductos;
    }

    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    public void setTerminalData(RedCLSTerminalData terminalData) {
        this.terminalData = terminalData;
    }

    /**
     * Returns the DTO built at construction or set later, not one rebuilt from the current field
     * values.
     */
    public AltaVentaDTO getAltaVentaDTO() {
        return altaVentaDTO;
    }

    public void setAltaVentaDTO(AltaVentaDTO altaVentaDTO) {
        this.altaVentaDTO = altaVentaDTO;
    }

    public String getFuc() {
        return fuc;
    }

    public int getMoneda() {
        return moneda;
    }

    public double getImporte_sinIva() {
        return importe_sinIva;
    }

    public double getImporte_propina() {
        return importe_propina;
    }

    public double getDescuento() {
        return descuento;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public void setFuc(String fuc) {
        this.fuc = fuc;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public long getFechaVenta() {
        return fechaVenta;
    }

    public void setFechaVenta(long fechaVenta) {
        this.fechaVenta = fechaVenta;
    }

    public char getEstado() {
        return estado;
    }

    public void setEstado(char estado) {
        this.estado = estado;
    }

    public void setMoneda(int moneda) {
        this.moneda = moneda;
    }

    public void setImporte_inicial(double importe_inicial) {
        this.importe_inicial = importe_inicial;
    }

    public void setImporte_sinIva(double importe_sinIva) {
        this.importe_sinIva = importe_sinIva;
    }

    public void setImporte_propina(double importe_propina) {
        this.importe_propina = importe_propina;
    }

    public void setImporte_final(double importe_final) {
        this.importe_final = importe_final;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setListaProductos(List<DataProductoVenta> listaProductos) {
        this.listaProductos = listaProductos;
    }

    public char getSistema_procesa() {
        return sistema_procesa;
    }

    public void setSistema_procesa(char sistema_procesa) {
        this.sistema_procesa = sistema_procesa;
    }
}
