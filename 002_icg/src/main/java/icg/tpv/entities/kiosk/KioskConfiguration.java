/*
 * Mutable in-memory kiosk settings, with per-area change flags kept apart from the values so only
 * the edited parts are marked as changed. Images are raw bytes, the language and family lists
 * start null until set, and files to upload or names to delete accumulate in two lists fixed at
 * construction. getServiceTypesSelected folds the three service booleans into one KioskServiceType
 * code.
 */
package icg.tpv.entities.kiosk;

import icg.tpv.entities.product.Family;
import icg.tpv.entities.shop.LanguageRecord;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KioskConfiguration 
{
	public boolean isModified;
	
	public boolean isKioskActive;
	public boolean allowCash;
	public boolean allowCreditCard;
	public boolean serviceTypeLocal;
	public boolean serviceTypeTakeaway;
	public boolean serviceTypeTable;
	public int inactivityPeriod;
	public int endLiteralTime;
	public String password;
	public String alias;
	public boolean subtotalizeBeforePayment;
	public boolean useSuggestedSale;
	public boolean selectSaleTerminal;
	public BigDecimal maxTicketAmount;
	public boolean useInputButton;
	public String inputButtonCaption;
	
	public boolean isLanguageListModified;
	public List<LanguageRecord> languageList;
	public List<KioskLanguagePosition> selectedLanguagesList;

	public int coverMode;
	public boolean isFamiliesListModified;
	public int oldCoverMode;
	public List<Family> familiesList;
		
	public boolean isCoverImageChanged;
	public boolean anImageHasChanged;
	public byte[] coverImage;
	public boolean isCoverImageSequenceChanged;
	public int coverImageSequenceInterval;
	/**
	 * Private and created lazily through getCoverImageSequence, so callers never see null.
	 */
	private List<String> coverImageSequence;
	public boolean isCoverVideoChanged;
	public String coverVideo;
	public boolean isBannerImageChanged;
	public byte[] bannerImage;
	public boolean isLogoImageChanged;
	public byte[] logoImage;
	public boolean isOutOfServiceImageChanged;
	public byte[] outOfServiceImage;

	//resources requiering an upload to the server
	public final List<File>resourcesToUpload;

	//resources requiering a deletion from the server
	public final List<String>resourcesToDelete;
	
	public KioskConfiguration()
	{
		this.isModified = false;

		this.allowCash = true;
		this.allowCreditCard = true;
		this.inactivityPeriod = 0;
		this.endLiteralTime = 0;
		this.password = "";
		this.alias = "";
		
		// languages
		this.isLanguageListModified = false;
		this.languageList = null;
		this.selectedLanguagesList = null;
		
		// families
		this.isFamiliesListModified = false;
		this.familiesList = null;
		
		// cover image
		this.oldCoverMode = -1;
		this.isCoverImageChanged = false;
		// Starts true, unlike the per-image flags, which start false.
		this.anImageHasChanged = true;
		this.coverImage = null;
		
		// cover image sequence
		this.isCoverImageSequenceChanged = false;
		this.coverImageSequenceInterval = 0;
		this.coverImageSequence = null;
		
		// cover video
		this.isCoverVideoChanged = false;
		
		// banner image
		this.isBannerImageChanged = false;
		this.bannerImage = null;

		// logo image
		this.isLogoImageChanged = false;
		this.logoImage = null;
		
		// out of service image
		this.isOutOfServiceImageChanged = false;
		this.outOfServiceImage = null;
		
		this.subtotalizeBeforePayment = false;
		this.useSuggestedSale = true;
		this.selectSaleTerminal = false;
		this.maxTicketAmount = BigDecimal.ZERO;
		this.useInputButton = false;
		this.inputButtonCaption = "";
		
		resourcesToUpload = new ArrayList<File>();
		resourcesToDelete = new ArrayList<String>();
	}

	/**
	 * Example: oldCoverMode 1 with coverMode 2 gives true; oldCoverMode 2 with coverMode 2 gives
	 * false; oldCoverMode -1 always gives false.
	 */
	public boolean isCoverModeModified()
	{
		if (oldCoverMode == -1)
			return false;
		else
			return(oldCoverMode != coverMode);
	}
	
	public List<String> getCoverImageSequence()
	{
		if (coverImageSequence == null)
			coverImageSequence = new ArrayList<String> ();
		
		return coverImageSequence;
	}
	
	/**
	 * Appends to the existing sequence instead of replacing it, so calling twice with [a] and then
	 * [b] leaves [a, b].
	 */
	public void setCoverImageSequence(List<String> imgList)
	{
		getCoverImageSequence().addAll(imgList);
	}
	
	/**
	 * Checks run in priority order: takeaway with table wins over takeaway with local, so all
	 * three flags give TAKEAWAY_TABLE; local with table but no takeaway gives TABLE; no flags at
	 * all give LOCAL.
	 */
	public int getServiceTypesSelected()
	{
		if (serviceTypeTable && serviceTypeTakeaway)
			return KioskServiceType.TAKEAWAY_TABLE;
		
		if (serviceTypeLocal && serviceTypeTakeaway)
			return KioskServiceType.LOCAL_TAKEAWAY;
		
		if (serviceTypeTakeaway)
			return KioskServiceType.TAKEAWAY;
		
		if (serviceTypeTable) 
			return KioskServiceType.TABLE;

		return KioskServiceType.LOCAL;
	}
}
