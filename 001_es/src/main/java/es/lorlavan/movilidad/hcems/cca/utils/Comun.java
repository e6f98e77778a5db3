package es.lorlavan.movilidad.hcems.cca.utils;

/**
 * Valores comunes de las utilidades de conversión.
 */
public class Comun {

	/** Caracteres hexadecimales que ocupa un byte. */
	public static final int CHARACTERS_FOR_BYTE = 2;
}
