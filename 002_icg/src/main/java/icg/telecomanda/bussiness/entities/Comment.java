/*
 * Represents a selectable comment for the item accessor. It supplies the accessor's queries with
 * fixed answers: it is a comment, it is always available, and it has no price, image or format.
 * Identity rests on CodComment alone, which serves as the id, the hash code and the equality key.
 * The no-argument clone builds a new Comment and fills it through clone(Comment), which copies
 * every field from this instance into the target.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;

public class Comment extends AItemAccessor
{
	private static final long serialVersionUID = -7337571712729216212L;
	private int CodComment;
	private String Description;
	private String Reference;
	private int BackgroundColor;
	private long ForeColor;
	private boolean Selected;

	public void setCodComment(int codComment)
	{
		this.CodComment = codComment;
	}

	public int getCodComment()
	{
		return this.CodComment;
	}

	public Comment withCodComment(int codComment)
	{
		this.CodComment = codComment;
		return this;
	}

	public void setDescription(String description)
	{
		this.Description = description;
	}

	@Override
	public String getDescription()
	{
		return this.Description;
	}

	public Comment withDescription(String description)
	{
		this.Description = description;
		return this;
	}

	public void setReference(String reference)
	{
		this.Reference = reference;
	}

	public String getReference()
	{
		return this.Reference;
	}

	public Comment withReference(String reference)
	{
		this.Reference = reference;
		return this;
	}

	public void setBackgroundColor(int backgroundColor)
	{
		this.BackgroundColor = backgroundColor;
	}

	@Override
	public int getBackgroundColor()
	{
		return this.BackgroundColor;
	}

	public Comment withBackgroundColor(int backgroundColor)
	{
		this.BackgroundColor = backgroundColor;
		return this;
	}

	public void setForeColor(long foreColor)
	{
		this.ForeColor = foreColor;
	}

	public long getForeColor()
	{
		return this.ForeColor;
	}

	public Comment withForeColor(long foreColor)
	{
		this.ForeColor = foreColor;
		return this;
	}

	public void setSelected(boolean selected)
	{
		this.Selected = selected;
	}

	public boolean getSelected()
	{
		return this.Selected;
	}

	public Comment withSelected(boolean selected)
	{
		this.Selected = selected;
		return this;
	}
	
	/**
	 * Delegates to getSelected, so both accessors always agree.
	 */
	@Override
	public boolean isSelected() 
	{
		return getSelected();
	}

	@Override
	public boolean isNoDisponible()
	{
		return false;
	}

	/**
	 * Returns a field-by-field copy. String fields are shared by reference, which is harmless
	 * because strings are immutable.
	 */
	@Override
	public Comment clone()
	{
		Comment comment = new Comment();
		
		this.clone(comment);
		return comment;
	}
	
	/**
	 * Writes this object's fields into the argument and overwrites all six fields. A null argument
	 * throws.
	 */
	public void clone(Comment comment)
	{
		comment.CodComment = this.CodComment;
		comment.Description = this.Description;
		comment.Reference = this.Reference;
		comment.BackgroundColor = this.BackgroundColor;
		comment.ForeColor = this.ForeColor;
		comment.Selected = this.Selected;
	}
	
	/**
	 * Returns the code directly, which keeps it consistent with equals. Two comments with code 7
	 * hash and compare equal even when their descriptions differ.
	 */
	@Override
	public int hashCode()
	{
		return getCodComment();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Subclass instances also pass this check.
		if (!(obj instanceof Comment))
			return false;
		
		return (this.CodComment == ((Comment)obj).CodComment);
	}

	@Override
	public boolean isComment()
	{
		return true;
	}

	@Override
	public int getId()
	{
		return this.getCodComment();
	}

	/**
	 * Returns an empty string rather than null, matching hasPrice returning false.
	 */
	@Override
	public String getPriceString()
	{
		return "";
	}

	@Override
	public boolean isFormat()
	{
		return false;
	}

	@Override
	public byte[] getImage()
	{
		return null;
	}

	@Override
	public boolean hasPrice()
	{
		return false;
	}
}
