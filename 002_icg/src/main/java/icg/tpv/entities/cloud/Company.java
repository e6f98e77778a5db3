/*
 * Plain data holder for an account's configuration, with public fields and no behaviour.
 */
package icg.tpv.entities.cloud;

public class Company {
	
	public int accountId;
	public boolean isConfigured;
	public int businessType;
	public String countryIsoCode;
	public int regionId;
	public int languageId;
	public int mainCurrencyId;

}
