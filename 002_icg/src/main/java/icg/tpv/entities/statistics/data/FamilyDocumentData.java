/*
 * Holds sales figures for one product family, adding its id and name to the base node fields.
 */
package icg.tpv.entities.statistics.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class FamilyDocumentData extends BaseDocumentData
{
	@Element (required = false)
	public int familyId;
	@Element (required = false)
	public String familyName;
}
