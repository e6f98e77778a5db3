package icg.tpv.entities.product;

/**
 * Product as an item that can be dragged: its id, name, image and colour.
 */
public interface IDragDropProduct
{
	public int getId();

	public String getName();

	public void setName(String name);

	public byte[] getImage();

	public boolean isImageLoaded();

	public long getColor();
}
