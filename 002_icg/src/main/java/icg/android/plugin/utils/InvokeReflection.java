package icg.android.plugin.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection helpers that swallow every exception and return null or false. A null result cannot
 * tell "not found" apart from "threw".
 */
public class InvokeReflection {

	/**
	 * The constructor is matched on the exact runtime classes of the arguments. A constructor
	 * declared with a supertype or a primitive parameter is not found, and the result is null.
	 */
	public static Object getClassInstance(String namespace, String className, Object... constructorArgs) {
		String fullyQClassName = getFullyQualifiedClassName(namespace, className);
		Object o = null;
		try {
			// Get the object class, against which to build the instance
			Class<?> classInst = Class.forName(fullyQClassName);
			if (constructorArgs != null && constructorArgs.length > 0) {
				// Obtain the classes of the given arguments
				Class<?>[] argClasses = getArrayObjectClasses(constructorArgs);
				// Get the constructor associated with the set of arguments
				Constructor<?> rightConstrutor = classInst.getDeclaredConstructor(argClasses);
				// Create new instance
				o = rightConstrutor.newInstance(constructorArgs);	
			} else {
				// Used when there are no arguments or the varargs array is null. This requires an
				// accessible no-argument constructor.
				o = classInst.newInstance();
			}
		}
		catch (Exception e) {
		}
		return o;
	}

	/**
	 * A null instance or a method with no match ends up as null through the swallowed exception.
	 * An exception thrown inside the invoked method is hidden the same way.
	 */
	public static Object executeMethod (Object instance, String methodName, Object... arguments) {
		Object o = null;
		try {
			Class<?> instanceClass = instance.getClass();
			// Null arguments throw NullPointerException here, because the matching needs each
			// argument's class.
			Class<?>[] argClasses = getArrayObjectClasses(arguments);
			Method method = getRightMethod(instanceClass.getMethods(), methodName, argClasses);
			o = method.invoke(instance, arguments);
		} catch (Exception e) {
		}
		return o;
	}

	public static Object executeStaticMethod (String namespace, String className, String methodName, Object... arguments) {
		Object o = null;
		try {
			String fullyQClassName = getFullyQualifiedClassName(namespace, className);
			Class<?> classInst = Class.forName(fullyQClassName);
			Class<?>[] argClasses = getArrayObjectClasses(arguments);
			o = getRightMethod(classInst.getMethods(), methodName, argClasses).invoke(null, arguments);
		} catch (Exception e) {
		}
		return o;
	}


	/**
	 * Class.forName initializes the class, so running this check can trigger static initializers.
	 */
	public static boolean checkIfClassExists(final String qualifiedClassName) {
		boolean ret = false;
		try {
			if (Class.forName(qualifiedClassName) != null) {
				ret = true;
			}
		} catch (Exception e) {}
		return ret;
	}

	/**
	 * Package.getPackage only knows packages whose classes have already been loaded, so it can
	 * return false for a package that exists.
	 */
	public static boolean checkIfPackageExist(final String packageName) {
		boolean ret = false;
		try {
			if (Package.getPackage(packageName) != null) {
				ret = true;
			}
		} catch (Exception e) {}
		return ret;
	}
	
	private static String getFullyQualifiedClassName(String namespace, String className) {
		// Accepts the namespace with or without a trailing dot. For example, "a.b" and "a.b." both
		// give "a.b.X".
		return (!namespace.endsWith(".") ? namespace + "." : namespace) + className;
	}

	private static Class<?>[] getArrayObjectClasses(Object[] objectsArray) {
		int totalObjects = objectsArray.length;
		Class<?>[] classesArray = new Class[totalObjects];
		for (int i = 0; i < totalObjects; i ++) {
			classesArray[i] = objectsArray[i].getClass();
		}
		return classesArray;
	}

	/**
	 * Returns the first public method, inherited ones included, whose parameters are assignable
	 * from the argument classes. Boxed arguments never match primitive parameters. With overloads,
	 * the result depends on the order getMethods returns them in.
	 */
	private static Method getRightMethod(Method[] methods, String methodName, Class<?>[] argClasses) {
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				// If the method found the method name, we review the arguments
				Class<?>[] paramTypes = method.getParameterTypes();
				// Checking the number of parameters
				if (paramTypes.length == argClasses.length) {
					// Checking parameter by parameter
					boolean rightMethod = true;
					for (int i = 0; i < paramTypes.length; i ++) {
						// If the method not get two parameters of the same class
						if (!argClasses[i].equals(paramTypes[i])) {
							// But if the parameter of the method is compatible with the class
							// of the object of the calling method, continue.
							if (!paramTypes[i].isAssignableFrom(argClasses[i])) {
								rightMethod = false;
								break;
							}
						}
					}
					if (rightMethod) {
						return method;
					}
				}
			}
		}
		return null;
	}
}
