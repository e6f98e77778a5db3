/*
 * Wraps a caller-supplied string set so that lookups and changes ignore case. Arguments are turned
 * into their upper-cased string form before being passed to the backend, while size, iteration,
 * array conversion and clearing go directly to the backend.
 */
package icg.common.datasource.utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IgnorecaseStringSet implements Set<String>, Serializable {
	private static final long serialVersionUID = 3381445830676088825L;
	/* la informacion que contiene el conjunto */
	private final Set<String> backend;
	
	public IgnorecaseStringSet(Set<String> backend) {
		this.backend = backend;
	}

	@Override
	public int size() {
		return backend.size();
	}

	@Override
	public boolean isEmpty() {
		return backend.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return backend.contains(transform(o));
	}

	@Override
	public Iterator<String> iterator() {
		return this.backend.iterator();
	}

	@Override
	public Object[] toArray() {
		return backend.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return backend.toArray(a);
	}

	@Override
	public boolean add(String e) {
		// Calls toUpperCase on the argument itself, so a null element throws NullPointerException
		// instead of reaching the backend.
		return backend.add(e.toUpperCase());
	}

	@Override
	public boolean remove(Object o) {
		return backend.remove(transform(o));
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return this.backend.containsAll(transform(c));
	}

	@Override
	public boolean addAll(Collection<? extends String> c) {
		return this.backend.addAll(transform(c));
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return this.backend.retainAll(transform(c));
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return this.backend.removeAll(transform(c));
	}

	@Override
	public void clear() {
		this.backend.clear();
	}
	
	private final static Collection<String> transform(Collection<?> c) {
		List<String> r = new ArrayList<>();
		for (Object obj : c) {
			// Null elements are dropped, so for example containsAll of ["a", null] checks only
			// "A".
			if (obj != null) {
				r.add(obj.toString().toUpperCase());
			}
		}
		return r;
	}
	
	private final static String transform(Object o) {
		// Uses the toString of any object, so a non-string such as the number 7 is looked up as
		// "7".
		return o == null ? null : o.toString().toUpperCase();
	}
}
