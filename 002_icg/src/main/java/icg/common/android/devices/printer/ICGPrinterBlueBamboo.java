package icg.common.android.devices.printer;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class ICGPrinterBlueBamboo extends ICGPrinterBluetooth {

	public ICGPrinterBlueBamboo(String address) {
		super(address);
	}
	
	@Override
	public void  Print(String text, boolean EndConnection, String logoPath) throws Exception {
		if ((connection == null ? OpenPrinter() : 1) != 1)
			return;
		
		byte[] NewLine = new byte[1];
		NewLine[0] = 10;
		
	    byte[] newByteArray = new byte[]{};
        connection.write(newByteArray);	
		
	    connection.write(NewLine);

		// Get the text converted to the correct format for the printer.
		text = tratarFormatos(text);
        
	    String lines;
        // Splits the text at each logo sequence; the sequence itself is not sent.
        while (text.indexOf(getSeqLogo()) >= 0) {
	        lines = text.substring(0, text.indexOf(getSeqLogo()));

	        // Print the substring of the text:
	        connection.write(lines);

	        connection.write(newByteArray);

	        // Here the text points to the remaining text.
	        text = text.substring(text.indexOf(getSeqLogo()) + getSeqLogo().length());
        }
        
	    connection.write(text);

		connection.write(NewLine);
	    connection.write(NewLine);
	    connection.write(newByteArray);	
			
		if (EndConnection)
			ClosePrinter();		
	}

	@Override
	public boolean CapsReadMagneticCard() {
		return true;
	}
	
	@Override
	public void PrintStep() throws Exception {
	}

	@Override
	public String getSeparator() {
		return "";
	}

	@Override
	public void cancelReadCard() {
		try {	
    		if (tlectura!=null)
	      		synchronized (tlectura){
	      			tlectura.stopRunning = true;
	      		}
		} catch (Exception e) { }		
	}

	@Override
	public void setContext(Context context) {
	}
	
	@Override
	public void setRequestCode(int requestCode) {
		
	}
	
	@Override
	public void setPrinterStateReadCard() {
		try {
		    byte[] newByteArray = new byte[]{};
	        connection.write(newByteArray);
			
			tlectura = new ThreadLectura();
			tlectura.start();
		} catch (Exception e) {
		}
		
	}

	@Override
	public void decodeTracks(byte[] tracksData)
	{
		byte[] tracks = FrameUnpack(tracksData, 0, tracksData.length);
		if(tracks == null)
			return;
		if(tracks[0] != FRAME_MSR)
			return;
		
		priDecodeTracks(tracks);
		
	}

	private void priDecodeTracks(byte[] tracksData)
	{
		byte[] LenBytes = new byte[4];
		String Str1 = "";
		String Str2 = "";
		String Str3 = "";
		int datalen = 0;

		int i = 1;
		while(i < tracksData.length - 2)
		{
			// Only one track is handled per pass, selected by the marker read here.
			byte trackNumber = tracksData[i];

			//tracknumber
			if(toHexChar(trackNumber)==('1'))
			{
				if (!fitsIn(tracksData, i + 1, 4))
					return;
				LenBytes[0] = tracksData[i+1];
				LenBytes[1] = tracksData[i+2];
				LenBytes[2] = tracksData[i+3];
				LenBytes[3] = tracksData[i+4];
				i+=4;
				
				byte [] byteArray=null;
				datalen = parseInt(LenBytes,0,4,10);
				if (!fitsIn(tracksData, i, datalen))
					return;
				byteArray = new byte[datalen];

				//datalen is the real len
				System.arraycopy(tracksData, i, byteArray, 0, datalen);
				i+=datalen;
				i++;

				try {
					Str1 = new String(byteArray, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
			//tracknumber
			else if(toHexChar(trackNumber) == ('2'))
			{
				Log.i("tracknumber = ", toHexString(trackNumber));
				
				if (!fitsIn(tracksData, i + 1, 4))
					return;
				LenBytes[0] = tracksData[i+1];
				LenBytes[1] = tracksData[i+2];
				LenBytes[2] = tracksData[i+3];
				LenBytes[3] = tracksData[i+4];
				i+=4;

				byte [] byteArray = null;
				datalen = parseInt(LenBytes,0,4,10);
				if (!fitsIn(tracksData, i, datalen))
					return;
				byteArray = new byte[datalen];

				//datalen is the real len
				System.arraycopy(tracksData, i, byteArray, 0, datalen);
				i+=datalen;
				i++;
				
				try {
					Str2 = new String(byteArray, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	

			}
			//tracknumber
			else if(toHexChar(trackNumber) == ('3'))
			{
				Log.i("tracknumber = ", toHexString(trackNumber));
				
				if (!fitsIn(tracksData, i + 1, 4))
					return;
				LenBytes[0] = tracksData[i+1];
				LenBytes[1] = tracksData[i+2];
				LenBytes[2] = tracksData[i+3];
				LenBytes[3] = tracksData[i+4];
				i+=4;

				byte [] byteArray = null;
				datalen = parseInt(LenBytes,0,4,10);
				if (!fitsIn(tracksData, i, datalen))
					return;
				byteArray = new byte[datalen];

				//datalen is the real len
				System.arraycopy(tracksData, i, byteArray, 0, datalen);
				i+=datalen;
				
				try {
					Str3 = new String(byteArray, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			else
				i++;

			if(i> tracksData.length-2)
			{
				if(Str1 != "" && Str1.contains("%"))
				{
					Str1 = Str1.substring(Str1.indexOf("%") + 1);
				}
				if(Str2 != "" && Str2.contains(";"))
				{
					Str2 = Str2.substring(Str2.indexOf(";") + 1);
				}

				if(Str3 != "" && Str3.contains(";"))
				{
					Str3 = Str3.substring(Str3.indexOf(";") + 1);
				}
				track1Data = Str1;
				track2Data = Str2;
				track3Data = Str3;
				return;
			}
		}
	}

	private static boolean fitsIn(byte[] data, int offset, int length)
	{
		return offset >= 0 && length >= 0 && length <= data.length - offset;
	}

	private static final char[] hexDigit =
		{
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
		};

	private static char toHexChar(int i)
	{
		return hexDigit[i & 0xF];
	}

	private String toHexString(byte i)
	{
		StringBuffer sb = new StringBuffer();
		appendHex(sb, i);
		return sb.toString();
	}

	private void appendHex(StringBuffer sb, byte i)
	{
		sb.append(toHexChar(i >> 4)).append(toHexChar(i));
	}
	
	/**
	 * Parses the string argument as a signed integer in the radix specified by
	 * the second argument. The characters in the string must all be digits of
	 * the specified radix (as determined by whether
	 * <code>Character.digit(char, int)</code> returns a non-negative value),
	 * except that the first character may be an ASCII minus sign
	 * <code>'-'</code> ('&#92u002D') to indicate a negative value. The
	 * resulting value is returned, exactly as if the argument and the radix
	 * were given as arguments to the <code>parseInt(String, int)</code> method.
	 * 
	 * @param b
	 *            a byte array containing the <code>String</code> representation
	 *            to be parsed
	 * @param beginIndex
	 *            the beginning index, inclusive
	 * @param endIndex
	 *            the ending index, exclusive
	 * @param radix
	 *            the radix to be used while parsing <code>s</code>
	 * @return the integer represented by the string argument in the specified
	 *         radix.
	 * @throws NumberFormatException
	 *             if the <code>String</code> does not contain a parsable
	 *             <code>int</code>.
	 */
	private int parseInt(byte[] b, int beginIndex, int endIndex, int radix)
	{
		return parseInt(b, beginIndex, endIndex + beginIndex, radix, false);
	}
	
	/**
	 * Parses the string argument as a signed integer in the radix specified by
	 * the second argument. The characters in the string must all be digits of
	 * the specified radix (as determined by whether
	 * <code>Character.digit(char, int)</code> returns a non-negative value),
	 * except that the first character may be an ASCII minus sign
	 * <code>'-'</code> ('&#92u002D') to indicate a negative value. The
	 * resulting value is returned, exactly as if the argument and the radix
	 * were given as arguments to the <code>parseInt(String, int)</code> method.
	 * 
	 * @param b
	 *            a byte array containing the <code>String</code> representation
	 *            to be parsed
	 * @param beginIndex
	 *            the beginning index, inclusive
	 * @param endIndex
	 *            the ending index, exclusive
	 * @param radix
	 *            the radix to be used while parsing <code>s</code>
	 * @param hasLength
	 *            hasLength==true - use the b[0] value as length
	 * @return the integer represented by the string argument in the specified
	 *         radix.
	 * @throws NumberFormatException
	 *             if the <code>String</code> does not contain a parsable
	 *             <code>int</code>.
	 */
	public static int parseInt(byte[] b, int beginIndex, int endIndex,
			int radix, boolean hasLength) throws NumberFormatException
	{
		if (b == null)
		{
			throw new NumberFormatException("null");
		}

		if (radix < Character.MIN_RADIX) // Character.MIN_RADIX = 2
		{
			throw new NumberFormatException("radix " + radix + " less than "
					+ "Character.MIN_RADIX");
		}

		if (radix > Character.MAX_RADIX) // Character.MAX_RADIX = 36
		{
			throw new NumberFormatException("radix " + radix + " greater than "
					+ "Character.MAX_RADIX");
		}

		int result = 0;
		boolean negative = false;

		int limit;
		int multmin;
		int digit;
		// position relative to beginIndex
		int index = 0;

		int maxlength = endIndex - beginIndex;
		if (hasLength)
		{
			maxlength = b[beginIndex]; // pos:beginIndex, the first byte is the data length.
			beginIndex++; // from the second byte to start parse data
		}

		if (maxlength > 0)
		{
			if ('-' == (b[beginIndex + 0]))
			{
				negative = true;
				limit = Integer.MIN_VALUE;
				index++;
			}
			else
			{
				limit = -Integer.MAX_VALUE;
			}
			multmin = limit / radix;
			if (index < maxlength)
			{
				digit = Character.digit((char) b[beginIndex + index], radix);
				if (digit < 0)
				{
					throw new NumberFormatException(
							"Byte array contains non-digit");
				}
				else
				{
					result = -digit;
				}
				index++;
			}

			while (index < maxlength)
			{
				digit = Character.digit((char) b[beginIndex + index],
						radix);
				if (digit < 0)
				{
					throw new NumberFormatException(
							"Byte array contains non-digit");
				}
				if (result < multmin)
				{
					throw new NumberFormatException(
							"Byte array contains non-digit");
				}
				result *= radix;
				if (result < limit + digit)
				{
					throw new NumberFormatException(
							"Byte array contains non-digit");
				}
				result -= digit;

				index++;
			}
		}
		else
		{
			throw new NumberFormatException("Byte array contains non-digit");
		}
		if (negative)
		{
			if (index > 1)
			{
				return result;
			}
			else
			{
				throw new NumberFormatException("Byte array contains non-digit");
			}
		}
		else
		{
			return -result;
		}
	}
	
	/**
	 * Length of 4 bytes of data
	 */
	public static final int BYTES_OF_DATA_LENGTH = 4;

	/*
	 * ACK and NACK
	 */
	private static final byte FRAME_ACK = 6;
	private static final byte FRAME_NACK = 21;
	/*
	 * RSP from printer
	 */
	private static final byte FRAME_EOT = 4;
	private static final byte FRAME_ENQ = 5;
	private static final byte FRAME_ETX = 3;
	private static final byte FRAME_PHONE = 0x50;

	private static final byte FRAME_MSR = 0x48;
	private static final byte FRAME_RSP = 0x52; 
	private static final byte FRAME_TOF_PWD = 0x4D;//M
	private static final byte FRAME_TOF_PROCESSDATA = 0x50;//P

	private static final byte B_SOF = (byte) 0xC0;
	private static final byte B_EOF = (byte) 0xC1;
	private static final byte B_TRANSFER = 0x7D;//}
	private static final byte B_XOR = 0x20;//blank

	private byte[] FrameUnpack(byte[] originalData, int iOffset, int sendLen)
	{
	        if (iOffset<0 || sendLen<1 || (iOffset+sendLen)> originalData.length)
	        {
	                return null;
	        }
	        int frameEnd = iOffset + sendLen;
	        
	        // inicio da trama
	        int i = iOffset;
	        while(i + 1 < frameEnd && (originalData[i] != B_SOF || originalData[i+1] == B_SOF)){
	                i++;
	        }

	        if (i + 3 > frameEnd){
	                return null;
	        }

	        iOffset = i;
	        int frameType = originalData[iOffset + 1];
	        int mdata = 0;
	        
	        // ACK ou NACK
	        if(frameType == FRAME_NACK || frameType == FRAME_ACK || frameType == FRAME_ENQ || frameType == FRAME_EOT){
	        	if (originalData[iOffset + 2] == B_EOF)
	                {
	                        byte[] data = new byte[1];
	                        data[0] = (byte) frameType;
	                        return data;
	                }
	                else
	                {
	                        return null;
	                }
	        }
	        // RSP
	        else if(frameType == FRAME_ETX){		// Identificador da tramas respostas no modo ESC/POS. 
	                
	        	if (iOffset + 4 > frameEnd)
	                return null;

	        	if (originalData[iOffset + 3] == B_EOF)
	                {
	                        mdata = (int) originalData[iOffset + 2];

	                        byte[] data = new byte[1];
	                        data[0] = (byte) frameType;
	                        return data;
	                }
	                else
	                {
	                        return null;
	                }
	        }
	        
	        // (SOF) (datatype) (01) (LEN) (DATA) (信息区数据CRC校验) (EOF)
	        else if(frameType == FRAME_RSP || frameType == FRAME_MSR || frameType == FRAME_TOF_PWD || frameType == FRAME_TOF_PROCESSDATA  || frameType == FRAME_PHONE)
	        {
	                if (iOffset + 1 + BYTES_OF_DATA_LENGTH + BYTES_OF_DATA_LENGTH > frameEnd)
	                        return null;

	                byte frameFlag = originalData[iOffset + 2];
	                int dataOffset = iOffset + 3; // 跳过输入信息交易类型
	                int dataLenOffset = dataOffset;
	                dataOffset += BYTES_OF_DATA_LENGTH; // 跳过输入信息有效长度标识域

	                // 输入信息长度,CRC校验长度不做处理
	                int frameLen = -1;
	                try {
	                        frameLen = asciiToInt(originalData, dataLenOffset, BYTES_OF_DATA_LENGTH);
	                } catch (Exception e) {
	                }
	                // 输入信息长度,CRC校验长度不做处理
	                if (frameLen < 0 || dataOffset + frameLen > frameEnd)
	                        return null;

	                byte[] data = new byte[frameLen + 1];	// +1 to get the [0] byte to be the interpreted function. 
	                data[mdata++] = (byte) frameType;

	                byte crcLow = 0;
	                byte crcHigh = 0;
	                boolean lowCrcByte = true;
	                for (i = 1; i <= frameLen; i++)
	                {

	                        if (originalData[dataOffset] == B_TRANSFER)
	                        {
	                                dataOffset++;
	                                data[i] = (byte) (originalData[dataOffset] ^ B_XOR & 0xff);
	                        }
	                        else
	                        {
	                                data[i] = originalData[dataOffset];
	                        }
	                        if (lowCrcByte)
	                        {
	                                crcLow = (byte) (crcLow ^ data[i]);
	                        }
	                        else
	                        {
	                                crcHigh = (byte) (crcHigh ^ data[i]);
	                        }

	                        lowCrcByte = !lowCrcByte;
	                        dataOffset++;
	                }

	                // 信息区数据CRC校验
	                if (dataOffset + 3 > frameEnd)
	                        return null;

	                byte lowCrcByteVal = originalData[dataOffset];

	                if (originalData[dataOffset] == B_TRANSFER)
	                {
	                        dataOffset++;
	                        lowCrcByteVal = (byte) (originalData[dataOffset] ^ B_XOR & 0xff);
	                }

	                if (crcLow != lowCrcByteVal)
	                        return null;

	                byte highCrcByteVal = originalData[dataOffset + 1];

	                if (originalData[dataOffset + 1] == B_TRANSFER)
	                {
	                        dataOffset++;
	                        highCrcByteVal = (byte) (originalData[dataOffset + 1] ^ B_XOR & 0xff);
	                }

	                if (crcHigh != highCrcByteVal)
	                        return null;

	                // 校验整个字包结束符
	                if (dataOffset + 3 > frameEnd)
	                        return null;
	                if (originalData[dataOffset + 2] == B_EOF)
	                {
	                        return data;
	                }
	                else
	                {
	                        return null;
	                }
	        }
	        else
	        {
	                return null;
	        }
	}
	
	/**
	 * Convert digits to integer.<br>
	 * There are length of digits in originalData, begin in offSet.<br>
	 * Field <b>length</b> must in the range 1 to 10.<br>
	 * 
	 * @param originalData
	 *            The data that saves the digits
	 * @param offSet
	 *            The offset in originalData to begin to translate
	 * @param length
	 *            The number of digits
	 * @return The number of integer
	 */
	private int asciiToInt(byte[] originalData, int offSet, int length)
	{
		if (originalData == null || offSet < 0 || length < 1 || length > 10
				|| originalData.length < offSet + length)
		{
			return -1;
		}
		int data = 0;
		int mul = 1;
		offSet += length - 1;
		for (int i = 0; i < length; i++)
		{
			if (originalData[offSet] < '0' || '9' < originalData[offSet])
			{
				return -1;
			}
			data += (originalData[offSet] - (byte) '0') * mul;
			mul *= 10;
			offSet--;
		}
		return data;
	}
}
