/*
 * Carries a language code for a units-of-measure query: each constructor copies it into a
 * ConsultaUnidadesMedida, validation rejects only negative codes, and generateJSON wraps a
 * caller-supplied message into JSON with Gson and computes no signature.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;

import com.google.gson.Gson;

import es.lorlavan.paysys.clientServicesSSM.RedCLSGenericLibraryData;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaUnidadesMedida;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;

public class RedCLSConsultaUnidadesMedidasDTO extends RedCLSGenericLibraryData {
	/**
	 * The default 0 is what the no-argument and context-only constructors put into the query
	 * object.
	 */
	private int idioma = 0;
	private ConsultaUnidadesMedida consultaUnidadesMedida;
	
	public RedCLSConsultaUnidadesMedidasDTO() {
		this.consultaUnidadesMedida = new ConsultaUnidadesMedida();
		consultaUnidadesMedida.setIdioma(idioma);
	}
    

	public RedCLSConsultaUnidadesMedidasDTO(int idioma) {
		this.idioma = idioma;
		this.consultaUnidadesMedida = new ConsultaUnidadesMedida();
		consultaUnidadesMedida.setIdioma(idioma);
	}
	public int getIdioma() {
		return idioma;
	}

	/**
	 * Updates only this field, which validation reads; the ConsultaUnidadesMedida keeps the code
	 * set at construction.
	 */
	public void setIdioma(int idioma) {
		this.idioma = idioma;
	}

	public ConsultaUnidadesMedida getConsultaUnidadesMedida() {
		return consultaUnidadesMedida;
	}

	public void setConsultaUnidadesMedida(ConsultaUnidadesMedida consultaUnidadesMedida) {
		this.consultaUnidadesMedida = consultaUnidadesMedida;
	}


	/**
	 * Stays null unless a constructor taking a Context or setContext sets it; neither validation
	 * nor generateJSON reads it.
	 */
	private Context context;
	public RedCLSConsultaUnidadesMedidasDTO(int idioma, Context context) {
		this.idioma = idioma;
		this.context =context;
		this.consultaUnidadesMedida = new ConsultaUnidadesMedida();
		consultaUnidadesMedida.setIdioma(idioma);
	}
	
	public RedCLSConsultaUnidadesMedidasDTO(Context context) {
		this.context =context;
		this.consultaUnidadesMedida = new ConsultaUnidadesMedida();
		consultaUnidadesMedida.setIdioma(idioma);
	}

	public BackupException errorIsParametersValid() {
		BackupException backupResponse=null;
		
		// Only negative codes fail, so the default 0 passes; for example, -1 yields the
		// undetermined-error code.
		if (idioma < 0)
			backupResponse = new BackupException("Parametro incorrecto: "+ "idioma", BackupErrorType.STATUS_KO_BKP_ERROR_INDETERMINADO.getErrCode());
		
		return backupResponse;
	}

	public String generateJSON(String generatedXML) {
		   	Gson gson = new Gson();
		   	MensajeDTO message = new MensajeDTO();
	    	message.setMensaje(generatedXML);
	    	return gson.toJson(message);
	}

	@Override
	public String generateXML() {
		return null;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

}
