package icg.tpv.entities.seller;

/**
 * Permission that a seller profile grants or not, in a tree of permissions (parentId).
 */
public interface ISellerPermission
{
	public int getId();

	public void setId(int id);

	public String getDescription();

	public void setDescription(String description);

	public String getComment();

	public void setComment(String comment);

	public int getParentId();

	public void setParentId(int parentId);

	public boolean isChecked();

	public void setChecked(boolean isChecked);
}
