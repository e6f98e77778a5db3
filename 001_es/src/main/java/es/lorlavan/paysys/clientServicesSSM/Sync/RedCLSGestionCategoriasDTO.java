/*
 * Prepares a category-management request for one merchant code: a constructor fills a
 * GestionCategoriasDTO, errorIsParametersValid returns the first invalid input as a
 * BackupException, and generateJSON wraps a caller-supplied message and its signature into JSON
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
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.GestionCategoriasDTO;
import es.lorlavan.paysys.clientServicesSSM.Sync.DataSync.MensajeDTO;

public class RedCLSGestionCategoriasDTO extends RedCLSGenericLibraryData  {
	private String fuc;
	private RedCLSTerminalData terminalData;
	private GestionCategoriasDTO gestionCategoriasDTO;
	/**
	 * These defaults, 0 for numbers and an empty string for texts, stay in place for the fields
	 * that the short constructor does not take.
	 */
	private int accion = 0;
	private int idCategoria = 0;
	private int idCategoriaPadre = 0;
	private String nombre = "";
	private String descripcion = "";
	private int ivaDefecto = 0;
	private int codIdioma = 0;
	private int categoriaDef = 0;
	private Context context;
	
	public RedCLSGestionCategoriasDTO(Context context,RedCLSTerminalData terminalData,String fuc, int accion, int idCategoria, int idCategoriaPadre,
			String nombre, String descripcion, int ivaDefecto, int codIdioma,
			int categoriaDef) {
		super();
		this.context=context;
		this.terminalData = terminalData;
		this.fuc = fuc;
		this.accion = accion;
		this.idCategoria = idCategoria;
		this.idCategoriaPadre = idCategoriaPadre;
		this.nombre = nombre;
		this.descripcion = descripcion;
		this.ivaDefecto = ivaDefecto;
		this.codIdioma = codIdioma;
		this.categoriaDef = categoriaDef;
		// Every argument is copied to the DTO here; the setters below change only this class's
		// fields, not the DTO.
		this.gestionCategoriasDTO=new GestionCategoriasDTO();
		this.gestionCategoriasDTO.setFuc(fuc);
		this.gestionCategoriasDTO.setAccion(accion);
		this.gestionCategoriasDTO.setIdCategoria(idCategoria);
		this.gestionCategoriasDTO.setIdCategoriaPadre(idCategoriaPadre);
		this.gestionCategoriasDTO.setNombre(nombre);
		this.gestionCategoriasDTO.setDescripcion(descripcion);
		this.gestionCategoriasDTO.setIvaDefecto(ivaDefecto);
		this.gestionCategoriasDTO.setCodIdioma(codIdioma);
		this.gestionCategoriasDTO.setCategoriaDef(categoriaDef);
	}
	
	/**
	 * In this short form only fuc, accion, idCategoria, nombre and ivaDefecto are set, on both the
	 * class and the DTO. The parent category, description, language and default-category fields
	 * keep their class defaults and are not set on the DTO at all.
	 */
	public RedCLSGestionCategoriasDTO(Context context,RedCLSTerminalData terminalData, String fuc, int accion,
			int idCategoria, String nombre, int ivaDefecto) {
		super();
		this.context=context;
		this.terminalData = terminalData;
		this.fuc = fuc;
		this.accion = accion;
		this.idCategoria = idCategoria;
		this.nombre = nombre;
		this.ivaDefecto = ivaDefecto;
		this.gestionCategoriasDTO=new GestionCategoriasDTO();
		this.gestionCategoriasDTO.setFuc(fuc);
		this.gestionCategoriasDTO.setAccion(accion);
		this.gestionCategoriasDTO.setIdCategoria(idCategoria);
		this.gestionCategoriasDTO.setNombre(nombre);
		this.gestionCategoriasDTO.setIvaDefecto(ivaDefecto);
	}
	
	public BackupException errorIsParametersValid (){
		
    	BackupException error = null;
    	SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
    	boolean isRequestLoginTrans =prefs.getBoolean("PeticionFromLoginTrans", false);
    	
        // The order is merchant code, then action, then terminal credentials, and only the first
        // failure is returned. Actions 1, 2 and 3 pass, while 0 (the field default) or 4 fail with
        // the ACCION code even when credentials are also missing.
        if(fuc == null || fuc.isEmpty()){
            //Dato obligatorio no informado.
            error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_FUC);
        }
        // Solo se admiten las acciones 1, 2 y 3
		else if(accion != 1 && 
				accion != 2 && accion != 3)
			error = new BackupException(BackupErrorType.STATUS_KO_BKP_ERROR_PARAMETROS_ACCION);
		else {
            // Credentials are checked only when the login flag is false, so terminalData and its
            // user must then be non-null.
            if (!isRequestLoginTrans) {
	            	String userActivationCode = terminalData.getUser().getActivationCode(getContext());
	                String userSignature = terminalData.getUserSignature();
	                    
	                // A missing activation code is reported before a missing user signature; both
	                // use the terminal error code.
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
		}       
        return error;
    }

	
	public String generateJSON(String generatedXML) {
		SharedPreferences prefs = context.getSharedPreferences("LoginTrans", Context.MODE_PRIVATE);
		// The flag is read again on every call, so a change between validation and this call
		// alters how the message is signed.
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
    		// Concatenated in a fixed order with the message first: for message "M", license "L",
    		// device "D", bundle "B", activation "A" and signature "S", the hashed text is
    		// "MLDBAS".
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
        	// method then returns null, so callers must treat null as failure.
        	new RedCLSDateQueryResponse(new RedCLSProcesoErroneoException(rcce, "Error in encryption signatura",1008));
        }
		return null;

	}
	/**
	 * Returns null; the message reaches generateJSON as its argument instead.
	 */
	@Override
	public String generateXML() {
		return null;
	}

	public int getAccion() {
		return accion;
	}

	public int getCategoriaDef() {
		return categoriaDef;
	}

	public int getCodIdioma() {
		return codIdioma;
	}

	public Context getContext() {
		return context;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getFuc() {
		return fuc;
	}

	public GestionCategoriasDTO getGestionCategoriasDTO() {
		return gestionCategoriasDTO;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public int getIdCategoriaPadre() {
		return idCategoriaPadre;
	}

	public int getIvaDefecto() {
		return ivaDefecto;
	}

	public String getNombre() {
		return nombre;
	}

	public RedCLSTerminalData getTerminalData() {
		return terminalData;
	}

	public void setAccion(int accion) {
		this.accion = accion;
	}

	public void setCategoriaDef(int categoriaDef) {
		this.categoriaDef = categoriaDef;
	}

	public void setCodIdioma(int codIdioma) {
		this.codIdioma = codIdioma;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setFuc(String fuc) {
		this.fuc = fuc;
	}

	public void setGestionCategoriasDTO(GestionCategoriasDTO gestionCategoriasDTO) {
		this.gestionCategoriasDTO = gestionCategoriasDTO;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public void setIdCategoriaPadre(int idCategoriaPadre) {
		this.idCategoriaPadre = idCategoriaPadre;
	}

	public void setIvaDefecto(int ivaDefecto) {
		this.ivaDefecto = ivaDefecto;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setTerminalData(RedCLSTerminalData terminalData) {
		this.terminalData = terminalData;
	}

}
