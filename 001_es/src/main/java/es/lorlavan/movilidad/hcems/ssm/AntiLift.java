package es.lorlavan.movilidad.hcems.ssm;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * Esta clase implementa el algoritmo anti-lift
 */
public class AntiLift {
	
	private BigInteger mod;
	private BigInteger exp;
	
	/**
	 * Genera un valor entero a partir del diversificador (XOR de sus bloques de 120 bits) para ser usado en el proceso de transformación
	 * @param diversifier - Diversificador expresado en un array de bytes
	 * @return BigInteger - Valor resultante de la diversificación
	 */
	private BigInteger diversify(byte[] diversifier) {
		BigInteger ret = BigInteger.ZERO;
		BigInteger base = BigInteger.ONE.shiftLeft(8 * 15);
		BigInteger in = new BigInteger(1, diversifier);
		ArrayList<BigInteger> coefs = new ArrayList<BigInteger>();
		
		while (in.compareTo(base) == 1) {
			coefs.add(in.mod(base));
			in = in.divide(base);
		}
		
		if (in.compareTo(BigInteger.ZERO) == 1) {
			coefs.add(in);
		}
		
		for (BigInteger c: coefs) {
			ret = ret.xor(c);
		}
		
		return ret;
	}
	
	/**
	 * Constructor
	 * @param data - Array de bytes con el módulo y el exponente a usar en la implementación del algoritmo
	 */
	public AntiLift(byte[] data) {
		
		byte[] mod = new byte[data.length / 2];
		byte[] exp = new byte[data.length / 2];
		
		System.arraycopy(data, 0, mod, 0, data.length / 2);
		System.arraycopy(data, data.length / 2, exp, 0, data.length / 2);
		
		this.mod = new BigInteger(1, mod);
		this.exp = new BigInteger(1, exp);

	}
	
	/**
	 * Transforma un array de bytes con el algoritmo anti-lift
	 * @param in - Array de bytes a transformar
	 * @param diversifier - Array de bytes con el diversificador
	 * @return byte[] - Array de bytes con el resultado de la transformación
	 */
	public byte[] transform(byte[] in, byte[] diversifier) {
		BigInteger r = diversify(diversifier);
		BigInteger a;
		BigInteger b;
		BigInteger block;
		BigInteger out;
		BigInteger rExp;
		
		BigInteger input = new BigInteger(1, in);
		ArrayList<BigInteger> coefs = new ArrayList<BigInteger>();
		
		while (input.compareTo(mod) == 1) {
			coefs.add(input.mod(mod));
			input = input.divide(mod);
		}
		
		if (input.compareTo(BigInteger.ZERO) == 1) {
			coefs.add(input);
		}
		
		out = BigInteger.ZERO;
		for (int i = coefs.size()-1; i >= 0; i--) {
			out = out.multiply(mod);
			rExp = r.modPow(BigInteger.valueOf(i + 1), mod).shiftRight(8);
			a = coefs.get(i).subtract(rExp).mod(mod);
			b = a.modPow(exp, mod);
			block = b.add(rExp).mod(mod);
			out = out.add(block);
		}
		
		byte[] ret = out.toByteArray();

		if (ret[0] == 0) {
			byte []aux = new byte[ret.length - 1];
			System.arraycopy(ret, 1, aux, 0, ret.length - 1);
			ret = aux;
		}
		
		return ret;
	}

}
