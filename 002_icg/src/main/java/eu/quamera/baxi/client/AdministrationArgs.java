/*
 * Mutable holder for the operator ID, administration code and optional data passed to an
 * Administration request.
 */
package eu.quamera.baxi.client;

/**
 * 
 * AdministrationArgs: Input parameters for the Administration request
 */
public class AdministrationArgs {

	public String OperID; 
	public int AdmCode; 
	public String OptionalData; 	    

	public AdministrationArgs() {
		OperID 			= "0000";
		// Packs the characters '1' and '2' into one int, high byte first: 49 * 256 + 50 = 12594.
		AdmCode 		= (int)'1' * 256 + '2';		// default admcode
		OptionalData 	= "";
	}	

	public AdministrationArgs(int AdmCode, String OperID, String OptionalData) {
		this.AdmCode 		= AdmCode;
		this.OperID 			= OperID;
		this.OptionalData 	= OptionalData;
	}		
};
