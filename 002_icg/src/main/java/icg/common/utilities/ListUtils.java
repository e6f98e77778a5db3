/*
 * Rotates a list so the element at initialIndex comes first and the rest follow in cyclic order.
 */
package icg.common.utilities;

import java.util.ArrayList;
import java.util.List;

public class ListUtils
{
	/**
	 * Rearrange the order of elements in a list. 
	 * The element in initialIndex position is moved to the first position in the list
	 * @return the reordered list
	 */
	public static<T> List<T> reorderList(List<T> singleList, int initialIndex)
	{
		int index = 0;
		List<T> newList = singleList;

		// Index 0 or an index out of range returns the same list object rather than a copy;
		// otherwise [a,b,c,d] with index 2 gives a new list [c,d,a,b].
		if (initialIndex != 0 && initialIndex >= 0 && initialIndex < singleList.size())
		{
			newList = new ArrayList<T>();
			index = initialIndex;

			int count = singleList.size();

			while(count > 0)
			{
				newList.add(singleList.get(index));

				// wrap around to the start after the last element
				if (index < singleList.size() - 1)
					index++;
				else
					index = 0;	

				count--;
			}
		}

		return newList;
	}
}
