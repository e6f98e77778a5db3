/*
 * Seven plain constants; valueOf accepts only these exact, case-sensitive names.
 */
package icg.telecomanda.bussiness.types;

public enum ESummaryCustomerType
{
	ByName,
	ByPhone,
	ByAlias,
	ByCard,
	ByNone,
	ByNif,
	ByCode
}
