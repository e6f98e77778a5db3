/*
 * Describes a favourite entry, either an item or a section, with display colours and a type. Every
 * property has a plain setter and a with-prefixed variant that changes this same object and
 * returns it for chaining. equals and hashCode look only at the section flag and favoriteCode, so
 * instances that differ in text or colour act as the same key in sets and maps.
 */
package icg.telecomanda.bussiness.entities;

public class Favorite extends BaseEntity{
	private static final long serialVersionUID = -1542885571715426355L;

	private boolean selected = false;
	/**
	 * Stays -1 until set, so two default-constructed non-section favourites are equal.
	 */
	private int favoriteCode = -1;
	private String description = "";
	private long BackgroundColor = 0;
	private long textColor = 0;
	private boolean section = false;
	private int type = 1;

	public Favorite() {
		
	}

	public Favorite(int favoriteCode, String description) {
		setFavoriteCode(favoriteCode);
		setDescription(description);
		setSelected(false);
	}

	//Selected
	public boolean isSelected() {	return selected;}
	public void setSelected(boolean selected) {	this.selected = selected;}
	public Favorite withSelected(boolean selected) {	this.selected = selected;	return this;}

	//FavoriteCode
	public void setFavoriteCode(int favoriteCode) {this.favoriteCode = favoriteCode;	}
	public int getFavoriteCode() {	return favoriteCode;	}
	public Favorite withFavoriteCode(int favoriteCode) {this.favoriteCode = favoriteCode;	return this;}

	//Description
	public void setDescription(String description) { this.description = description;}
	public String getDescription() {return description;}
	public Favorite withDescription(String description) { this.description = description; return this;}

	//BackgroundColor
	public void setBackgroundColor(long BackgroundColor) { this.BackgroundColor = BackgroundColor;}
	public long getBackgroundColor() {return BackgroundColor;}
	public Favorite withBackgroundColor(long BackgroundColor) { this.BackgroundColor = BackgroundColor;	return this;}

	//TextColor
	public void setTextColor(long textColor) {this.textColor = textColor;}
	public long getTextColor() {return textColor;}
	public Favorite withTextColor(long textColor) {this.textColor = textColor;		return this;}

	//Type
	public void setType(int type) {this.type = type;}
	public int getType() {return type;}
	public Favorite withType(int type) {this.type = type;	return this;}

	//Section	
	public boolean isSection(){ return section;}
	public void setSection(boolean l) {	section = l;}
	public Favorite withSection(boolean l) {	section = l; return this;}

	@Override
	public boolean equals(Object o){
		// instanceof also rejects null, so equals(null) returns false without a separate check.
		if (!(o instanceof Favorite)) return false;
		Favorite f = ((Favorite)o);
		return ((f.isSection() == this.isSection()) && (f.getFavoriteCode() == this.getFavoriteCode()));
	}

	@Override
	public int hashCode() {
		// Packs the code's low 31 bits with the section flag in the sign bit. Code 5 as a section
		// gives 5 | 0x80000000 = -2147483643, and as an item it gives 5. Codes -1 and 2147483647
		// share a hash but stay unequal.
		return (getFavoriteCode() & 0x7FFFFFFF) | (isSection() ? Integer.MIN_VALUE : 0);
	}

}
