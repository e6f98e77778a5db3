/*
 * Keeps three reusable PVPage objects arranged as a sliding window over a vertical stack of
 * pageCount equal-height pages, so any number of pages is shown with only three views. initialize
 * lays out the window and the start offset of each page, and scrollBy moves the pages together
 * during a drag, with a 100-pixel overscroll limit at either end. When a drag ends,
 * getScrollAnimationToNewPage picks the page to settle on and returns the distance to animate.
 * Turning a page rotates the TOP, CENTER and BOTTOM roles and asks the PageViewer for the content
 * of the newly exposed neighbour; centerPage and moveToPageIndex rebuild the window around a given
 * page. currentScroll is 0 at the first page and grows more negative going down, while each PVPage
 * scroll is its offset from the visible area.
 */
package icg.common.android.controls.complex.pageviewer;

import icg.common.android.controls.complex.pageviewer.PVPage.PagePosition;

import java.util.HashMap;

public class PVViewPort<T> {

    /**
     * Supplies the three PVPage objects and receives a requestPage call whenever a slot is given a
     * new index to load.
     */
    private PageViewer<T> pageViewer;

    /**
     * Offset of the whole stack: 0 shows page 0 and -pageScrolls.get(i) shows page i; during a
     * drag it may reach 100 above 0 or 100 below getTopScroll().
     */
    private int currentScroll;
    /**
     * Index, among all pageCount pages, of the page being shown; changed only by
     * setCurrentPageIndex, centerPage and moveToPageIndex.
     */
    private int currentPageIndex;

    //the total height in pixels of all the pages
    private int height;

    private int pageHeight;
    private int pageCount;

    /**
     * Slot number 0 to 2 mapped to the three page objects; the keys never change, only each page's
     * position and index do, so the role of a page is found through getPage.
     */
    private HashMap<Integer, PVPage<T>> pages;
    /**
     * Start offset of each page index, i * pageHeight. Lookups need initialize to have run and an
     * index from 0 to pageCount - 1, since a missing key yields null and unboxing it to int throws
     * NullPointerException.
     */
    private HashMap<Integer, Integer> pageScrolls;


    public PVViewPort(PageViewer<T> pageViewer){
        this.pageViewer = pageViewer;

        pageScrolls = new HashMap<Integer, Integer>();

        pages = new HashMap<Integer, PVPage<T>>();
        // The viewer's three pages must already exist here; they are captured once and reused for
        // every page index.
        pages.put(0, pageViewer.page1);
        pages.put(1, pageViewer.page2);
        pages.put(2, pageViewer.page3);
    }


    /**
     * Must run before any scrolling or paging. For pageCount 5 and pageHeight 800, height is 4000
     * and pageScrolls holds 0, 800, 1600, 2400 and 3200.
     */
    public void initialize(int pageHeight, int pageCount){
        this.pageHeight = pageHeight;
        this.pageCount = pageCount;

        height = pageCount * pageHeight;
        currentScroll = 0;
        currentPageIndex = 0;

        // The three slots start stacked one below another, covering indices 0, 1 and 2.
        pages.get(0).setScroll(0);
        pages.get(0).setPagePosition(PagePosition.TOP);

        pages.get(1).setScroll(pageHeight);
        pages.get(1).setPagePosition(PagePosition.CENTER);

        pages.get(2).setScroll(pageHeight * 2);
        pages.get(2).setPagePosition(PagePosition.BOTTOM);

        //we create a map with the start scroll position of every page
        pageScrolls.clear();

        for (int i = 0; i < pageCount; i++){
            pageScrolls.put(i, i * pageHeight);
        }
    }


    /**
     * dx is clamped so currentScroll stays within getTopScroll() - 100 and 100; at currentScroll
     * 50, a dx of 80 becomes 50 and stops at 100. The object in slot 0 always moves, while the
     * other two move only when valid, so an invalid page keeps its offset.
     */
    public void scrollBy(int dx){

        // add the resistance effect as it gets to the limit
        // the resistance effect length is 100 pixels

        if (currentScroll + dx > 100){
            dx = 100 - currentScroll;
        }

        if (currentScroll + dx < getTopScroll() - 100){
            dx = getTopScroll() - 100 - currentScroll;
        }

        currentScroll += dx;

        pages.get(0).scrollBy(dx);

        if (pages.get(1).isValid())
            pages.get(1).scrollBy(dx);

        if (pages.get(2).isValid())
            pages.get(2).scrollBy(dx);
    }


    /**
     * Called when a drag ends; returns the distance that, added to currentScroll, lands exactly on
     * a page start, and updates the current page first. Above the top it returns -currentScroll to
     * reach 0; below the last page it returns getTopScroll() - currentScroll, which is positive.
     */
    public int getScrollAnimationToNewPage(int animationLength){
        if (currentScroll > 0){
            setCurrentPageIndex(0, animationLength);      //asking for page 0
            return -currentScroll;
        }
        else
            if (currentScroll < getTopScroll()){
                setCurrentPageIndex(pageCount - 1, animationLength);     //asking for the last page
                return Math.abs(currentScroll - getTopScroll());
            }
            else {
                // A drag more than 100 pixels past the current page's start turns the page;
                // otherwise the view snaps back. With pageHeight 800 on page 1 (start 800),
                // currentScroll -950 gives dx 150, so page 2 becomes current and -650 is returned,
                // ending at -1600; at -850 dx is 50 and 50 is returned, ending at -800.
                int scrollOfCurrentPage = pageScrolls.get(currentPageIndex);

                int absCurrentScroll = Math.abs(currentScroll);

                if (absCurrentScroll > scrollOfCurrentPage){     //we go down

                    int dx = absCurrentScroll - scrollOfCurrentPage;

                    if (dx > 100){
                        setCurrentPageIndex(getCurrentPageIndex() + 1, animationLength);
                        return -(pageScrolls.get(getCurrentPageIndex()) - absCurrentScroll);
                    }

                    return dx;
                }
                else
                    if (absCurrentScroll < scrollOfCurrentPage){    //we go up

                        // Mirror case: on page 2 at -1450, dx is 150, page 1 becomes current and
                        // 1450 - 800 = 650 is returned, ending at -800; currentPageIndex already
                        // holds the new index when it is read.
                        int dx = scrollOfCurrentPage - absCurrentScroll;

                        if (dx > 100){
                            setCurrentPageIndex(getCurrentPageIndex() - 1, animationLength);
                            return absCurrentScroll -  pageScrolls.get(currentPageIndex);
                        }

                        return -dx;

                    }
                    else
                        return 0;
            }
    }


    /**
     * Acts only when the index differs and lies from 0 to pageCount - 1, otherwise nothing
     * happens. Slots rotate so the window holds new - 1, new and new + 1, except at the ends,
     * where the first three or last three pages stay in place.
     */
    private void setCurrentPageIndex(int newPageIndex, int animationLength){
        //this method is called when a dragging is performed and changes the current page index
        if (currentPageIndex != newPageIndex  && newPageIndex >= 0 && newPageIndex < pageCount){

            PVPage<T> topPage = getPage(PagePosition.TOP);
            PVPage<T> centerPage = getPage(PagePosition.CENTER);
            PVPage<T> bottomPage = getPage(PagePosition.BOTTOM);

            // Leaving page 0, or arriving at the last page, needs no rotation because the window
            // already covers the needed pages.
            if (newPageIndex > currentPageIndex){
                //we will turn off the top page and add one at the bottom
                //but not if it is in the first page
                if (currentPageIndex > 0 && newPageIndex < pageCount - 1){
                    topPage.setPagePosition(PagePosition.BOTTOM);
                    // Page offsets are relative to the visible area, so the recycled page goes to
                    // its stack offset plus currentScroll. At -950 moving to page 2 with
                    // pageHeight 800, it lands at 2400 - 950 = 1450, which becomes 800 after the
                    // returned -650 is applied.
                    topPage.setScroll(currentScroll + pageScrolls.get(newPageIndex + 1));  //everything depends on current scroll
                    topPage.clear();    //the page needs to be cleared
                    topPage.drawBuffer(animationLength);

                    centerPage.setPagePosition(PagePosition.TOP);
                    bottomPage.setPagePosition(PagePosition.CENTER);
                }

                //we will only request the bottom page the page index is not the last one
                if (newPageIndex < pageCount - 1){
                    // Read again because the rotation above may have moved the BOTTOM role to
                    // another object; a request is sent only if that slot does not already show
                    // the wanted index.
                    bottomPage = getPage(PagePosition.BOTTOM);
                    int requestedPageIndex = newPageIndex + 1;

                    if (bottomPage.getPageIndex() != requestedPageIndex) {
                        bottomPage.setPageIndexToLoad(requestedPageIndex);
                        pageViewer.requestPage(requestedPageIndex);
                    }
                }

            }
            else
                if (newPageIndex < currentPageIndex){   //we move up
                    //we will turn off the bottom page and add one at the top
                    //but not if it is in the last page
                    if (newPageIndex > 0 && currentPageIndex < pageCount - 1){
                        bottomPage.setPagePosition(PagePosition.TOP);
                        // Same placement upward: the stack offset of new - 1 plus currentScroll.
                        bottomPage.setScroll(currentScroll + pageScrolls.get(newPageIndex - 1));  //everything depends on current scroll
                        bottomPage.clear();     //the page needs to be cleared
                        bottomPage.drawBuffer(animationLength);

                        centerPage.setPagePosition(PagePosition.BOTTOM);
                        topPage.setPagePosition(PagePosition.CENTER);
                    }

                    if (newPageIndex > 0) {
                        // Re-read after the rotation; the previous page is requested only when it
                        // exists and is not already shown.
                        topPage = getPage(PagePosition.TOP);
                        int requestedPageIndex = newPageIndex - 1;

                        if (topPage.getPageIndex() != requestedPageIndex) {
                            topPage.setPageIndexToLoad(requestedPageIndex);
                            pageViewer.requestPage(requestedPageIndex);
                        }
                    }
                }

            // Assigned last, because the rotation conditions above compare against the old index.
            currentPageIndex = newPageIndex;
        }
    }


    /// places the given page in view and moves the other two pages around it, requesting their content if needed
    public void centerPage(PVPage<T> pageThatNeedsCentering){
        // The two pages not being centred, taken in their current TOP, CENTER, BOTTOM order; both
        // stay null if the position matches none of the three.
        PVPage<T> otherPageA = null;
        PVPage<T> otherPageB = null;

        PagePosition pagePosition = pageThatNeedsCentering.getPagePosition();

        switch (pagePosition) {
            case TOP:
                otherPageA = getPage(PagePosition.CENTER);
                otherPageB = getPage(PagePosition.BOTTOM);
                break;
            case CENTER:
                otherPageA = getPage(PagePosition.TOP);
                otherPageB = getPage(PagePosition.BOTTOM);
                break;
            case BOTTOM:
                otherPageA = getPage(PagePosition.TOP);
                otherPageB = getPage(PagePosition.CENTER);
                break;
            default:
                //do nothing
                break;
        }

        // Uses the index the page already shows, not the one it may be waiting to load.
        int pageIndex = pageThatNeedsCentering.getPageIndex();

        // At index 0 the window is 0, 1, 2 with the given page on top; only index 1 is requested,
        // and the bottom slot is placed without a request.
        if (pageIndex == 0){
            //it means we are at the beginning
            pageThatNeedsCentering.setScroll(0);
            pageThatNeedsCentering.setPagePosition(PagePosition.TOP);

            otherPageA.setScroll(pageHeight);
            otherPageA.setPagePosition(PagePosition.CENTER);
            int requestedPageIndex = 1;

            if (otherPageA.getPageIndex() != requestedPageIndex) {
                otherPageA.setPageIndexToLoad(1);
                pageViewer.requestPage(1);
            }

            otherPageB.setScroll(pageHeight * 2);
            otherPageB.setPagePosition(PagePosition.BOTTOM);
        }
        else
            if (pageIndex == pageCount - 1 && pageCount > 2){
                //it means we are at the end
                pageThatNeedsCentering.setScroll(0);
                // End case, only for more than two pages: the given page takes BOTTOM and the
                // other two sit one and two page heights above. With two pages, the last one goes
                // through the middle branch instead.
                pageThatNeedsCentering.setPagePosition(PagePosition.BOTTOM);

                otherPageA.setScroll(-pageHeight);
                otherPageA.setPagePosition(PagePosition.CENTER);
                int requestedPageIndex = pageIndex - 1;

                if (otherPageA.getPageIndex() != requestedPageIndex) {
                    otherPageA.setPageIndexToLoad(pageIndex - 1);
                    pageViewer.requestPage(requestedPageIndex);
                }

                otherPageB.setScroll(-pageHeight * 2);
                otherPageB.setPagePosition(PagePosition.TOP);
            }
            else {
                //we are in the middle (or the current page is not the beginning of the end)
                pageThatNeedsCentering.setScroll(0);
                // Middle case: the previous page sits one height above and the next one height
                // below, and the next is requested only if it exists.
                pageThatNeedsCentering.setPagePosition(PagePosition.CENTER);

                otherPageA.setScroll(-pageHeight);
                otherPageA.setPagePosition(PagePosition.TOP);
                int requestedPageIndex = pageIndex - 1;

                if (otherPageA.getPageIndex() != requestedPageIndex) {
                    otherPageA.setPageIndexToLoad(pageIndex - 1);
                    pageViewer.requestPage(requestedPageIndex);
                }

                otherPageB.setScroll(pageHeight);
                otherPageB.setPagePosition(PagePosition.BOTTOM);

                requestedPageIndex = pageIndex + 1;

                if (otherPageB.getPageIndex() != requestedPageIndex) {
                    if (pageIndex + 1 < pageCount){
                        otherPageB.setPageIndexToLoad(pageIndex + 1);
                        pageViewer.requestPage(requestedPageIndex);
                    }
                }
            }

        // Resets the stack offset to the page's exact start, dropping any drag offset; for page 3
        // with height 800, currentScroll becomes -2400.
        currentPageIndex = pageIndex;
        currentScroll = -pageScrolls.get(pageIndex);
    }


    /// Moves to a specific page
    public void moveToPageIndex(int pageIndex){
        // Jumps without rotating roles: the existing TOP, CENTER and BOTTOM objects get new
        // offsets and indices to load, and the target page is cleared and requested along with its
        // neighbours.
        PVPage<T> topPage = getPage(PagePosition.TOP);
        PVPage<T> centerPage = getPage(PagePosition.CENTER);
        PVPage<T> bottomPage = getPage(PagePosition.BOTTOM);

        // Every role must be held by some slot; if getPage finds none for a role, nothing changes.
        if (topPage != null && centerPage != null && bottomPage != null){
            if (pageIndex == 0){
                //it means we are at the beginning
                topPage.clear();
                // Only the page that becomes visible is cleared here; the neighbours are not.
                topPage.setScroll(0);
                topPage.setPageIndexToLoad(0);
                pageViewer.requestPage(0);

                centerPage.setScroll(pageHeight);
                centerPage.setPageIndexToLoad(1);
                pageViewer.requestPage(1);

                bottomPage.setScroll(pageHeight * 2);
                //we do not request the further pages yet
            }
            else
                if (pageIndex == pageCount - 1 && pageCount > 2){
                    //it means we are at the end
                    bottomPage.clear();
                    bottomPage.setScroll(0);
                    bottomPage.setPageIndexToLoad(pageIndex);
                    pageViewer.requestPage(pageIndex);

                    centerPage.setScroll(-pageHeight);
                    centerPage.setPageIndexToLoad(pageIndex - 1);
                    pageViewer.requestPage(pageIndex - 1);

                    topPage.setScroll(-pageHeight * 2);
                    //we do not request the further pages yet
                }
                else {
                    //we are in the middle (or the current page is not the beginning of the end)
                    centerPage.clear();
                    centerPage.setScroll(0);
                    centerPage.setPageIndexToLoad(pageIndex);
                    pageViewer.requestPage(pageIndex);

                    topPage.setScroll(-pageHeight);
                    topPage.setPageIndexToLoad(pageIndex - 1);
                    pageViewer.requestPage(pageIndex - 1);

                    bottomPage.setScroll(pageHeight);
                    // False only when pageCount is 2 or less and pageIndex is the last page, since
                    // the end branch handles the last page otherwise.
                    if (pageIndex + 1 < pageCount) {
                        bottomPage.setPageIndexToLoad(pageIndex + 1);
                        pageViewer.requestPage(pageIndex + 1);
                    }
                }

            currentPageIndex = pageIndex;
            currentScroll = -pageScrolls.get(pageIndex);
        }
    }


    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Lowest resting value of currentScroll, where the last page starts; for 5 pages of 800 it is
     * -3200.
     */
    public int getTopScroll(){
        return -(height - pageHeight);
    }


    public int getCurrentScroll() {
        return currentScroll;
    }

    /**
     * Returns the first of the three slots holding that role, or null if none does.
     */
    public PVPage<T> getPage(PagePosition position){
        for (int i = 0; i < 3; i++){
            if (pages.get(i).getPagePosition() == position)
                return pages.get(i);
        }

        return null;
    }

    /**
     * Matches the index a page has been asked to load, which may differ from the one it shows.
     */
    public PVPage<T> getPageByIndexToLoad(int index){
        for (int i = 0; i < 3; i++){
            if (pages.get(i).getPageIndexToLoad() == index)
                return pages.get(i);
        }

        return null;
    }

    /**
     * Matches the index a page shows; null if no slot holds it.
     */
    public PVPage<T> getPageByIndex(int index) {
        for (int i = 0; i < 3; i++){
            if (pages.get(i).getPageIndex() == index)
                return pages.get(i);
        }

        return null;
    }


    /**
     * null when no slot's shown index equals currentPageIndex.
     */
    public PVPage<T> getCurrentPage() {
        for (int i = 0; i < 3; i++){
            if (pages.get(i).getPageIndex() == currentPageIndex)
                return pages.get(i);
        }

        return null;
    }


    /**
     * Forwards the same page index to all three slots, whatever their role.
     */
    public void clearSelection(int pageIndex){
        for (PVPage<T> page : pages.values()){
            page.clearSelection(pageIndex);
        }
    }
}
