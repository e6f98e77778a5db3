package es.lorlavan.movilidad.utils;

/**
 * Abstracción para el Tag de codificación TLV
 */
public class Tag implements Comparable<Tag> {
	
	/**
	 * Definiciones de los tipos de clases de objetos que define el Tag según ASN.1
	 */
	public static final int CLASS_UNIVERSAL = 0x00;
	public static final int CLASS_APPLICATION = 0x40;
	public static final int CLASS_CONTEXT = 0x80;
	public static final int CLASS_PRIVATE = 0xC0;
	
	/**
	 * Definiciones de formato primitivo o construidoS
	 */
	public static final int CONSTRUCTED = 0x20;
	public static final int PRIMITIVE = 0x00;
	
	/**
	 * Información interna del tag
	 */
	private int mTag;
	
	public Tag(int tag) {
		super();
		mTag = tag;
	}
	
	
	/**
	 * Constructor de copia
	 * @param tag - Objeto de origen para la copia
	 */
	public Tag(Tag tag) {
		super();
		mTag = tag.mTag;
	}
	

	/**
	 * Obtiene el valor del tag
	 * @return int - Valor del Tag
	 */
	public int getTagNumber() {
		return mTag;
	}
	
	/**
	 * Obtiene la clase de objeto del Tag
	 * @return int - Valor del tipo de clase
	 */
	public int getTagClass() {
		return (mTag >> 6);
	}

	/**
	 * Devuelve si la clase de objeto contenida en el objeto es un elemento primitivo o construidoS
	 * @return boolean - TRUE si el objeto es construido, FALSE en caso contrario.
	 */
	public boolean isConstructed() {
		return ((mTag & 0x20) != PRIMITIVE);
	}

	/**
	 * Obtiene un array de bytes con la codificación ASN.1 del Tag
	 * @return byte[] - Array de bytes con la codificación ASN.1 del Tag
	 */
	public byte[] getBuffer() {
		
		byte[] ret;
		int tag = mTag;
		
		if (tag < 256) {
			ret = new byte[1];
			ret[0] = (byte)tag;
		}
		else if (tag < 256*256) {
			ret = new byte[2];
			ret[1] = (byte)(tag % 256);
			ret[0] = (byte)((tag / 256) % 256);
		}
		else if (tag < 256*256*256) {
			ret = new byte[3];
			ret[2] = (byte)(tag % 256);
			tag /= 256;
			ret[1] = (byte)(tag % 256);
			ret[0] = (byte)((tag / 256) % 256);
		}
		else {
			ret = new byte[4];
			ret[3] = (byte)(tag % 256);
			tag /= 256;
			ret[2] = (byte)(tag % 256);
			tag /= 256;
			ret[1] = (byte)(tag % 256);
			ret[0] = (byte)((tag / 256) % 256);
		}
		
		return ret;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return mTag;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		
		if (obj instanceof Tag) {
			ret = (mTag == ((Tag) obj).mTag);
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Tag t2) {
		int ret = 0;
		
		if (mTag < t2.mTag) {
			ret = -1;
		}
		else if (mTag > t2.mTag) {
			ret = 1;
		}
		
		return ret;
	}

}
