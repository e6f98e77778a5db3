package es.lorlavan.paysys.Operative.Managers;

import java.util.Arrays;
import java.util.List;

/**
 * Matches permission names with exact, case-sensitive equals against terminal.getServices().
 */
class TerminalPermissionChecker {

	/**
	 * Comprueba que el terminal tiene el permiso especificado
	 * @param terminal con el permiso
	 * @param permission a comprobar
	 * @return permiso true
	 */
	protected static boolean hasPermission(RedCLSTerminalData terminal,
			String permission) {
		// Wraps a single permission so both methods apply one rule.
		return hasAllPermissions(terminal, Arrays.asList(permission));
	}

	/**
	 * Comprueba que el terminal tiene todos los permisos especificados
	 * @param terminal a comprobar
	 * @param requiredPermissions son los permisos 
	 * @return permisos true
	 */
	protected static boolean hasAllPermissions(RedCLSTerminalData terminal,
			List<String> requiredPermissions) {
		// Stays true for an empty required list, since the loop never runs.
		boolean allPermissions = true;
		// Must be non-null; a null entry in this list throws when equals is called on it.
		List<String> terminalPermissions = terminal.getServices();
		for (String requiredPerms : requiredPermissions) {
			boolean hasPermission = false;
			for (String perm : terminalPermissions) {
				if (perm.equals(requiredPerms)) {
					hasPermission = true;
					break;
				}
			}
			if (!hasPermission) {
				allPermissions = false;
				// Stops at the first missing permission; the rest are not checked.
				break;
			}

		}
		return allPermissions;
	}

}
