/*
 * Holds a named group of gallery families, filled in one step by setFamilies from
 * image-description records; areFamiliesLoaded reports whether that fill has happened.
 */
package icg.tpv.entities.gallery;

import java.util.ArrayList;
import java.util.List;

public class GalleryBusiness
{
	private String name;
	private List<GalleryFamily> families;
	
	public GalleryBusiness(String name)
	{
		this.name = "";
		this.areFamiliesLoaded = false;
		
		this.name = name;
		this.families = new ArrayList<GalleryFamily>();
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		if (this.name == null)
			return "";
		else
			return this.name;
	}
	
	public List<GalleryFamily> getFamilies()
	{
		return this.families;
	}
	
	/**
	 * Replaces the current families with one per record, built from the description alone; the
	 * loaded flag is set even when the list is empty.
	 */
	public void setFamilies(List<ImageWithDescription> famList)
	{
		this.areFamiliesLoaded = true;
		
		this.families.clear();
		
		for (ImageWithDescription f: famList)
			this.families.add(new GalleryFamily(f.getDescription()));
	}
	
	private boolean areFamiliesLoaded;
	
	public boolean areFamiliesLoaded()
	{
		return this.areFamiliesLoaded;
	}
}
