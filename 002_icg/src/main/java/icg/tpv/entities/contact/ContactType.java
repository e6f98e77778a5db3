/*
 * Maps contact type codes to display text: 1 and 2 are looked up in MsgCloud by key, and any other
 * code gives an empty string.
 */
package icg.tpv.entities.contact;

import icg.cloud.messages.MsgCloud;

public class ContactType {
	
	public final static int LEGAL_PERSON = 2;
	public final static int NATURAL_PERSON = 1;
	
	
	public static String getContactTypeLiteral(int contactType) {
		
		String contactLiteral;
		
		switch (contactType) {
			case LEGAL_PERSON:
				contactLiteral = MsgCloud.getMessage("LegalPerson");
				break;
			case NATURAL_PERSON:
				contactLiteral = MsgCloud.getMessage("NaturalPerson");
				break;
			default:
				contactLiteral = "";
				break;			
		}
		
		return contactLiteral;
	}
}
