/*
 * Prepares a product query for one merchant code: the constructor copies the product, category and
 * language ids into a ConsultaProductosDTO, errorIsParametersValid returns the first missing input
 * as a BackupException, and generateJSON wraps a caller-supplied message and its signature into
 * JSON. The boolean "PeticionFromLoginTrans" in the private "LoginTrans" preferences steers both
 * methods. When it is true, terminal credentials are neither checked nor signed, and a native
 * library file in the app's files directory does the signing. When it is false, a SHA is taken
 * over the message plus license, device and user data.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSDateQueryResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSEnrollmentLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSGenericLibraryData;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.BackupException;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaProductosDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;

public class RedCLSConsultaProductosDTO extends RedCLSGenericLibraryData {
	private String fuc;
	private RedCLSTerminalData terminalData;
	private ConsultaProductosDTO consultaProductosDTO;
	
	private int idProducto;
	private int idCategoria;
	private int codIdioma;
	private Context context;
	
	public RedCLSConsultaProductosDTO(Context context,String fuc, int idProducto, int idCategoria, int codIdioma,
			RedCLSTerminalData terminalData) {
		this.context=context;
		
		this.fuc = fuc;
		this.idProducto = idProducto;
		this.idCategoria = idCategoria;
		this.codIdioma = codIdioma;
		this.terminalData = terminalData;
		
		// The DTO is filled once here, and the setters below change only this class's fields, so a
		// later setFuc or setIdProducto leaves the DTO with the constructor values.
		this.consultaProductosDTO=new ConsultaProductosDTO();
		this.consultaProductosDTO.setFuc(fuc);
		this.consultaProductosDTO.setIdProducto(idProducto);
		this.consultaProductosDTO.setCodIdioma(codIdioma);
		this.consultaProductosDTO.setIdCategoria(idCategoria);
	}

	public BackupException errorIsParametersValid (){
    	BackupException error = null;
    	// An absent flag reads as false, which selects the stricter path that checks terminal
    	// credentials.
    	SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
    	boolean isRequestLoginTrans =prefs.getBoolean("PeticionFromLoginTrans", false);
    	
        // Checks run in order and only the first failure is returned, so a missing fuc is reported
        // even when the login flag is set.
        if(fuc == null || fuc.isEmpty()){
            //Dato obligatorio no informado.
            error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FUC);
        }
        else if (!isRequestLoginTrans){
	            	// Reached only when the flag is false, so terminalData and its user must be
	            	// non-null here or this line throws a NullPointerException.
	            	String userActivationCode = terminalData.getUser().getActivationCode(getContext());
	                String userSignature = terminalData.getUserSignature();
	            	
	                if (userActivationCode == null || userActivationCode.isEmpty()){	
		            	//Dato obligatorio no informado.
	                    error = new BackupException("Parametro incorrecto terminal:userActivationCode",BackupErrorType.
	                            STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL.getErrCode());
	                }
	                else if (userSignature == null || userSignature.isEmpty()){	
	                	//Dato obligatorio no informado.
	                    error = new BackupException("Parametro incorrecto terminal:userSignature",BackupErrorType.
	                            STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL.getErrCode());
	                }
        
        }
       
        return error;
    }

	
	
	public String generateJSON(String generatedXML) {
		SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
		boolean isRequestLoginTrans =prefs.getBoolean("PeticionFromLoginTrans", false);
		String signMsg=null;
		String lclMessage=null;
		MensajeDTO message = new MensajeDTO(); 
		
    	message.setMensaje(generatedXML);
    	
    	if (isRequestLoginTrans)
    	{
    		lclMessage=message.getMensaje();
    	}
    	else
    	{
    		// Java string concatenation in a fixed order: message "M", license "L", device id "D",
    		// bundle "B", activation code "A" and user signature "S" give "MLDBAS". A null part is
    		// appended as the text "null".
    		lclMessage =message.getMensaje() + RedCLSConfigurationLibrary.getAppLicense() + 
        			terminalData.getUser().getUniqueDispositiveIdentifier(this.getContext()) + 
        			terminalData.getUser().getAppBundle(this.getContext()) + 
        			terminalData.getUser().getActivationCode(this.getContext()) + 
        			terminalData.getUserSignature();
    	}
    	
		try {
    		if (isRequestLoginTrans)
    		{
                //Sign with the whitebox library stored in the app's files directory
                RedCLSMerchantConfigurationManager.context = context;

                // The path comes from the static context of RedCLSMerchantConfigurationManager,
                // which is set just above and replaces whatever context that shared field held
                // before.
                signMsg=RedCLSEnrollmentLibrary.signMessage(RedCLSMerchantConfigurationManager.context.getFilesDir().getPath()+
                        "/libWhitebox.so", lclMessage);
    		}else
    			signMsg = BackupCommonUtils.SHA(lclMessage);
			
			  // Only the unchanged message text and this signature go into the JSON; the appended
			  // license and terminal data are folded into the signature alone.
			  message.setFirma(signMsg);
			  return JSONHelper.mensajeDTOToJSon(message);
		} catch (RedCLSCifradoException rcce) {
        	// A signing failure is wrapped with code 1008 in a RedCLSDateQueryResponse, and
        	// execution falls through to return null, so callers must treat null as failure.
        	new RedCLSDateQueryResponse(new RedCLSProcesoErroneoException(rcce, "Error in encryption signatura",1008));
        }
		return null;

	}
	/**
	 * Returns null; the message text reaches generateJSON as its argument instead.
	 */
	@Override
	public String generateXML() {
		return null;
	}

	public int getCodIdioma() {
		return codIdioma;
	}

	public ConsultaProductosDTO getConsultaProductosDTO() {
		return consultaProductosDTO;
	}

	public Context getContext() {
		return context;
	}

	public String getFuc() {
		return fuc;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public int getIdProducto() {
		return idProducto;
	}

	public RedCLSTerminalData getTerminalData() {
		return terminalData;
	}

	public void setCodIdioma(int codIdioma) {
		this.codIdioma = codIdioma;
	}

	public void setConsultaProductosDTO(ConsultaProductosDTO consultaProductosDTO) {
		this.consultaProductosDTO = consultaProductosDTO;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public void setIdProducto(int idProducto) {
		this.idProducto = idProducto;
	}

	public void setTerminalData(RedCLSTerminalData terminalData) {
		this.terminalData = terminalData;
	}

}
