/*
 * Menu model that adds nothing to the shared modifier and menu lookups.
 */
package icg.telecomanda.bussiness.model.interfaces;

public interface IMenusModel extends IBaseModifiersAndMenusModel
{
	
}
