package eu.quamera.baxi.client;

/**
 * 
 * BiBAdministrationArgs: Input parameters for the BiB Administration
 */
public class BiBAdministrationArgs {

	public String OperID; 
	public int AdmCode; 

	/**
	 * Defaults match AdministrationArgs: operator "0000" and admin code 49 * 256 + 50 = 12594.
	 */
	public BiBAdministrationArgs() {
		OperID 			= "0000";
		AdmCode 		= (int)'1' * 256 + '2';		// default admcode
	}	

	public BiBAdministrationArgs(int AdmCode, String OperID) {
		this.AdmCode 	= AdmCode;
		this.OperID 	= OperID;
	}		

};
