/*
 * Two plain constants; ordinal 0 is tdTiquet and 1 is tdAlbaran.
 */
package icg.telecomanda.bussiness.types;

public enum TDocType 
{
	tdTiquet,
	tdAlbaran
}
