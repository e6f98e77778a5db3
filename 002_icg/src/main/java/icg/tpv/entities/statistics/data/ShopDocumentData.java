/*
 * Holds sales figures for one shop, adding its id and name to the base node fields.
 */
package icg.tpv.entities.statistics.data;

import icg.cloud.messages.MsgCloud;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class ShopDocumentData extends BaseDocumentData
{
	@Element (required = false)
	public int shopId;
	
	@Element (required = false)
	private String shopName;
	
	public String getShopName()
	{
		// A missing or empty name is replaced by the text MsgCloud returns for the key "Others".
		if (shopName == null || shopName.isEmpty())
			return MsgCloud.getMessage("Others");
		else
			return shopName;
	}
	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}
}
