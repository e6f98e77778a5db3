/*
 * XML transfer form of changed kiosk settings, read and written with the Simple XML framework;
 * unknown elements are ignored and every element is optional. The four images travel as coded
 * strings: prepare fills them from the byte arrays before writing, release clears them afterwards,
 * and commit decodes them back into bytes after reading. List fields hold only ids or names, and
 * their getters create an empty list on first access so callers can add to it directly.
 */
package icg.tpv.entities.kiosk;

import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class KioskConfigurationChangedData extends XMLSerializable 
{
	@Element (required = false)
	public boolean isKioskActive;
	
	@Element (required = false)
	public String password = "";
	
	@Element (required = false)
	public String alias = "";
	
	@Element (required = false)
	public boolean allowCash = true;
	
	@Element (required = false)
	public boolean allowCreditCard = true;
	
	@Element (required = false)
	public boolean useInputButton = true;
	
	@Element (required = false)
	public int inactivityPeriod;
	
	@Element (required = false)
	public int endLiteralTime;	

	@Element (required = false)
	public int serviceTypes;

	@Element (required = false)
	public boolean subtotalizeBeforePayment;

	@Element (required = false)
	public boolean useSuggestedSale;

	@Element (required = false)
	public boolean selectSaleTerminal;
	
	@Element (required = false)
	public double maxTicketAmount;

	@Element (required = false)
	public String inputButtonCaption ="";
	
	// languages
	@ElementList (required = false)
	private List<Integer> languageList;
	@Element (required = false)
	public boolean isLanguageListChanged = false;

	//families
	@ElementList (required = false)
	private List<Integer> familyList;
	@ElementList (required = false)
	private List<ImageEntity> familyImageList;
	@Element (required = false)
	public boolean isFamilyListChanged = false;
		
	//cover image
	@Element (required = false)
	public int oldCoverMode = -1;	// if oldCoverMode == -1 then > modification status is unchanged
		
	/**
	 * Only compared against oldCoverMode; while oldCoverMode is -1 its value has no effect on
	 * isCoverModeChanged.
	 */
	@Element (required = false)
	public  int coverMode = 100000;
							
	@Element (required = false)
	public boolean isCoverImageChanged = false;
	
	/**
	 * Not an XML element; it only reaches the XML through codedCoverImage, via prepare and commit.
	 */
	public byte[] coverImage = null;	
	@Element (required = false)
	private String codedCoverImage = null;

	//cover image sequence
	@ElementList (required = false)
	private List<String> coverImageSequence = null;
	
	@Element (required = false)
	public boolean isCoverImageSequenceChanged;
	
	@Element (required = false)
	public int coverImageSequenceInterval;
	
	//cover video
	@Element (required = false)
	public boolean isCoverVideoChanged;
	@Element (required = false)
	private String coverVideo;
	
	//banner image
	@Element (required = false)
	public boolean isBannerImageChanged = false;
	public byte[] bannerImage = null;	
	@Element (required = false)
	private String codedBannerImage = null;
	
	//logo image
	@Element (required = false)
	public boolean isLogoImageChanged = false;
	public byte[] logoImage = null;	
	@Element (required = false)
	private String codedLogoImage = null;
	
	//out of service image
	@Element (required = false)
	public boolean isOutOfServiceImageChanged = false;
	public byte[] outOfServiceImage = null;
	@Element (required = false)
	public String codedOutOfServiceImage = null;
	
	public KioskConfigurationChangedData()
	{
	}
	
	/**
	 * Returns the stored list itself, so additions made by callers are kept and written on the
	 * next serialization.
	 */
	public List<Integer> getLanguageList()
	{
		if (languageList == null)
			languageList = new ArrayList<Integer> ();
		
		return languageList;
	}
	
	/**
	 * Replaces the reference; a null stored here is turned into a fresh empty list by the next
	 * getLanguageList call.
	 */
	public void setLanguageList(List<Integer> idList)
	{
		languageList = idList;
	}
	
	public List<Integer> getFamilyList()
	{
		if (familyList == null)
			familyList = new ArrayList<Integer> ();
		
		return familyList;
	}
	
	public void setFamilyList(List<Integer> idList)
	{
		familyList = idList;
	}
	
	public List<ImageEntity> getFamilyImageList()
	{
		if (familyImageList == null)
			familyImageList = new ArrayList<ImageEntity> ();
		
		return familyImageList;
	}

	public void setFamilyImageList(List<ImageEntity> list)
	{
		familyImageList = list;
	}
	
	public boolean isCoverModeChanged()
	{
		if (oldCoverMode == -1)
			return false;
		else
			return(oldCoverMode != coverMode);
	}	
		
	/**
	 * Maps a missing video to an empty string so callers need no null check.
	 */
	public  String getCoverVideo()
	{
		if (coverVideo == null)
			return "";
		else
			return coverVideo;
	}
	
	public void setCoverVideo(String videoFileName)
	{
		coverVideo = videoFileName;
	}

	public List<String> getCoverImageSequence()
	{
		if (coverImageSequence == null)
			coverImageSequence = new ArrayList<String> ();
		
		return coverImageSequence;
	}
	
	/**
	 * Appends rather than replaces, matching KioskConfiguration; a null list makes addAll throw
	 * NullPointerException.
	 */
	public void setCoverImageSequence(List<String> imgList)
	{
		getCoverImageSequence().addAll(imgList);
	}
	
	@ElementList (required = false)
	private List<String> resourcesToDelete;
	
	/**
	 * Created on first access like the other lists, so a message without this element still yields
	 * an empty list.
	 */
	public List<String>getResourcesToDelete()
	{
		if (resourcesToDelete == null)
			resourcesToDelete = new ArrayList<String>();
		return resourcesToDelete;
	}
	
	public void setResourcesToDelete(List<String> list)
	{
		resourcesToDelete = list;
	}
	
	/**
	 * Runs after deserialization: each coded string is decoded into its byte array and then
	 * dropped, so the encoded text is not kept in memory beside the bytes.
	 */
	@Commit
	public void commit() throws ESerializationError
	{
		coverImage = XmlDataUtils.getImage(codedCoverImage);
		codedCoverImage = null;
		
		bannerImage = XmlDataUtils.getImage(codedBannerImage);
		codedBannerImage = null;
		
		logoImage = XmlDataUtils.getImage(codedLogoImage);
		codedLogoImage = null;

		outOfServiceImage = XmlDataUtils.getImage(codedOutOfServiceImage);
		codedOutOfServiceImage = null;
	}
	
	/**
	 * Runs once serialization has finished, discarding the coded strings that prepare built.
	 */
	@Complete
	public void release()
	{
		codedCoverImage = null;
		codedBannerImage = null;
		codedLogoImage = null;
		codedOutOfServiceImage = null;		
	}
	
	/**
	 * Runs before serialization, encoding each byte array into its coded field so the images are
	 * written as text elements; it has to run first because the byte arrays themselves carry no
	 * annotation.
	 */
	@Persist
	public void prepare()
	{
		codedCoverImage = XmlDataUtils.getCodedImage(this.coverImage);
		codedBannerImage = XmlDataUtils.getCodedImage(this.bannerImage);
		codedLogoImage = XmlDataUtils.getCodedImage(this.logoImage);
		codedOutOfServiceImage = XmlDataUtils.getCodedImage(this.outOfServiceImage);
	}
}
