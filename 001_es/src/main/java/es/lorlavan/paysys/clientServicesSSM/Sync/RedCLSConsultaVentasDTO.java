/*
 * Prepares a paged sales query for one merchant code and date range: the constructor fills a new
 * ConsultaVentasDTO from its arguments, errorIsParametersValid returns the first invalid input as
 * a BackupException, and generateJSON wraps a caller-supplied message and its signature into JSON
 * via Gson. The boolean "PeticionFromLoginTrans" in the private "LoginTrans" preferences steers
 * both methods. When it is true, terminal credentials are skipped and a native library file in the
 * app's files directory does the signing. When it is false, the credentials must be present and a
 * SHA is taken over the message plus license, device and user data.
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
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.ConsultaVentasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;

public class RedCLSConsultaVentasDTO extends  RedCLSGenericLibraryData {
	private String fuc;
	private RedCLSTerminalData terminalData;
	private ConsultaVentasDTO consultaVentasDTO;
	private long fechaInicio;
	private long fechaFin;
	private int numPag;
	private int elemPag;
	
	private Context context;
	
	public RedCLSConsultaVentasDTO(Context context,String fuc, RedCLSTerminalData terminalData,
			ConsultaVentasDTO consultaVentasDTO, long fechaInicio,
			long fechaFin, int numPag, int elemPag) {
		this.context=context;
		this.fuc = fuc;
		this.terminalData = terminalData;
		// The DTO passed in is held only briefly: a new instance replaces it a few lines below, so
		// the caller's object and its contents are not used.
		this.consultaVentasDTO = consultaVentasDTO;
		this.fechaInicio = fechaInicio;
		this.fechaFin = fechaFin;
		this.numPag = numPag;
		this.elemPag = elemPag;
		
		// Filled once from the arguments; the setters below change only this class's fields, so
		// validation may later see values that differ from the DTO.
		this.consultaVentasDTO=new ConsultaVentasDTO();
		this.consultaVentasDTO.setFuc(fuc);
		this.consultaVentasDTO.setFechaInicio(fechaInicio);
		this.consultaVentasDTO.setFechaFin(fechaFin);
		this.consultaVentasDTO.setNumPag(numPag);
		this.consultaVentasDTO.setElemPag(elemPag);
	}
	
	public BackupException errorIsParametersValid (){
    	BackupException error = null;
    	SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
    	boolean isRequestLoginTrans =prefs.getBoolean("PeticionFromLoginTrans", false);
    	
    	
        // The merchant code is checked first, then the terminal credentials, then the paging and
        // date rules; only the first failure is returned.
        if(fuc == null || fuc.isEmpty()){
            //Dato obligatorio no informado.
            error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FUC);
        }
        else if (!isRequestLoginTrans){
	            	// Reached only when the flag is false, so terminalData and its user must be
	            	// non-null here.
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

	// Paging and dates are checked only when the earlier checks passed, so a missing fuc hides any
	// paging or date error.
	if (error == null){
			 // Page number 0 is accepted, but the page size must be at least 1: numPag 0 with
			 // elemPag 0 fails on elemPag.
			 if(numPag < 0) {

	            error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_NUMPAG);
	        }
			else if(elemPag < 1){ //Los datos de paginación tienen algún error
			    error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_ELEMPAG);
			}
			else if(fechaInicio <=0){

			    //Dato obligatorio no informado.
			    error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FECHAINICIO);
			}
			else if(fechaFin <=0){
			
			    //Dato obligatorio no informado.
			    error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FECHAFIN);
			} else {
				// Ambas fechas informadas: fechaInicio no puede ser posterior a fechaFin
				if((fechaInicio >0 && fechaFin >0) && (fechaInicio > fechaFin)){
				    // Both dates are positive by this point, so fechaInicio 200 with fechaFin 100
				    // fails here while equal dates pass. This case reuses the FECHAINICIO code
				    // with its own message.
				    error = new BackupException("Parámetros incorrectos: fechaInicio no puede ser posterior a fechaFin",BackupErrorType.
				            STATUS_KO_BKP_ERROR_PARAMETROS_FECHAINICIO.getErrCode());
				}
			}
	}	       
        return error;
    }

	public String generateJSON(String generatedXML) {
		SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
		boolean isRequestLoginTrans =prefs.getBoolean("PeticionFromLoginTrans", false);
		String signMsg=null;
		String lclMessage=null;
		Gson gson = new Gson();

		MensajeDTO message = new MensajeDTO();

		message.setMensaje(generatedXML);
		
    	if (isRequestLoginTrans)
    	{
    		lclMessage=message.getMensaje();
    	}
    	else
    	{
    		// Concatenated in a fixed order with the message first; under Java string
    		// concatenation a null part becomes the text "null".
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
                // which is set just above and replaces whatever context that shared field held.
                signMsg=RedCLSEnrollmentLibrary.signMessage(RedCLSMerchantConfigurationManager.context.getFilesDir().getPath()+
                        "/libWhitebox.so", lclMessage);
    		}else
    			signMsg = BackupCommonUtils.SHA(lclMessage);
			
			  // Only the message and this signature go into the JSON; the appended license and
			  // terminal data are folded into the signature alone.
			  message.setFirma(signMsg);
			  return gson.toJson(message);
		} catch (RedCLSCifradoException rcce) {
        	// A signing failure is wrapped with code 1008 in a RedCLSDateQueryResponse and the
        	// method then returns null, so null means failure to the caller.
        	new RedCLSDateQueryResponse(new RedCLSProcesoErroneoException(rcce, "Error in encryption signatura",1008));
        }
		return null;

	}

	@Override
	public String generateXML() {
		return null;
	}

	public ConsultaVentasDTO getConsultaVentasDTO() {
		return consultaVentasDTO;
	}

	public Context getContext() {
		return context;
	}

	public int getElemPag() {
		return elemPag;
	}

	public long getFechaFin() {
		return fechaFin;
	}

	public long getFechaInicio() {
		return fechaInicio;
	}

	public String getFuc() {
		return fuc;
	}

	public int getNumPag() {
		return numPag;
	}

	public RedCLSTerminalData getTerminalData() {
		return terminalData;
	}

	public void setConsultaVentasDTO(ConsultaVentasDTO consultaVentasDTO) {
		this.consultaVentasDTO = consultaVentasDTO;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setElemPag(int elemPag) {
		this.elemPag = elemPag;
	}

	public void setFechaFin(long fechaFin) {
		this.fechaFin = fechaFin;
	}

	public void setFechaInicio(long fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public void setNumPag(int numPag) {
		this.numPag = numPag;
	}

	public void setTerminalData(RedCLSTerminalData terminalData) {
		this.terminalData = terminalData;
	}

}
