/*
 * Copies the varargs entries, in order, into a new mutable ArrayList.
 */
package icg.common.utilities;

import java.util.ArrayList;
import java.util.List;

public class ListFactory 
{
	@SafeVarargs
	public static<T> List<T> fillList(T... entries) {
		
		List<T> list = new ArrayList<T>();
		
		for (T entry : entries) {
			list.add(entry);
		}
		
		return list;
	}
}
