package es.lorlavan.movilidad.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import es.lorlavan.movilidad.hcems.cca.utils.HexUtils;
import es.lorlavan.movilidad.hcems.interfaces.wcm.exceptions.HceErrorException;
import es.lorlavan.movilidad.hcems.ssm.AntiLift;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Esta clase implementa un contendor cifrado de conjuntos de datos codificados en formato TLV (TaG/Length/Value) abstrayendo sobre la información que contiene
 */
public class Params {
	
	/**
	 * Generador de aleatorios
	 */
	@SuppressLint("TrulyRandom")
	private final SecureRandom random = new SecureRandom();
	/**
	 * Elemento de cifrado
	 */
	private AntiLift forwardLift;
	/**
	 * Elemento de descifrado
	 */
	private AntiLift inverseLift;
	
	/**
	 * Lista de datos TLV previos al cifrado
	 */
	ArrayList<TLV> tlvs;
	
	/**
	 * Lista de objetos extraidos tras el descifrado del conjunto TLV
	 */
	ArrayList<Object> values;
	
	
	/**
	 * Constructor (añadiendo datos de entrada para ser descifrados)
	 * @param sData - Datos sobre los que aplicar el descifrado
	 * @param forwardLift - Elemento objeto para el proceso de cifrado
	 * @param inverseLift - Elementos objeto para proceso de descifrado
	 */
	public Params(String sData, AntiLift forwardLift, AntiLift inverseLift) {
		
		this.forwardLift = forwardLift;
		this.inverseLift = inverseLift;
		
		tlvs = new ArrayList<TLV>();
		
		if (sData != null) {
			
			TLV tlvResp = new TLV();
			try {
				tlvResp.parse(Base64.decode(sData, Base64.NO_WRAP));
				
				ArrayList<TLV> tags04 = tlvResp.getSubTLV(0x04);
				byte[] data, transf, div = tags04.get(0).getValue();
				if (tags04.size() > 1) {
					data = tags04.get(1).getValue();
					
					transf = inverseLift.transform(data, div);
					TLV tlvData = new TLV();
					tlvData.parse(transf);
					
					values = new ArrayList<Object>();
					ArrayList<TLV> strings = tlvData.getSubTLV(0x13);
					ArrayList<TLV> ints;
					ArrayList<TLV> bools;
					ArrayList<TLV> octets;
					
					if (strings != null) {
						for (TLV s: strings) {
							values.add(new String(s.getValue()));
						}
					}
					
					ints = tlvData.getSubTLV(0x02);
					if (ints != null) {
						for (TLV i: ints) {
							values.add(Formatter.byteArray2long(i.getValue()));
						}
					}
					
					bools = tlvData.getSubTLV(0x01);
					if (bools != null) {
						for (TLV b: bools) {
							values.add((b.getValue()[0] != 0));
						}
					}
					
					octets = tlvData.getSubTLV(0x04);
					if (octets != null) {
						for (TLV o: octets) {
							values.add(o.getValue());
						}
					}
				}
			} 
			catch (TLVException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Añade un dato string a la colección de objetos TLV
	 * @param s - String con el valor a añadir
	 * @param isHex - String en formato HEX SI o NO
	 * @throws HceErrorException 
	 */
	public void add(String s, boolean isHex) throws HceErrorException {
		if ((s != null) && !s.isEmpty()) {
			if (!isHex) {
				tlvs.add(new TLV(0x13, s.getBytes()));
			}
			else {
				tlvs.add(new TLV(0x04, HexUtils.hexToByteArray(s)));
			}
		}
	}
	
	/**
	 * Añade un dato string a la colección de objetos TLV
	 * @param s - String con el valor a añadir
	 */
	public void add(String s) throws HceErrorException {
		add(s, false);
	}
	
	/**
	 * Añade un dato entero a la colección de objetos TLV
	 * @param i - Valor entero a añadir
	 */
	public void add(int i) {
		tlvs.add(new TLV(0x02, Formatter.long2byteArray(i)));
	}
	
	/**
	 * Añade un dato boleano a la colección de objetos TLV
	 * @param b - Valor booleano a añadir
	 */
	public void add(boolean b) {
		tlvs.add(new TLV(0x01, b ? new byte[]{(byte) 0xFF} : new byte[]{0x00}));
	}
	
	/**
	 * Añade un array de bytes a la colección de objetos TLV
	 * @param b - Array de bytes a añadir
	 */
	public void add(byte[] b) {
		tlvs.add(new TLV(0x04, b));
	}
	
	/**
	 * Obtiene un valor string de la colección de objetos TLV
	 * @param index - Posición del string en la colección de TLVs
	 * @return String - Cadena de texto en la colección en el índice especificad
	 */
	public String getString(int index) {
		String ret = null;
		if ((values != null) && (index < values.size())) {
			ret = (String) values.get(index);
		}
		return ret;
	}
	
	/**
	 * Obtiene un valor entero de la colección de objetos TLV
	 * @param index - Posición del entero en la colección de TLVs
	 * @return int - Valor entero en la colección en el índice especificad
	 */
	public int getInt(int index) {
		int ret = -1;
		if ((values != null) && (index < values.size())) {
			ret = ((Long) values.get(index)).intValue();
		}
		return ret;
	}
	
	/**
	 * Obtiene un valor boolean de la colección de objetos TLV
	 * @param index - Posición del boolean en la colección de TLVs
	 * @return boolean - Valor booleano en la colección en el índice especificad
	 */
	public boolean getBoolean(int index) {
		boolean ret = false;
		if ((values != null) && (index < values.size())) {
			ret = (boolean) values.get(index);
		}
		return ret;
	}
	
	/**
	 * Obtiene un array de bytes con el valor binario de una posición de la colección de objetos TLV
	 * @param index - Posición del array de bytes a extraer de la colección de objetos TLV
	 * @return byte[] - Array de bytes con el contenido de la colección de TLVs en el índice especificad
	 */
	public byte[] getBinary(int index) {
		byte[] ret = null;
		if ((values != null) && (index < values.size())) {
			ret = (byte[]) values.get(index);
		}
		return ret;
	}

	
	/**
	 * Cifra la colección TLV y la devuelve en formato Base64
	 * @return String - Array de caracteres con el contenido cifrado y en formato Base64
	 */
	@Override
	public String toString() {
		byte[] div = new byte[16];
		random.nextBytes(div);
		
		ArrayList<TLV> tlvsMain = new ArrayList<TLV>();
		tlvsMain.add(new TLV(0x04, div));
		
		TLV data = new TLV(0x30);
		for (TLV tlv: tlvs) {
			data.addTlv(tlv);
		}
		
		byte[] toTransf = data.pack();
		byte[] transf = forwardLift.transform(toTransf, div);
		
		tlvsMain.add(new TLV(0x04, transf));
		
		TLV main = new TLV(0x30);
		for (TLV tlv: tlvsMain) {
			main.addTlv(tlv);
		}
		
		return Base64.encodeToString(main.pack(), Base64.NO_WRAP);
	}
}
