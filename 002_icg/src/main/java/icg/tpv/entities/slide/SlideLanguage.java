/*
 * Holds the language-specific part of a slide as a Simple XML record: a video path, two buttons'
 * texts, actions and types, and its pages, keyed by slideId and languageId. It has no dates,
 * versions or screen; SlideEntity holds those and keeps a list of these entries. String getters
 * return "" for null, and getPageList creates and stores an empty list, so none of them return
 * null.
 */
package icg.tpv.entities.slide;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SlideLanguage extends XMLSerializable {
    /**
     * Both ids read as 0 when absent from the XML, since they are optional ints.
     */
    @Element(required = false)
    private int slideId;
    
    @Element(required = false)
    private int languageId;
    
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
    
    //---------------------------------------------------------------------------------------------
    
    @ElementList(required = false)
    private List<SlidePage> pageList;
    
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

    /**
     * Null reads as "", so callers can show or compare the text without a null check;
     * getButtonMessage2 and getVideoFileName behave the same way.
     */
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
    
    /**
     * Returns the full stored path; unlike Slide, no helper here strips it down to the file name.
     */
    public String getVideoFileName() {
        return videoFileName != null? videoFileName: "";
    }
    
    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }
    
    /**
     * Creates and stores an empty list when null, so pages added through the returned list stay
     * with this entry.
     */
    public List<SlidePage> getPageList() {
        if (pageList == null)
            pageList = new ArrayList<SlidePage>();

        return pageList;
    }
    
    public void setPageList(List<SlidePage> pageList) {
        this.pageList = pageList;
    }
}
