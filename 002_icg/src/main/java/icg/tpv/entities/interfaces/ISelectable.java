package icg.tpv.entities.interfaces;

/**
 * Item of a list that the user can select.
 */
public interface ISelectable
{
	public boolean isSelected();

	public void setSelected(boolean value);

	public boolean isEnabled();

	public String getName();
}
