package icg.tpv.entities.interfaces;

import java.util.List;

/**
 * Node of a tree shown to the user: its children, and whether it is being added.
 */
public interface ITreeItem
{
	public List<? extends ITreeItem> getChildren();

	public boolean isAdding();

	public void finalizeAdding();
}
