/*
 * Carries one product-management request, keeping its values both in its own fields and in a
 * GestionProductosDTO mirror that the constructors build and most setters keep in step.
 * errorIsParametersValid checks the values against the rules of the chosen accion (1, 2 or 3) and
 * returns the first problem found. For accion 1 and accion 2 it also resets some fields.
 * generateJSON takes an already-built content string, signs it and serializes it with Gson. Both
 * methods read the boolean "PeticionFromLoginTrans" from the "LoginTrans" SharedPreferences. When
 * that flag is true, terminal credentials are neither validated nor mixed into the signed text.
 * Context must be set before either call, and terminalData too when the flag is false.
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
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;

/**
 * Extends RedCLSGenericLibraryData, overriding getContext and setContext so both generateJSON and
 * the terminal lookups use the context held here.
 */
public class RedCLSGestionProductosDTO extends RedCLSGenericLibraryData{

    private String fuc;
    /**
     * Only 1, 2 and 3 pass validation; the value picks which other fields are required and which
     * are reset.
     */
    private int accion;
    /**
     * Read only when the LoginTrans flag is false, for the activation code, user signature, device
     * identifier and bundle.
     */
    private RedCLSTerminalData terminalData;
    private int idProducto;
    private String nombre;
    private String descripcion;
    private int idCategoria;
    private String refProducto;
    private int idTipoMedida;
    private double importe;
    private int codMoneda;
    private int codIdioma;
    private double impOferta;
    private double porcentDescuento;
    private int pais;
    private int iva;
    private int idCategoriaNew;
    private String img64;
    /**
     * Used to read SharedPreferences and handed to the terminal user lookups, so it must be
     * non-null before validating or generating JSON.
     */
    private Context context;
    /**
     * Mirror of the request values, written by the constructors and by the setters that call into
     * it.
     */
    private GestionProductosDTO gestionProductosDTO;

    /**
     * Short form: codIdioma, impOferta, porcentDescuento, pais, iva and idCategoriaNew stay at the
     * Java default 0 in the fields and are not set on the mirror.
     */
    public RedCLSGestionProductosDTO(Context context,
                                     String fuc,
                                     int accion,
                                     RedCLSTerminalData terminalData,
                                     int idProducto,
                                     String nombre,
                                     String descripcion,
                                     int idCategoria,
                                     String refProducto,
                                     int idTipoMedida,
                                     double importe,
                                     int codMoneda,
                                     String img64){
        super();
        this.context = context;
        this.fuc = fuc;
        this.accion = accion;
        this.terminalData = terminalData;
        this.idProducto = idProducto;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.idCategoria = idCategoria;
        this.refProducto = refProducto;
        this.idTipoMedida = idTipoMedida;
        this.importe = importe;
        this.codMoneda = codMoneda;
        this.img64 = img64;
        // A fresh mirror is built here and filled from the same arguments, so the fields and the
        // DTO start with equal values.
        this.gestionProductosDTO = new GestionProductosDTO();
        this.gestionProductosDTO.setFuc(fuc);
        this.gestionProductosDTO.setAccion(accion);
        this.gestionProductosDTO.setIdProducto(idProducto);
        this.gestionProductosDTO.setNombre(nombre);
        this.gestionProductosDTO.setDescripcion(descripcion);
        this.gestionProductosDTO.setIdCategoria(idCategoria);
        this.gestionProductosDTO.setRefProducto(refProducto);
        this.gestionProductosDTO.setIdTipoMedida(idTipoMedida);
        this.gestionProductosDTO.setImporte(importe);
        this.gestionProductosDTO.setCodMoneda(codMoneda);
        this.gestionProductosDTO.setImg64(img64);
    }

    /**
     * Full form: every product field, including the optional ones left out of the short
     * constructor, is stored and copied into a newly built mirror.
     */
    public RedCLSGestionProductosDTO(Context context,
                                     String fuc,
                                     int accion,
                                     RedCLSTerminalData terminalData,
                                     GestionProductosDTO gestionProductosDTO,
                                     int idProducto,
                                     String nombre,
                                     String descripcion,
                                     int idCategoria,
                                     String refProducto,
                                     int idTipoMedida,
                                     double importe,
                                     int codMoneda,
                                     int codIdioma,
                                     double impOferta,
                                     double porcentDescuento,
                                     int pais,
                                     int iva,
                                     int idCategoriaNew,
                                     String img64){
        super();
        this.context = context;
        this.fuc = fuc;
        this.accion = accion;
        this.terminalData = terminalData;
        this.gestionProductosDTO = gestionProductosDTO;
        this.idProducto = idProducto;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.idCategoria = idCategoria;
        this.refProducto = refProducto;
        this.idTipoMedida = idTipoMedida;
        this.importe = importe;
        this.codMoneda = codMoneda;
        this.codIdioma = codIdioma;
        this.impOferta = impOferta;
        this.porcentDescuento = porcentDescuento;
        this.pais = pais;
        this.iva = iva;
        this.idCategoriaNew = idCategoriaNew;
        this.img64 = img64;
        this.gestionProductosDTO = new GestionProductosDTO();
        this.gestionProductosDTO.setFuc(fuc);
        this.gestionProductosDTO.setAccion(accion);
        this.gestionProductosDTO.setIdProducto(idProducto);
        this.gestionProductosDTO.setNombre(nombre);
        this.gestionProductosDTO.setDescripcion(descripcion);
        this.gestionProductosDTO.setIdCategoria(idCategoria);
        this.gestionProductosDTO.setRefProducto(refProducto);
        this.gestionProductosDTO.setIdTipoMedida(idTipoMedida);
        this.gestionProductosDTO.setImporte(importe);
        this.gestionProductosDTO.setCodMoneda(codMoneda);
        this.gestionProductosDTO.setCodIdioma(codIdioma);
        this.gestionProductosDTO.setImpOferta(impOferta);
        this.gestionProductosDTO.setPorcentDescuento(porcentDescuento);
        this.gestionProductosDTO.setPais(pais);
        this.gestionProductosDTO.setIva(iva);
        this.gestionProductosDTO.setIdCategoriaNew(idCategoriaNew);
        this.gestionProductosDTO.setImg64(img64);
    }

    @Override
    public String generateXML() {
        return null;
    }

    /**
     * Wraps contenido as the mensaje of a MensajeDTO, attaches a firma computed over it and
     * returns the Gson JSON of that object; returns null when signing throws
     * RedCLSCifradoException, because jsonResult is only assigned after a successful signature.
     */
    public String generateJSON(String contenido){
    SharedPreferences settings = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
    // Defaults to false when the key was never written, so the terminal-credential path is the
    // default.
    boolean PeticionFromLoginTrans = settings.getBoolean("PeticionFromLoginTrans", false);
    Gson gson = new Gson();
    MensajeDTO datos = new MensajeDTO();

    datos.setMensaje(contenido);

    String dummyConcatenation = "";

    // With the flag set, the signed text is just the message, so contenido "X" is signed as "X";
    // otherwise it is the message followed directly, with no separators, by the app license,
    // device identifier, app bundle, activation code and user signature, in that order.
    if (PeticionFromLoginTrans)
    dummyConcatenation = datos.getMensaje();
    else
    dummyConcatenation = datos.getMensaje()
                         + RedCLSConfigurationLibrary.getAppLicense()
                         + terminalData.getUser().getUniqueDispositiveIdentifier(getContext())
                         + terminalData.getUser().getAppBundle(getContext())
                         + terminalData.getUser().getActivationCode(getContext())
                         + terminalData.getUserSignature();

    String jsonResult = null;
    try {
    String signatura = null;
    if (PeticionFromLoginTrans){
    // The static context of RedCLSMerchantConfigurationManager is overwritten with this object's
    // context, which affects any other code reading that shared field.
    RedCLSMerchantConfigurationManager.context = context;
    // The signing library is expected as libWhitebox.so directly inside the app's private files
    // directory.
    String PathLibrary = RedCLSMerchantConfigurationManager.context.getFilesDir().getPath() + "/libWhitebox.so";
    signatura = RedCLSEnrollmentLibrary.signMessage(PathLibrary, dummyConcatenation);
    }else{
    // Without the flag, the firma is the BackupCommonUtils.SHA result over the concatenated text
    // instead of a library signature.
    signatura =  BackupCommonUtils.SHA(dummyConcatenation);
    }

    // The firma is set only after the signature is computed, so on an exception neither firma nor
    // jsonResult is filled.
    datos.setFirma(signatura);

    jsonResult = gson.toJson(datos);
    }catch( RedCLSCifradoException e){
    RedCLSDateQueryResponse errorMessage = null;
    errorMessage = new RedCLSDateQueryResponse(new RedCLSProcesoErroneoException(e, "Error in encryption signatura", 1008));
    }

    return jsonResult;

}


    /**
     * Returns null when the request is acceptable, otherwise a BackupException for the first
     * failed rule. The checks run in a fixed order: fuc, then accion, then the terminal
     * credentials (only when the flag is false), then the rules of the chosen action. Some
     * branches also change fields through the setters, so the mirror DTO is modified even when an
     * error is returned.
     */
    public BackupException errorIsParametersValid() {
        SharedPreferences settings = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
        boolean PeticionFromLoginTrans = settings.getBoolean("PeticionFromLoginTrans", false);

        BackupException error = null;
        if (fuc == null || fuc.isEmpty()){
            error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FUC);
            return error;
        }

        // Any accion outside 1 to 3, such as 0 or 4, is rejected here, before the terminal data is
        // touched.
        if (accion != 1 && accion != 2 && accion != 3){
            error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_ACCION);
            return error;
        }

        // Skipped when the request comes from LoginTrans, matching generateJSON, which leaves
        // these values out of the signed text in that case.
        if (!PeticionFromLoginTrans) {
            String terminalActivationCode  = terminalData.getUser().getActivationCode(getContext());
            String terminalSignature = terminalData.getUserSignature();
        if (terminalActivationCode == null || terminalActivationCode.isEmpty()){
            return new BackupException("Parametro incorrecto terminal:userActivationCode",
                                       BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL.getErrCode());
        }

        if (terminalSignature == null || terminalSignature.isEmpty()){
            return new BackupException("Parametro incorrecto terminal:userSignature",
                                       BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL.getErrCode());
        }
        }

        // Action 1 uses an else-if chain, so only the first failing field is reported. importe is
        // rejected only when it is exactly 0, and idTipoMedida 0 is accepted while -1 is not.
        if (accion == 1){
            if (idCategoria < 1){
                error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_IDCATEGORIA);
            } else if (nombre == null || nombre.isEmpty()) {
                error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_NOMBRE);
            } else if (descripcion == null || descripcion.isEmpty()) {
                error = new BackupException("Error en dato: descripcion", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            } else if (refProducto == null || refProducto.isEmpty()) {
                error = new BackupException("Error en dato: refProducto", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            } else if(idTipoMedida < 0){
                error = new BackupException("Error en dato: idTipoMedida", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
            } else if (importe == 0){
                error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_IMPORTE);
            }
            // idProducto is forced to 0 on both the field and the mirror whatever the check
            // result, so a caller-supplied id never travels with an action 1 request.
            setIdProducto(0);
            return error;
        }
        else if(accion == 2){
            // Action 2 needs only an idProducto of 1 or more; the resets below run even when that
            // check fails.
            if (idProducto < 1){
                error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_IDPRODUCTO);
            }
            /* todos los demas valores son opcionales */
            setIdCategoriaNew(0);
            setCodIdioma(0);
            setCodMoneda(0);
            setIdCategoria(0);
            setIdTipoMedida(0);
            setImporte(0d);
            setImpOferta(0d);
            setIva(0);
            setPorcentDescuento(0d);
            setPais(0);
            setImg64("");

            return error;
        }
        else if (accion == 3) {
            if (idProducto < 1) {
                error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_IDPRODUCTO);
                return error;
            }

            if (idCategoria < 1){
                error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_IDCATEGORIA);
                return error;
            }

            if (nombre == null || nombre.isEmpty()) {
                error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_NOMBRE);
                return error;
            }

            if (descripcion == null || descripcion.isEmpty()) {
                error = new BackupException("Error en dato: descripcion", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                return error;
            }

            if (refProducto == null || refProducto.isEmpty()) {
                error = new BackupException("Error en dato: refProducto", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                return error;
            }

            if(idTipoMedida < 0){
                error = new BackupException("Error en dato: idTipoMedida", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
                return error;
            }

            if (importe == 0){
                error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_IMPORTE);
                return error;
            }

            return error;
        }

        return error;
    }

    /**
     * Get accion
     * @return accion
     */

    public int getAccion() {
        // Each read copies accion into the mirror; setAccion changes only the field, so a changed
        // action reaches the DTO when this getter runs.
        gestionProductosDTO.setAccion(this.accion);
        return accion;
    }

    /**
     * Get codIdioma
     * @return codIdioma
     */

    public int getCodIdioma() {
        return codIdioma;
    }

    /**
     * Get codMoneda
     * @return codMoneda
     */
    public int getCodMoneda() {
        return codMoneda;
    }

    /**
     * Get context
     * @return context
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Get descripcion
     * @return descripcion
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Get fuc
     * @return fuc
     */
    public String getFuc() {
        return fuc;
    }

    /**
     * Get gestionProductosDTO
     * @return gestionProductosDTO
     */
    public GestionProductosDTO getGestionProductosDTO() {
        // Returns the live mirror; changes made through it are not reflected in this object's
        // fields or getters.
        return gestionProductosDTO;
    }

    /**
     * @param gestionProductosDTO the gestionProductosDTO to set
     */
    public void setGestionProductosDTO(GestionProductosDTO gestionProductosDTO) {
        // Replaces the mirror without copying the current field values into it; later setter calls
        // write to the new instance.
        this.gestionProductosDTO = gestionProductosDTO;
    }

    /**
     * Get idCategoria
     * @return idCategoria
     */
    public int getIdCategoria() {
        return idCategoria;
    }

    /**
     * Get idCategoriaNew
     * @return idCategoriaNew
     */
    public int getIdCategoriaNew() {
        return idCategoriaNew;
    }

    /**
     * Get idProducto
     * @return idProducto
     */
    public int getIdProducto() {
        return idProducto;
    }

    /**
     * Get idTipoMedida
     * @return idTipoMedida
     */
    public int getIdTipoMedida() {
        return idTipoMedida;
    }

    /**
     * Get img64
     * @return img64
     */
    public String getImg64() {
        return img64;
    }

    /**
     * Get impOferta
     * @return impOferta
     */
    public double getImpOferta() {
        return impOferta;
    }

    /**
     * Get importe
     * @return importe
     */
    public double getImporte() {
        return importe;
    }

    /**
     * Get iva
     * @return iva
     */
    public int getIva() {
        return iva;
    }

    /**
     * Get nombre
     * @return nombre
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * Get pais
     * @return pais
     */
    public int getPais() {
        return pais;
    }

    /**
     * Get porcentDescuento
     * @return porcentDescuento
     */
    public double getPorcentDescuento() {
        return porcentDescuento;
    }

    /**
     * Get refProducto
     * @return refProducto
     */
    public String getRefProducto() {
        return refProducto;
    }

    /**
     * Get terminalData
     * @return terminalData
     */
    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    /**
     * Set Accion
     * @param accion param to set
     */
    public void setAccion(int accion) {
        this.accion = accion;
    }

    /**
     * Set codIdioma
     * @param codIdioma param to set
     */
    public void setCodIdioma(int codIdioma) {
        // Like the other setters that touch the mirror, this writes the DTO and the field
        // together, so values changed after construction, including the validation resets, reach
        // the serialized object.
        gestionProductosDTO.setCodIdioma(codIdioma);
        this.codIdioma = codIdioma;
    }

    /**
     * Set codMoneda
     * @param codMoneda param to set
     */
    public void setCodMoneda(int codMoneda) {
        gestionProductosDTO.setCodMoneda(codMoneda);
        this.codMoneda = codMoneda;
    }

    /**
     * Set context
     * @param context param to set
     */
    @Override
    public void setContext(Context context) {
        // Changing the context also changes which SharedPreferences and terminal lookups the next
        // validation or JSON call will use.
        this.context = context;
    }

    /**
     * Set descripcion
     * @param descripcion param to set
     */
    public void setDescripcion(String descripcion) {
        gestionProductosDTO.setDescripcion(descripcion);
        this.descripcion = descripcion;
    }

    /**
     * Set fuc
     * @param fuc param to set
     */
    public void setFuc(String fuc) {
        gestionProductosDTO.setFuc(fuc);
        this.fuc = fuc;
    }

    /**
     * Set idCategoria
     * @param idCategoria param to set
     */
    public void setIdCategoria(int idCategoria) {
        gestionProductosDTO.setIdCategoria(idCategoria);
        this.idCategoria = idCategoria;
    }

    /**
     * Set idCategoriaNew
     * @param idCategoriaNew param to set
     */
    public void setIdCategoriaNew(int idCategoriaNew) {
        gestionProductosDTO.setIdCategoriaNew(idCategoriaNew);
        this.idCategoriaNew = idCategoriaNew;
    }

    /**
     * Set idProducto
     * @param idProducto param to set
     */
    public void setIdProducto(int idProducto) {
        gestionProductosDTO.setIdProducto(idProducto);
        this.idProducto = idProducto;
    }

    /**
     * Set idTipoMedida
     * @param idTipoMedida param to set
     */
    public void setIdTipoMedida(int idTipoMedida) {
        gestionProductosDTO.setIdTipoMedida(idTipoMedida);
        this.idTipoMedida = idTipoMedida;
    }

    /**
     * Set img64
     * @param img64 param to set
     */
    public void setImg64(String img64) {
        this.img64 = img64;
    }

    /**
     * Set impOferta
     * @param impOferta param to set
     */
    public void setImpOferta(double impOferta) {
        gestionProductosDTO.setImpOferta(impOferta);
        this.impOferta = impOferta;
    }

    /**
     * Set importe
     * @param importe param to set
     */
    public void setImporte(double importe) {
        gestionProductosDTO.setImporte(importe);
        this.importe = importe;
    }

    /**
     * Set iva
     * @param iva param to set
     */
    public void setIva(int iva) {
        gestionProductosDTO.setIva(iva);
        this.iva = iva;
    }

    /**
     * Set nombre
     * @param nombre param to set
     */
    public void setNombre(String nombre) {
        gestionProductosDTO.setNombre(nombre);
        this.nombre = nombre;
    }

    /**
     * Set pais
     * @param pais param to set
     */
    public void setPais(int pais) {
        gestionProductosDTO.setPais(pais);
        this.pais = pais;
    }

    /**
     * Set porcentDescuento
     * @param porcentDescuento param to set
     */
    public void setPorcentDescuento(double porcentDescuento) {
        gestionProductosDTO.setPorcentDescuento(porcentDescuento);
        this.porcentDescuento = porcentDescuento;
    }

    /**
     * Set refProducto
     * @param refProducto param to set
     */
    public void setRefProducto(String refProducto) {
        gestionProductosDTO.setRefProducto(refProducto);
        this.refProducto = refProducto;
    }

    /**
     * Set terminalData
     * @param terminalData param to set
     */
    public void setTerminalData(RedCLSTerminalData terminalData) {
        // Must be non-null when the LoginTrans flag is false, since validation and signing both
        // dereference its user data.
        this.terminalData = terminalData;
    }

}
