/*
 * Builds a connection of the class ConnectionGenerator chose, with the constructor whose
 * parameters take the argument array it built (boxed numbers fill primitive parameters). A
 * missing constructor or a failing one ends in DeviceException.
 */
package icg.devices.connections;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class ConnectionFactory {

	/**
	 * Public constructors are tried in the order getConstructors gives them, and the first that
	 * accepts the arguments wins. For example, a String and the Integer 9100 match a (String, int)
	 * constructor because int is checked as Integer.
	 */
	public static IConnection getConnection(Class<? extends IConnection> connectionClass, Object[] parameters) throws DeviceException {
		for (Constructor<?> constructor : connectionClass.getConstructors()) {
			if (accepts(constructor.getParameterTypes(), parameters)) {
				try {
					return (IConnection) constructor.newInstance(parameters);
				} catch (InvocationTargetException e) {
					// A DeviceException thrown inside the constructor passes through unchanged.
					// Any other cause becomes CONNECTION_FAILED carrying the cause's text.
					if (e.getCause() instanceof DeviceException)
						throw (DeviceException) e.getCause();
					throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED, String.valueOf(e.getCause()));
				} catch (InstantiationException | IllegalAccessException e) {
					throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED, e.getMessage());
				}
			}
		}
		// Reached when no constructor accepts the arguments.
		throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
	}

	private static boolean accepts(Class<?>[] types, Object[] parameters) {
		// The argument count must match exactly; variable-length parameter lists get no special
		// handling.
		if (types.length != parameters.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			Class<?> type = types[i].isPrimitive() ? box(types[i]) : types[i];
			if (parameters[i] != null && !type.isInstance(parameters[i]))
				return false;
			// null fits any reference parameter but not a primitive one, since it could not be
			// unboxed.
			if (parameters[i] == null && types[i].isPrimitive())
				return false;
		}
		return true;
	}

	private static Class<?> box(Class<?> primitive) {
		if (primitive == int.class) return Integer.class;
		if (primitive == boolean.class) return Boolean.class;
		if (primitive == long.class) return Long.class;
		if (primitive == byte.class) return Byte.class;
		if (primitive == short.class) return Short.class;
		if (primitive == char.class) return Character.class;
		if (primitive == float.class) return Float.class;
		// Parameter types are never void, so the only primitive left here is double.
		return Double.class;
	}
}
