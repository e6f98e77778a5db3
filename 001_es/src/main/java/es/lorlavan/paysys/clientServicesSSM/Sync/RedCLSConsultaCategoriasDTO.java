/*
 * Holds the parameters of a category query (fuc, idCategoria, codIdioma and catPadre) and copies
 * them into a ConsultaCategoriaDTO when constructed. generateJSON wraps a caller-supplied text in
 * a MensajeDTO with a signature and serializes it with Gson. errorIsParametersValid checks fuc
 * and, outside LoginTrans mode, the authenticated user. Both methods read PeticionFromLoginTrans
 * from the LoginTrans shared preferences, so context must be non-null; outside that mode
 * terminalData must also hold a user.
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
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaCategoriaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;

public class RedCLSConsultaCategoriasDTO extends RedCLSGenericLibraryData {
    private Context context;
    private RedCLSTerminalData terminalData;
    /**
     * Filled in by the constructors only. The setters change this class's fields and leave the DTO
     * as it was.
     */
    private ConsultaCategoriaDTO consultaCategoriaDTO;
    private String fuc;
    private int idCategoria;
    private int codIdioma;
    private int catPadre;

    // Constructors
    public RedCLSConsultaCategoriasDTO(Context context, RedCLSTerminalData terminalData, String fuc, int idCategoria, int codIdioma, int catPadre) {
        super();
        this.context = context;
        this.terminalData = terminalData;
        this.fuc = fuc;
        this.idCategoria = idCategoria;
        this.codIdioma = codIdioma;
        this.catPadre = catPadre;

        this.consultaCategoriaDTO = new ConsultaCategoriaDTO();
        this.consultaCategoriaDTO.setFuc(fuc);
        this.consultaCategoriaDTO.setIdCategoria(idCategoria);
        this.consultaCategoriaDTO.setCodIdioma(codIdioma);
        this.consultaCategoriaDTO.setCatPadre(catPadre);
    }

    /**
     * Short form: idCategoria and codIdioma are 0 in both this object and the DTO, while catPadre
     * stays 0 here and the DTO's setCatPadre is not called.
     */
    public RedCLSConsultaCategoriasDTO(String fuc, RedCLSTerminalData terminalData, Context context) {
        super();
        this.fuc = fuc;
        this.terminalData = terminalData;
        this.context = context;

        this.consultaCategoriaDTO = new ConsultaCategoriaDTO();
        this.consultaCategoriaDTO.setFuc(fuc);
        this.consultaCategoriaDTO.setIdCategoria(0);
        this.consultaCategoriaDTO.setCodIdioma(0);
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
    //XML
    public String generateXML() {
        // No XML form is built; always null.
        return null;
    }

    //JSON
    public String generateJSON(String texto) {
        String JSON = null;
        boolean enLT=false;
        SharedPreferences prefs = this.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
        enLT = prefs.getBoolean("PeticionFromLoginTrans",false);

        Gson gson = new Gson();
        MensajeDTO mensajeDTO = new MensajeDTO();
        mensajeDTO.setMensaje(texto);
        String firma;

        // Same scheme as the alta-venta request: the bare text in LoginTrans mode; otherwise the
        // text, license, device identifier, bundle, activation code and user signature joined
        // without separators.
        if (enLT) {
            firma = mensajeDTO.getMensaje();
        }
        else {
            //Se debe firmar con lo que hayamos autenticado en librería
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
                // Sets the shared static manager context, then builds the library path under its
                // files directory.
                RedCLSMerchantConfigurationManager.context = this.context;
                firma  = RedCLSEnrollmentLibrary.signMessage(RedCLSMerchantConfigurationManager.context.getFilesDir().getPath()+ "/libWhitebox.so",
                        firma);}
            else
                firma = BackupCommonUtils.SHA((firma));

            mensajeDTO.setFirma(firma);
            JSON = gson.toJson(mensajeDTO);
        } catch (RedCLSCifradoException e) {
            // After a RedCLSCifradoException, JSON is still null, and that is what the method
            // returns.
            new RedCLSDateQueryResponse(new RedCLSProcesoErroneoException(e, "Error in encryption signatura", 1008));

        }

        return JSON;
    }

    // Validation
    public BackupException errorIsParametersValid() {
        // Null means valid. Here the two user checks use else-if and fall through to the single
        // return, so the first failure wins. Nothing about idCategoria, codIdioma or catPadre is
        // checked.
        BackupException isValid = null;

        boolean enLT=false;
        SharedPreferences prefs = this.context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
        enLT = prefs.getBoolean("PeticionFromLoginTrans",false);

        if (this.fuc == null || this.fuc.isEmpty()) {
            isValid = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FUC);
        } else {
            //tiene que estar con authenicate, salvo en caso de ser LT
            if (!enLT) {
                String userActivationCode = this.terminalData.getUser().getActivationCode(this.getContext());
                String userSignature = this.terminalData.getUserSignature();

                //Verificamos el usuario con el que estamos autenticados:
                if (userActivationCode == null || userActivationCode.isEmpty()) {
                    isValid = new BackupException("Parametro incorrecto terminal:userActivationCode", BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL.getErrCode());
                } else if (userSignature == null || userSignature.isEmpty()) {
                    isValid = new BackupException("Parametro incorrecto terminal:userSignature", BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL.getErrCode());
                }
            }
        }
        return isValid;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public int getCodIdioma() {
        return codIdioma;
    }

    public int getCatPadre() {
        return catPadre;
    }

    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    public void setTerminalData(RedCLSTerminalData terminalData) {
        this.terminalData = terminalData;
    }

    public String getFuc() {
        return fuc;
    }

    public void setFuc(String fuc) {
        this.fuc = fuc;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public void setCodIdioma(int codIdioma) {
        this.codIdioma = codIdioma;
    }

    public void setCatPadre(int catPadre) {
        this.catPadre = catPadre;
    }

    public ConsultaCategoriaDTO getConsultaCategoriaDTO() {
        return consultaCategoriaDTO;
    }

    public void setConsultaCategoriaDTO(ConsultaCategoriaDTO consultaCategoriaDTO) {
        this.consultaCategoriaDTO = consultaCategoriaDTO;
    }
}
