/*
 * Holds one slide for one language as a Simple XML record: vertical, version range, screen, two
 * buttons' texts, actions and types, a video path, hidden seller ids, pages and a date window.
 * Dates live in java.sql.Date fields that are not serialized. Before writing, prepare encodes them
 * into codedStartDate and codedEndDate, and release clears those strings after writing. After
 * reading, commit decodes the strings back into the dates and clears them. String getters turn
 * null into a default, and list getters create and store an empty list.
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
public class Slide extends XMLSerializable {
    @Element(required = false)
    private int slideId;
    
    @Element(required = false)
    private int languageId;
    
    @Element(required = false)
    private int verticalId;
    
    @Element(required = false)
    private String startVersion;
    
    @Element(required = false)
    private String endVersion;
    
    //---------------------------------------------------------------------------------------------^
    
    @Element(required = false)
    private String videoFileName; //ONLY TO STORE THE FULL PATH (video file is not serialized)
    
    @Element(required = false)
    private int buttonAction1;
    
    @Element(required = false)
    private int buttonAction2;
    
    @Element(required = false)
    private String buttonMessage1;
    
    @Element(required = false)
    private String buttonMessage2;
    
    @Element(required = false)
    private int buttonType1;
    
    @Element(required = false)
    private int buttonType2;
    
    @ElementList(required = false)
    private List<Integer> hiddenSellerIds;
    
    @Element(required = false)
    private int screenId;
    
    //---------------------------------------------------------------------------------------------
    
    @ElementList(required = false)
    private List<SlidePage> pageList;

    /**
     * Wire form of startDate, filled only by prepare before writing or by the XML reader before
     * commit, and null the rest of the time.
     */
    @Element(required = false)
    private String codedStartDate;
    
    @Element(required = false)
    private String codedEndDate;

    private Date startDate;
    
    private Date endDate;
    
    public Slide() {
        codedStartDate = null;
        codedEndDate = null;
    }
    
    public int getSlideId() {
        return slideId;
    }
    public void setSlideId(int slideId) {
        this.slideId = slideId;
    }
    
    public int getLanguageId() {
        return languageId;
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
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
     * Copies the millisecond value into a new java.sql.Date, so later changes to the caller's
     * object do not reach this slide; null clears the date.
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
    
    public String getButtonMessage1() {
        return buttonMessage1 != null? buttonMessage1: "";
    }
    
    public void setButtonMessage1(String buttonMessage1) {
        this.buttonMessage1 = buttonMessage1;
    }
    
    public int getButtonType1() {
        return buttonType1;
    }
    
    public void setButtonType1(int buttonType1) {
        this.buttonType1 = buttonType1;
    }
    
    public int getButtonAction1() {
        return buttonAction1;
    }
    
    public void setButtonAction1(int buttonAction1) {
        this.buttonAction1 = buttonAction1;
    }
    
    public String getButtonMessage2() {
        return buttonMessage2 != null? buttonMessage2: "";
    }
    
    public void setButtonMessage2(String buttonMessage2) {
        this.buttonMessage2 = buttonMessage2;
    }
    
    public int getButtonType2() {
        return buttonType2;
    }
    
    public void setButtonType2(int buttonType2) {
        this.buttonType2 = buttonType2;
    }
    
    public int getButtonAction2() {
        return buttonAction2;
    }
    
    public void setButtonAction2(int buttonAction2) {
        this.buttonAction2 = buttonAction2;
    }
    
    public String getVideoFileName() {
        return videoFileName != null? videoFileName: "";
    }
    
    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }
    
    /**
     * The part after the last slash, so "dir/a/b.mp4" gives "b.mp4".
     */
    public String getFileNameOnly(){
        // Null gives an empty result, and a name without a slash is returned whole. "dir/" gives
        // "" because nothing follows the last slash.
        String fileOnly=videoFileName==null? "": videoFileName;
        
        if (fileOnly.contains("/"))
            fileOnly=fileOnly.substring(fileOnly.lastIndexOf("/") + 1);
        
        return fileOnly;
    }
    
    /**
     * Creates and stores an empty list when null, so pages added to the returned list are kept.
     */
    public List<SlidePage> getPageList() {
        if (pageList == null)
            pageList = new ArrayList<SlidePage>();

        return pageList;
    }
    
    public void setPageList(List<SlidePage> pageList) {
        this.pageList = pageList;
    }
    
    /**
     * Same lazy creation as getPageList; the returned list is the stored one, so edits to it
     * change this slide.
     */
    public List<Integer> getHiddenSellerIds() {
        if (hiddenSellerIds == null)
            hiddenSellerIds = new ArrayList<Integer>();

        return hiddenSellerIds;
    }
    
    public void setHiddenSellerIds(List<Integer> hiddenSellerIds) {
        this.hiddenSellerIds = hiddenSellerIds;
    }
    
    /**
     * Called by Simple XML after reading, to turn the coded strings into dates and then null the
     * strings.
     */
    @Commit
    public void commit() throws ESerializationError {
        // The start date is decoded first, so if that throws, endDate and codedEndDate are left as
        // they were.
        startDate = XmlDataUtils.getDate(codedStartDate);
        codedStartDate = null;

        endDate = XmlDataUtils.getDate(codedEndDate);
        codedEndDate = null;
    }

    /**
     * Called by Simple XML after writing, to drop the strings prepare filled, so dates stay only
     * in startDate and endDate.
     */
    @Complete
    public void release() {
        codedStartDate = null;
        codedEndDate = null;
    }
    
    /**
     * Called by Simple XML before writing, so the coded elements carry the dates as they are at
     * that moment.
     */
    @Persist
    public void prepare() {
        codedStartDate = XmlDataUtils.getCodedDate(startDate);
        codedEndDate = XmlDataUtils.getCodedDate(endDate);
    }
    
    /**
     * True only when the given id equals this slide's screenId; dates, versions and hidden sellers
     * are not checked here.
     */
    public boolean isVisible(int screenId){
        return (this.getScreenId() == screenId);
    }
}
