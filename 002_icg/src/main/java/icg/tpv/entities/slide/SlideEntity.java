/*
 * Holds a slide's shared settings (vertical, version range, screen, date window and account
 * filter) plus one SlideLanguage entry per language, as a Simple XML record. Dates round-trip
 * through coded strings as in Slide. Before writing, prepare encodes them, release clears the
 * strings after writing, and commit decodes them after reading. List getters create and store an
 * empty list when null.
 */
package icg.tpv.entities.slide;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class SlideEntity extends XMLSerializable {
    @Element(required = false)
    private int slideId;
    
    @Element(required = false)
    private int verticalId;
    
    @Element(required = false)
    private String startVersion;
    
    @Element(required = false)
    private String endVersion;
    
    @Element(required = false)
    private int screenId;
    
    //---------------------------------------------------------------------------------------------
    
    @ElementList(required = false)
    private List<Long> accountList; //empty list means 'no filter applied' - visible to any account
    
    /**
     * Per-language texts, buttons, video and pages; getSlideLanguageList creates and stores an
     * empty list when null.
     */
    @ElementList(required = false)
    private List<SlideLanguage> slideLanguageList;

    /**
     * Wire form of startDate; it is non-null only between prepare and release, or between reading
     * and commit.
     */
    @Element(required = false)
    private String codedStartDate;
    
    @Element(required = false)
    private String codedEndDate;

    private Date startDate;
    
    private Date endDate;
    
    public SlideEntity() {
        codedStartDate = null;
        codedEndDate = null;
    }
    
    public int getSlideId() {
        return slideId;
    }
    public void setSlideId(int slideId) {
        this.slideId = slideId;
    }
    
    public int getVerticalId() {
        return verticalId;
    }
    public void setVerticalId(int verticalId) {
        this.verticalId = verticalId;
    }
    
    public String getStartVersion() {
        return startVersion != null? startVersion: "0.0.0.0";
    }
    
    public void setStartVersion(String startVersion) {
        this.startVersion = startVersion;
    }

    public String getEndVersion() {
        return endVersion != null? endVersion: "9999.0.0.0";
    }
    
    public void setEndVersion(String endVersion) {
        this.endVersion = endVersion;
    }
    
    public Date getStartDate() {
        return startDate;
    }
    
    /**
     * Stores a new java.sql.Date built from the millisecond value, so the caller's object is not
     * shared; null clears the date.
     */
    public void setStartDate(java.util.Date startDate) {
        this.startDate = startDate != null? new java.sql.Date(startDate.getTime()): null;
    }
    
    public Date getEndDate() {
        return endDate;
    }
    
    public void setEndDate(java.util.Date endDate) {
        this.endDate = endDate != null? new java.sql.Date(endDate.getTime()): null;
    }
    
    public int getScreenId() {
        return screenId;
    }
    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }
    
    public List<SlideLanguage> getSlideLanguageList() {
        if (slideLanguageList == null)
            slideLanguageList = new ArrayList<SlideLanguage>();

        return slideLanguageList;
    }
    
    public void setSlideLanguageList(List<SlideLanguage> slideLanguageList) {
        this.slideLanguageList = slideLanguageList;
    }
    
    /**
     * Returns the stored list, creating it when null, so accounts added to it are kept.
     */
    public List<Long> getAccountList() {
        if (accountList == null)
            accountList = new ArrayList<Long>();

        return accountList;
    }
    
    public void setAccountList(List<Long> accountList) {
        this.accountList = accountList;
    }
    
    /**
     * A null list also counts as empty here, because getAccountList replaces null with an empty
     * list first.
     */
    public boolean showToAllAccounts() {
        return getAccountList().isEmpty();
    }
    
    /**
     * After reading, decodes both coded strings into dates and nulls the strings; if the start
     * date throws, the end date is not reached.
     */
    @Commit
    public void commit() throws ESerializationError {
        startDate = XmlDataUtils.getDate(codedStartDate);
        codedStartDate = null;

        endDate = XmlDataUtils.getDate(codedEndDate);
        codedEndDate = null;
    }

    /**
     * After writing, drops the strings filled by prepare.
     */
    @Complete
    public void release() {
        codedStartDate = null;
        codedEndDate = null;
    }
    
    /**
     * Before writing, encodes startDate and endDate so the coded elements carry them.
     */
    @Persist
    public void prepare() {
        codedStartDate = XmlDataUtils.getCodedDate(startDate);
        codedEndDate = XmlDataUtils.getCodedDate(endDate);
    }
}
