package es.lorlavan.movilidad.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Implementación de la codificación Tag/Length/Value (TLV)
 */
public class TLV {
	
	/**
	 * Lista de elementos TLV incluidos en esta colección
	 */
	private LinkedHashMap<Tag, ArrayList<TLV>> subTlvs = new LinkedHashMap<Tag, ArrayList<TLV>>(0);
	
	/**
	 * Buffer con la información del TLV
	 */
	private byte[] buffer = null;
	private Tag tag = new Tag(0);
	private TlvPosition value = new TlvPosition();
	
	public TLV(int tag, byte[] value) {
		this();
		this.tag = new Tag(tag);
		byte[] bufferTag = this.tag.getBuffer();
		byte[] bufferLen = TlvPosition.getBufferLen(value.length);
		buffer = Formatter.concat(bufferTag, bufferLen);
		buffer = Formatter.concat(buffer, value);
		TlvPosition p = new TlvPosition();
		p.offset = bufferTag.length + bufferLen.length;
		p.length = value.length;
		this.value = p;
	}
	
	/**
	 * Constructor
	 * @param tag - Valor Tag para esta colección
	 */
	public TLV(int tag) {
		this();
		this.tag = new Tag(tag);
		
	}
	
	public TLV() {
	}
	
	/**
	 * Elimina un elemento de la colección de elementos TLVs
	 * @param tag - Tag
	 */
	public void removeTag(int tag) {
		if ((subTlvs != null) && (subTlvs.get(new Tag(tag)) != null)){
			subTlvs.remove(new Tag(tag));
		}
	}
	
	/**
	 * Añade un elemento a la colección de elementos TLVs
	 * @param tlv
	 */
	public void addTlv(TLV tlv) {
		
		TlvPosition p = new TlvPosition();
		byte[] newBuffer;
		if (buffer == null) {
			p.offset = tlv.value.offset;
		}
		else {
			p.offset = buffer.length + tlv.value.offset;			
		}
		newBuffer = Formatter.concat(buffer, tlv.buffer);
		p.length = tlv.value.length;
		buffer = newBuffer;
		ArrayList<TLV> list = subTlvs.get(tlv.tag);
		
		if (list == null) {
			list = new ArrayList<TLV>();
		}
		list.add(tlv);
		subTlvs.put(tlv.tag, list);
		
		p.offset = 0;
		p.length = buffer.length;
		value = p;
	}
	
	/**
	 * Parsea una colección de bytes en formato TLV
	 * @param data
	 */
	public void parse(byte[] data) throws TLVException {
		parse(data, new TlvPosition());
	}

	/**
	 * Parsea una colección de bytes en formato TLV
	 * @param data
	 * @param p
	 */
	public void parse(byte[] data, TlvPosition p) throws TLVException {
		
		buffer = data;
		byte b;
		int len = 0;
		int tag, lenBytes;

		checkOffset(buffer, p.offset);
		b = buffer[p.offset++];
		tag = Formatter.byte2int(b);
		if ((b & 0x1F) == 0x1F) {

			checkOffset(buffer, p.offset);
			b = buffer[p.offset++];
			tag <<= 8;
			tag += Formatter.byte2int(b);

			while ((b & 0x80) != 0) {
				checkOffset(buffer, p.offset);
				b = buffer[p.offset++];
				tag <<= 8;
				tag += Formatter.byte2int(b);
			}
		}

		checkOffset(buffer, p.offset);
		if ((buffer[p.offset] & 0x80) != 0) {
			lenBytes = Formatter.byte2int(buffer[p.offset++]) & 0x7F;
			if (lenBytes == 0) {
				len = buffer.length - 1 - p.offset;
			}
			else {
				if (lenBytes > 4) {
					throw new TLVException("Invalid TLV length");
				}
				for (int i = 0; i < lenBytes; i++) {
					checkOffset(buffer, p.offset);
					len <<= 8;
					len += Formatter.byte2int(buffer[p.offset++]);
				}
			}
		}
		else {
			len = Formatter.byte2int(buffer[p.offset++]);
		}
		
		if ((len < 0) || (len > buffer.length - p.offset)) {
			throw new TLVException("Invalid TLV length");
		}
		
		p.length = len;
		this.tag = new Tag(tag);
		this.value = new TlvPosition(p);

		if ((this.tag.getBuffer()[0] & 0x20) == 0x20) {

			TlvPosition pos = new TlvPosition(p);
			for (; pos.offset < p.offset + p.length; pos.offset += pos.length) {
				TLV tlv = new TLV();
				tlv.parse(buffer, pos);
				ArrayList<TLV> list = subTlvs.get(tlv.tag);
				
				if (list == null) {
					list = new ArrayList<TLV>();
				}
				list.add(tlv);
				subTlvs.put(tlv.tag, list);
			}
		}
	}
	
	private static void checkOffset(byte[] buffer, int offset) throws TLVException {
		if ((buffer == null) || (offset < 0) || (offset >= buffer.length)) {
			throw new TLVException("Truncated TLV data");
		}
	}
	
	/**
	 * Empaqueta un elemento TLV en un array de bytes
	 * @return byte[] - Array de bytes con el elemento TLV empaquetado
	 */
	public byte[] pack() {
		byte[] ret, aux;
		ret = tag.getBuffer();
		aux = null;
		
		if ((subTlvs != null) && (subTlvs.size() > 0)) {
			ArrayList<TLV> list;
			Iterator<Tag> it = subTlvs.keySet().iterator();
			Tag t;
			
			while (it.hasNext()) {
				t = it.next();
				list = subTlvs.get(t);
				for (TLV tlv: list) {
					aux = Formatter.concat(aux, tlv.pack());
					
				}
			}
		}
		else {
			aux = (buffer == null) ? new byte[0] : Formatter.concat(aux, getValue());
		}
		return Formatter.concat(Formatter.concat(ret, TlvPosition.getBufferLen(aux.length)), aux);
	}

	/**
	 * Obtiene el valor int equivalente al Tag asociado a la colección
	 * @return int - Valor del tag de la colección
	 */
	public int getTagValue() {
		return tag.getTagNumber();
	}

	/**
	 * Obtiene la longitud de los valores contenidoS en la colección
	 * @return int - Longitud de los datos de la colección
	 */
	public int getLength() {
		return value.length;
	}

	/**
	 * Obtiene un array de bytes con el contenido de la colección
	 * @return byte[] - Datos de la colección en formato de array de bytes
	 */
	public byte[] getValue() {
		byte[] ret = new byte[value.length];
		System.arraycopy(buffer, value.offset, ret, 0, value.length);
		return ret;
	}

	/**
	 * Obtiene la lista de objetos de codificación TLV que se corresponden con un Tag 
	 * @param tag - Contenedor de Tag
	 * @return ArrayList TLV - Lista de objetos TLV de la colección que se corresponden con el tag del parámetro
	 */
	public ArrayList<TLV> getSubTLV(Tag tag) throws TLVException {
		ArrayList<TLV> ret = null;
		if (subTlvs != null) {
			ret = subTlvs.get(tag);
		}
		return ret;
	}
	
	
	/**
	 * Obtiene la lista de objetos de codificación TLV que se corresponden con un Tag 
	 * @param tag - Valor entero con el Tag
	 * @return ArrayList TLV - Lista de objetos TLV de la colección que se corresponden con el tag del parámetro
	 */
	public ArrayList<TLV> getSubTLV(int tag) throws TLVException {
		return getSubTLV(new Tag(tag));
	}

	/**
	 * Devuelve si el tag corresponde a un objeto primitivo o construido
	 * @return true si el tag corresponde a un objeto construido; false si el Tag es primitivo
	 */
	public boolean isConstructed() {
		return tag.isConstructed();
	}

	/**
	 * Obtiene un array de bytes con el contenido de la colección
	 * @return byte[] - Array de bytes con los contenidos de la colección de objetos TLV
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * Obtiene un iterador con los Tag de la colección
	 * @return Iterator Tag - Objeto iterador sobre los tags de la colección TLV
	 */
	public Iterator<Tag> getTags() {
		return subTlvs.keySet().iterator();		
	}

	/**
	 * Genera una representación en texto del contenido de esta colección TLV
	 * @param level - Nivel de sangrado
	 * @return String - Representación en texto plano de la información en la colección
	 */
	public String toString(int level) {
		StringBuilder b = new StringBuilder("");
		for (int i = 0; i < level; i++) {
			b.append("    ");
		}
		if (tag.getTagNumber() != 0) {
			b.append(String.format("[%02X] ", tag.getTagNumber()));
		}
		
		
		if ((subTlvs != null) && (subTlvs.size() > 0)) {
			b.append("\n");
			ArrayList<TLV> list;
			Iterator<Tag> it = subTlvs.keySet().iterator();
			Tag t;
			
			while (it.hasNext()) {
				t = it.next();
				list = subTlvs.get(t);
				for (TLV tlv: list) {
					b.append(tlv.toString(level + 1));
				}
			}
		}
		else if (value.length > 0) {
			b.append(Formatter.byteArray2Hex(getValue()) + "\n");
		}
		else {
			b.append("\n");
		}
		return b.toString();
	}
	
	/**
	 * Genera una representación en texto del contenido de esta colección TLV
	 * @return String - Representación en texto plano de la información en la colección
	 */
	@Override
	public String toString() {
		return this.toString(0);
	}
}
