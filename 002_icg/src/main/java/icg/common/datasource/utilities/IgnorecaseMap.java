/*
 * Wraps a HashMap and passes every key through transform before using it, so "name" and "NAME"
 * refer to the same entry. Values are stored unchanged. keySet and entrySet come back wrapped in
 * the map's own set types, while values() is the backing map's view. A null key stays null.
 */
package icg.common.datasource.utilities;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Este tipo de mapa hace que todas las claves se almacenen ignorando las mayusculas
 * y minusculas, es muy util para trabajar con sistemas case insensitive, como por
 * ejemplo SqlServer. En cualquier operacion cuyos parametros reciban claves,
 * si estas no son mayusculas, se convertiran a tales
 *
 *
 */
public final class IgnorecaseMap implements Map<String,Object>, Serializable {
  private static final long serialVersionUID = 8372903256879689815L;

  private final Map<String,Object> backend = new HashMap();

  public IgnorecaseMap() {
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
  public boolean containsKey(Object key) {
    return backend.containsKey(transform(key));
  }

  @Override
  public boolean containsValue(Object value) {
    return backend.containsValue(value);
  }

  @Override
  public Object get(Object key) {
    return backend.get(transform(key));
  }

  @Override
  public Object put(String key, Object value) {
    // For example, put("Id", 1) followed by get("ID") returns 1. A later put("id", 2) replaces
    // that entry and returns 1.
    return backend.put(transform(key), value);
  }

  @Override
  public Object remove(Object key) {
    return backend.remove(transform(key));
  }

  @Override
  public void putAll(Map<? extends String,? extends Object> map) {
    // Null entries are skipped. If two source keys differ only in case, the one reached last in
    // iteration wins.
    for(Entry<? extends String,? extends Object> entry : map.entrySet()) {
      if (entry != null) {
        backend.put(transform(entry.getKey()), entry.getValue());
      }
    }
  }

  @Override
  public void clear() {
    backend.clear();
  }

  @Override
  public Set<String> keySet() {
    return new IgnorecaseStringSet(backend.keySet());
  }

  @Override
  public Collection<Object> values() {
    // This is the HashMap's own view, so removing a value through it removes the entry from this
    // map.
    return backend.values();
  }

  @Override
  public Set<Entry<String,Object>> entrySet() {
    return new IgnorecaseEntrySet(backend.entrySet());
  }

  private final static String transform(Object key) {
    // toString lets non-String keys match too, so get(5) finds a value stored with put("5", ...).
    return (key == null) ? null : key.toString().toUpperCase();
  }
}
