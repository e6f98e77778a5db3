/*
 * Null guards: check logs and then throws NullPointerException, and notNull swaps in a default,
 * rejecting a null default through check. The static logger is taken from InjectorAccess when the
 * class is initialised, before any method here runs.
 */
package icg.common.utilities;

import icg.common.guice.InjectorAccess;
import icg.common.guice.log.Log;

public class Nulls 
{
	private static Log log = InjectorAccess.getInjector().getInstance(Log.class);
	
	/**
	 * Check if the target Object is null and if so throws a NullPointerException
	 * @param target Object to check
	 * @param optionalMessage Message to be put in the throw message
	 */
	public static void check(final Object target, String optionalMessage)
	{
		if (target == null)
		{
			// A null or blank message becomes "" for both the log line and the exception; this
			// cannot recurse, because the default passed down is the non-null "".
			optionalMessage = notNull(optionalMessage);
			log.i("NULL POINTER: " + optionalMessage);
			throw new NullPointerException(optionalMessage);
		}
	}
	
	/**
	 * Check if the target Object is null and if so throws a NullPointerException
	 * @param target Object to check
	 */
	public static void check(final Object target)
	{
		check(target, "");
	}
	
	public static<T> T notNull(T target, T defaultValue)
	{
		check(defaultValue, "notNull can not receive a null defaultValue");
		// Only null is replaced here, whereas the String overload also replaces blank text.
		return target == null ? defaultValue : target;
	}

	/**
	 * Checks if target String is null or empty then replaces it by defaultValue
	 * @param target String to check
	 * @param defaultValue String to replace target if it's null or empty
	 * @return A not null or empty String
	 */
	public static String notNull(String target, final String defaultValue)
	{
		check(defaultValue, "notNull<String> can not receive a null defaultValue");
		// Whitespace-only text counts as empty, so "  " is replaced, while non-blank text is
		// returned untrimmed.
		return target == null || target.trim().length() == 0 ? defaultValue : target;
	}
	
	/**
	 * Checks if target String is null or empty then replaces it by an empty String
	 * @param target String to check
	 * @return A not null String
	 */
	public static String notNull(String target)
	{
		return notNull(target, "");
	}
}
