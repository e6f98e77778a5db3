/*
 * One menu entry: a numeric id, a title, a resource id and a visibility flag, all with plain
 * accessors. With no constructor, the ids start at 0, the title at null and Visible at false. The
 * visibility getter uses the get prefix, not is.
 */
package icg.telecomanda.bussiness.entities;

public class OpcionMenu extends BaseEntity
{
	private static final long serialVersionUID = -6285102765707803821L;
	
	private int Id;
	private String Titulo;
	private int IdResource;
	private boolean Visible;
	
	public int getId() 
	{
		return Id;
	}
	
	public void setId(int id) 
	{
		Id = id;
	}
	
	public String getTitulo() 
	{
		return Titulo;
	}
	
	public void setTitulo(String titulo) 
	{
		Titulo = titulo;
	}

	public int getIdResource() 
	{
		return IdResource;
	}

	public void setIdResource(int idResource) 
	{
		IdResource = idResource;
	}

	public boolean getVisible() 
	{
		return Visible;
	}

	public void setVisible(boolean visible) 
	{
		Visible = visible;
	}
}
