/*
 * Wraps a caller-supplied set of map entries so that lookups and changes ignore key case. Each
 * lookup, add or remove first rebuilds the argument as a new entry whose key is the upper-cased
 * string form, then passes it to the backend set. Size, iteration, array conversion and clearing
 * go straight to the backend.
 */
package icg.common.datasource.utilities;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IgnorecaseEntrySet implements Set<Map.Entry<String, Object>>, Serializable {
	private static final long serialVersionUID = -9136375618532883705L;

	/* la informacion que contiene el conjunto */
	private final Set<Map.Entry<String, Object>> backend;
	
	/**
	 * Keeps the given set itself, not a copy, so entries put into it directly skip the
	 * upper-casing and are missed by lookups unless their keys are already upper case.
	 */
	public IgnorecaseEntrySet(Set<Map.Entry<String, Object>> backend) {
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
	public Iterator<Map.Entry<String, Object>> iterator() {
		// Returns the backend's iterator unchanged, so keys appear exactly as stored and removal
		// through the iterator skips transform.
		return backend.iterator();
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
	public boolean add(Map.Entry<String, Object> e) {
		return backend.add(transform(e));
	}

	@Override
	public boolean remove(Object o) {
		return backend.remove(transform(o));
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return backend.containsAll(transform(c));
	}

	@Override
	public boolean addAll(Collection<? extends Map.Entry<String, Object>> c) {
		return backend.addAll(transform(c));
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return backend.retainAll(transform(c));
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return backend.removeAll(transform(c));
	}

	@Override
	public void clear() {
		backend.clear();
	}
	
	/**
	 * En caso de no nulo y con clave no nula lo establecemos en uppercase y creamos 
	 * una entrada similar
	 */
	private final static Map.Entry<String, Object> transform(Object o) {
		AbstractMap.SimpleEntry<String, Object> entry = null;
		if (o instanceof Map.Entry) {
			Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
			if (e.getKey() != null) {
				// Only the key changes: key "name" with value 5 becomes key "NAME" with value 5. A
				// non-entry argument or a null key yields null, which is then what the backend
				// receives.
				entry = new AbstractMap.SimpleEntry<>(e.getKey().toString().toUpperCase(), e.getValue());
			}
		}
		return entry;
	}
	
	/**
	 * Transformamos cada elemento de la coleccion en una entrada con clave en uppercase
	 */
	private final static List<Map.Entry<String, Object>> transform(Collection<?> c) {
		ArrayList<Map.Entry<String, Object>> r = new ArrayList<>();
		for (Object obj : c) {
			// Unlike the string set's version, elements that cannot be converted are kept as null
			// entries rather than skipped.
			r.add(transform(obj));
		}
		return r;
	}
}
