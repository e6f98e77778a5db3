/*
 * Callback reporting a group selection: the folders object, a folder flag, the item and the data.
 */
package icg.telecomanda.controls;

public interface OnGroupListEventListener {
	
	public void onGroupSelected(Object carpetas,boolean bFolder ,Object item,Object data);
}
