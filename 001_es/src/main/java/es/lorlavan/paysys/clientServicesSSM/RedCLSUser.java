package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Representa un usuario para el SDK.
 * 
 *
 */
public class RedCLSUser implements Parcelable {
	
	
	// -------------------------
	// -----ATRIBUTOS PRIVADOS---- 
	
	private String name = null;
	private String jsession = null;

	  /**
	   * Contructor de la clase.
	   * 
	   * @param context: El contexto de la aplicación.
	   * @param name: El identificador del usuario.
	   */
	  public RedCLSUser(Context context, String name){
	    // The context is not used by this constructor.
	    this.setName(name);
	  }
	  
	// -------------------------
	// -------- PARCELABLE --------
	/**
	 * 
	 * Constructora por parcel.
	 * 
	 * @param in El parcel que contiene el objeto.
	 */
	protected RedCLSUser(android.os.Parcel in) {
		// The read order must match writeToParcel.
		this.name = in.readString();
		this.jsession = in.readString();
	}

	public static final Creator<RedCLSUser> CREATOR = new Creator<RedCLSUser>() {
		@Override
		public RedCLSUser createFromParcel(android.os.Parcel in) {
			return new RedCLSUser(in);
		}

		@Override
		public RedCLSUser[] newArray(int size) {
			return new RedCLSUser[size];
		}
	};

	public void setName(String name) {
		this.name = name;
	}

	// -------------------------
	// METODOS PUBLICOS
	/**
	 * Obtiene el código de activación del SDK para el usuario.
	 * 
	 * @return El código de activación
	 */
	public String getActivationCode(Context context) {
		// getInfo returns null when any stored value is missing or dc <= 0; an empty code is
		// returned then.
		RedCLSUserInfo userInfo = RedCLSUserInfoManager.getInfo(context, this.getName());
		if (userInfo == null) {
			return "";
		}
		return userInfo.getCodAct();
	}
	
	/**
	 * Obtiene el identificador de la aplicación. 
	 * @param context: El context del sistema.
	 * @return: El identificar de la aplicativo.
	 */
	public String getAppBundle(Context context) {
		return RedCLSClientServicesSSMUtils.getAppBundle(context);
	}

	/**
	 * Obtiene el siguiente dígito de control disponible para poder realizar la solicitud de un código de activación.
	 * 
	 * @param context
	 *            El context de la aplicación.
	 * @return El dígito de control.
	 *         
	 */
	public int getDc(Context context) {		
		// Lee del SharedPreferences el flag que indica que se viene de loginTrans
		SharedPreferences prefLoginTrans = context.getSharedPreferences("LoginTrans",
				Context.MODE_PRIVATE);
		
		boolean fromLoginTrans = prefLoginTrans.getBoolean("PeticionFromLoginTrans", false);
		
		if(fromLoginTrans){
			RedCLSUserInfo infoLoginTrans = RedCLSUserInfoManager.getInfoLT(context);			
			return infoLoginTrans.getNextDCLoginTrans(context);
			
		} else {
			// Without complete stored info there is no digit: -1, as getNextDC answers an error.
			RedCLSUserInfo userInfo = RedCLSUserInfoManager.getInfo(context, this.getName());
			return userInfo == null ? -1 : userInfo.getNextDC(context);
		}
		
	}
	
	public String getJsession() {
		return jsession;
	}

	/**
	 * Obtiene el identificador en el sistema de un usuario.
	 * 
	 * @return El identificador del usuario.
	 */
    public String getName() {
    	return this.name;
    }



    /**
     * Obtiene el identificador único del dispositivo.
     * 
     * @param context
     *            El context de la aplicación
     * @return El identificador único de este dispositivo.
     */
	public String getUniqueDispositiveIdentifier(Context context) {
		return RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context);
	}

	public void setJsession(String jsession) {
		this.jsession = jsession;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel parcel, int i) {
		parcel.writeString(name);
		parcel.writeString(jsession);
	}

	// -------------------------
	// -----METODOS TO STRING----- 

	/*-----------------------------------------------------------------------------
	*
	* s t r i n g    --    text representation for the object
	*
	*----------------------------------------------------------------------------*/
	@Override 
	public String toString()
	{
		// jsession is printed unmasked.
		StringBuilder sb = new StringBuilder( "RedCLSUser" );

		sb.append("{")
		.append("name=\'").append( name ).append("\'")
		.append(", jsession=\'").append( jsession ).append("\'")
		.append("}");

		return sb.toString();
    }

}
