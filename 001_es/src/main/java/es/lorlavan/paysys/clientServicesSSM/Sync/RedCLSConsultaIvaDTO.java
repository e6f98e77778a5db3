/*
 * Holds a country code for an IVA query and copies it into a ConsultaIvaDTO at construction; the
 * constructors differ only in whether codPais defaults to 0 and whether a context is kept.
 * generateJSON wraps the given text in a MensajeDTO with no signature, and validation rejects only
 * a negative codPais.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.clientServicesSSM.RedCLSGenericLibraryData;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaIvaDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;

public class RedCLSConsultaIvaDTO extends RedCLSGenericLibraryData {
    /**
     * Left null by the two constructors that take no Context; no method here reads it except
     * getContext.
     */
    private Context context;
    private ConsultaIvaDTO consultaIvaDTO;
    private int codPais;

    // Constructors
    public RedCLSConsultaIvaDTO() {
        super();
        this.codPais = 0;
        this.consultaIvaDTO = new ConsultaIvaDTO();
        this.consultaIvaDTO.setCodPais(codPais);
    }

    public RedCLSConsultaIvaDTO(int codPais) {
        super();
        this.codPais = codPais;
        this.consultaIvaDTO = new ConsultaIvaDTO();
        this.consultaIvaDTO.setCodPais(codPais);
    }

    public RedCLSConsultaIvaDTO(Context context) {
        super();
        this.codPais = 0;
        this.context = context;
        this.consultaIvaDTO = new ConsultaIvaDTO();
        this.consultaIvaDTO.setCodPais(codPais);

    }

    public RedCLSConsultaIvaDTO(int codPais, Context context) {
        super();
        this.codPais = codPais;
        this.context = context;
        this.consultaIvaDTO = new ConsultaIvaDTO();
        this.consultaIvaDTO.setCodPais(codPais);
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
        return null;
    }

    //JSON
    public String generateJSON(String texto) {
        // There is no signature and no preference lookup, so this works with a null context; only
        // the mensaje field is set.
        Gson gson = new Gson();
        MensajeDTO mensajeDTO = new MensajeDTO();
        mensajeDTO.setMensaje(texto);
        return gson.toJson(mensajeDTO);
    }

    // Validation
    public BackupException errorIsParametersValid() {
        BackupException isValid = null;
        // 0, the default, is accepted; e.g. -1 fails with the generic indeterminate error code.
        if (this.codPais < 0) {
            isValid = new BackupException("Parametro incorrecto: codPais", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
        }
        return isValid;
    }

    public int getCodPais() {
        return codPais;
    }

    /**
     * Changes only this field; the ConsultaIvaDTO keeps the code it was built with.
     */
    public void setCodPais(int codPais) {
        this.codPais = codPais;
    }

    public ConsultaIvaDTO getConsultaIvaDTO() {
        return consultaIvaDTO;
    }

    public void setConsultaIvaDTO(ConsultaIvaDTO consultaIvaDTO) {
        this.consultaIvaDTO = consultaIvaDTO;
    }
}
