/*
 * Builds in code the view tree that TabHost expects: a TabHost filling the root layout, holding a
 * vertical LinearLayout with a horizontally scrollable TabWidget strip above a FrameLayout for tab
 * content. The framework ids tabhost, tabs and tabcontent are what TabHost uses to find its strip
 * and content area. Subclasses reach the host through getHost to add tabs after onCreate. Each
 * child is attached first and then has its default layout params adjusted in place.
 */
package icg.common.android.guice.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

public abstract class TabGuiceActivity extends RelativeGuiceActivity 
{
	private TabHost tabHost;
	
    protected  void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.tabHost = new TabHost(this, null);
        //Important: this must be android.R.id.tabhost, otherwise the runtime barfs
        this.tabHost.setId(android.R.id.tabhost);
        this.addView(this.tabHost);
        
        // Non-null here because addView attached the view with default params from the parent;
        // those params are edited in place rather than replaced.
        ViewGroup.LayoutParams params = this.tabHost.getLayoutParams();
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;       
        
        LinearLayout tabContainer = new LinearLayout(this, null);
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        this.tabHost.addView(tabContainer);

        ViewGroup.LayoutParams tabContainerParams = tabContainer.getLayoutParams();
        tabContainerParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        tabContainerParams.height = ViewGroup.LayoutParams.FILL_PARENT;

        //tab strip is placed inside a horizontal scroll view
        HorizontalScrollView tabsScrollView = new HorizontalScrollView(this, null); 
        tabContainer.addView(tabsScrollView);
        
        ViewGroup.LayoutParams scrollParams = tabsScrollView.getLayoutParams();
        scrollParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Stretches the tab strip to the full width when the tabs are narrower than the screen; it
        // scrolls only when they overflow.
        tabsScrollView.setFillViewport(true);
        
        TabWidget tabs = new TabWidget(this, null);
        //important: must also be android.R.id.tabs, or the runtime barfs at initialization (TabHost widget argument.
        tabs.setId(android.R.id.tabs);
        // An ARGB value: alpha 0xBB (187 of 255) over black, giving a translucent dark strip.
        tabs.setBackgroundColor(0xBB000000);
        tabsScrollView.addView(tabs);

        ViewGroup.LayoutParams tabsParams = tabs.getLayoutParams();
        tabsParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        tabsParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        FrameLayout tabContent = new FrameLayout(this, null);
        tabContent.setId(android.R.id.tabcontent);
        tabContainer.addView(tabContent);

        ViewGroup.LayoutParams tabContentParams = tabContent.getLayoutParams();
        tabContentParams.width = ViewGroup.LayoutParams.FILL_PARENT;

        //we set the height to be matched to the parent container.
        tabContentParams.height = ViewGroup.LayoutParams.FILL_PARENT;
    }
    
    public TabHost getHost()
    {
    	return tabHost;
    }
}
