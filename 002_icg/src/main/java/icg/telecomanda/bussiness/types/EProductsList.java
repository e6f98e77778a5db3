/*
 * Three constants carrying no data; only their identity and declaration order matter.
 */
package icg.telecomanda.bussiness.types;

public enum EProductsList 
{
	ByReference,
	ByDescription,
	BySection
}
