/*
 * Dashboard entry of a seller profile that is read from and written to XML with Simple. Its image
 * is carried in XML as an encoded string and kept in memory as bytes. The three lifecycle hooks
 * convert between the two: prepare before writing, release after writing, commit after reading.
 * The visibility value decides which category list SellerProfileDashboardList puts the entry into.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class SellerProfileDashboard extends BaseEntity {

	private static final long serialVersionUID = -6255639816043686602L;

	@Element (required=false)
	private int sellerProfileDashboardId;

	@Element (required=false)
	private int sellerProfileId;

	@Element (required=false)
	private int position;

	@Element (required=false)
	private int companyTpvOptionId;
	
	@Element (required=false)
	private String companyTpvOptionName;

	@Element (required=false)
	private int dashboardId;

	@Element (required=false)
	private String dashboardName;

	/**
	 * Read by SellerProfileDashboardList.fillLists, where codes 0 to 9 choose a category list.
	 */
	@Element (required=false)
	private int visibility;
	
	@Element (required=false)
	private String codedDashboardImage;
	
	private byte dashboardImage[];
	
	@Element (required=false)
	private boolean printable;
	
	public SellerProfileDashboard() {
	}

	public int getSellerProfileDashboardId() {
		return sellerProfileDashboardId;
	}

	public void setSellerProfileDashboardId(int sellerProfileDashboardId) {
		this.sellerProfileDashboardId = sellerProfileDashboardId;
	}

	public int getSellerProfileId() {
		return sellerProfileId;
	}

	public void setSellerProfileId(int sellerProfileId) {
		this.sellerProfileId = sellerProfileId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getCompanyTpvOptionId() {
		return companyTpvOptionId;
	}

	public void setCompanyTpvOptionId(int companyTpvOptionId) {
		this.companyTpvOptionId = companyTpvOptionId;
	}

	public String getCompanyTpvOptionName() {
		return companyTpvOptionName == null? "": companyTpvOptionName;
	}

	public void setCompanyTpvOptionName(String companyTpvOptionName) {
		this.companyTpvOptionName = companyTpvOptionName;
	}

	public int getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(int dashboardId) {
		this.dashboardId = dashboardId;
	}

	public String getDashboardName() {
		return dashboardName == null? "": dashboardName;
	}

	public void setDashboardName(String dashboardName) {
		this.dashboardName = dashboardName;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public boolean getPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public byte[] getDashboardImage() {
		return dashboardImage;
	}

	public void setDashboardImage(byte[] dashboardImage) {
		this.dashboardImage = dashboardImage;
	}

	/**
	 * Runs after reading: the decoded bytes replace the image and the coded string is dropped. Any
	 * ESerializationError from the decoding aborts the read.
	 */
	@Commit
	public void commit() throws ESerializationError {
		dashboardImage = XmlDataUtils.getImage(codedDashboardImage);
		codedDashboardImage = null;
	}

	/**
	 * Runs after writing and drops the encoded copy that prepare made, so only the byte array
	 * stays.
	 */
	@Complete
	public void release() {
		codedDashboardImage = null;
	}

	/**
	 * Runs before writing, so the current bytes are encoded into the element that is actually
	 * written.
	 */
	@Persist
	public void prepare() {
		codedDashboardImage = XmlDataUtils.getCodedImage(dashboardImage);
	}
}
