/*
 * Keeps a vertical list of ScrollListItem views inside layout, each wrapping a data object and a
 * shared template, and keeps a single selection across them. Items point back to this view, so
 * changeSelection marks one item selected, clears the rest and forwards its data to the listener.
 * layout is never assigned here and must be set before items are added or cleared.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class IcgScrollView extends ScrollView{
	
	protected GroupListItemTemplate itemTemplate;
	protected List<ScrollListItem> items;
	protected LinearLayout layout;
	
	public IcgScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new ArrayList<ScrollListItem>();
	}
	
	/**
	 * Reapplies the template to items already added, so it may be set before or after adding.
	 */
	public void setItemTemplate(GroupListItemTemplate template){
		itemTemplate = template;
		
		for(ScrollListItem item:items){
			item.setTemplate(itemTemplate);
		}
	}
	
	public void addItem(Object dataContext, boolean changeSelectedOnToucn){
		this.addItem(dataContext);
		// The item just added is always the last one in items.
		items.get(items.size() - 1).canChangeSelectedOnTouch = changeSelectedOnToucn;
	}

	public void addItem(Object dataContext){
		ScrollListItem item = new ScrollListItem(getContext());
		
		item.index = items.size();
		item.setTemplate(itemTemplate);
		item.dataContext = dataContext;
		item.parent = this;
		items.add(item);
		
		layout.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}
	
	public void addItemWithPadding(Object dataContext, int left, int right, int top, int bottom){
		addItem(dataContext);
		layout.getChildAt(layout.getChildCount() - 1).setPadding(left, top, right, bottom);
	}
	
	public void changeSelection(ScrollListItem item){
		for(ScrollListItem i: items){
			if (i==item){
				i.setIsSelected(true);
				// The listener always receives 0 as the index; the item is identified by its data.
				SendItemSelected(0, item.dataContext);
			}else
				i.setIsSelected(false);
		}
	}
	
	public Object getItem(int index){
		if (items == null || index < 0 || items.size()<=index)
			return null;
		return items.get(index).dataContext;
	}
	
	public void selectFirst(){
		// Skipped when the item is already selected, so the listener is not fired again.
		if (items.size()>0 && !items.get(0).isSelected)
			changeSelection(items.get(0));
	}
	
	public void selectLast(){
		if (items.size()>0 && !items.get(items.size() - 1).isSelected)
			changeSelection(items.get(items.size() - 1));
	}
	
	OnItemSelectedListener onItemSelectedListener = null;
	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		onItemSelectedListener = listener;
	}
	
	protected void SendItemSelected(int selectedIndex, Object dataContext){
		if(onItemSelectedListener != null)
			onItemSelectedListener.onItemSelected(this, selectedIndex, dataContext);
	}	
	
	public void clearItems(){
		items.clear();
		layout.removeAllViews();
	}
}
