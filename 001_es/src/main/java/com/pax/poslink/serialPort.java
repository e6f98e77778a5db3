/*
 * Wraps a SerialCom device. open turns a port name into an index, opens the port and configures
 * it. writeData sends a string's bytes. readData returns at most iMax bytes per call and keeps any
 * surplus from a device read in a static carry-over buffer, which the next call serves first.
 * close releases the port and clears the carry-over, and reset drains pending input. writeData,
 * readData and reset use mSerialPort directly, so open must succeed first.
 */
package com.pax.poslink;

import java.util.Arrays;

import jp.co.casio.caios.framework.device.SerialCom;

class serialPort{
	/**
	 * These fields are static, so every serialPort instance shares one carry-over of bytes that
	 * were read from the device but not yet returned.
	 */
	private static byte[] m_uart_buffer = null;
	private static int m_uart_bufferLen = 0;
	private SerialCom mSerialPort = null;

	public serialPort(){

	}

	public int open(String deviceName){
		mSerialPort = new SerialCom();
		m_uart_buffer = new byte[1024];
		m_uart_bufferLen = 0;
		
		int index = -1;
		// Only the exact forms "COMn" and "comn" for n from 1 to 6 are accepted; "Com1" falls to
		// the else branch and returns -1.
		if(deviceName.compareTo("COM1")==0 || deviceName.compareTo("com1")==0){
			index = 1;
		}else if(deviceName.compareTo("COM2")==0 || deviceName.compareTo("com2")==0){
			index = 2;
		}else if(deviceName.compareTo("COM3")==0 || deviceName.compareTo("com3")==0){
            index = 3;
		}else if(deviceName.compareTo("COM4")==0 || deviceName.compareTo("com4")==0){
	        index = 4;
		}else if(deviceName.compareTo("COM5")==0 || deviceName.compareTo("com5")==0){
	        index = 5;
		}else if(deviceName.compareTo("COM6")==0 || deviceName.compareTo("com6")==0){
        	index = 6;
		}else{
			mSerialPort = null;
			m_uart_buffer = null;
			return -1;
		}

		// Returns -1 for an unknown name, -2 if opening fails and -3 if connectCom fails; each
		// failure path nulls the fields so the object stays closed.
		if(mSerialPort.open(index,1,"localhost")<0){
			mSerialPort = null;
			m_uart_buffer = null;
			return -2;
		}
		
		boolean bRet = mSerialPort.connectCom(3, 8, 0, 0, 0);
		if(!bRet){
			mSerialPort.close();
			mSerialPort = null;
			m_uart_buffer = null;
			return -3;
		}
		return 0;
	}
	
	public void close(){
		if(mSerialPort!=null){
			mSerialPort.disconnectCom();
			mSerialPort.close();
			mSerialPort = null;
			m_uart_buffer = null;
			m_uart_bufferLen = 0;
		}
	}

	public int writeData(String dataIn){
		byte[] buffer = dataIn.getBytes();
		mSerialPort.writeData(buffer, buffer.length);
		if(mSerialPort.getEndStatus()==0)
			return 0;
		else
			return -1;
	}

	/**
	 * Example: with 5 carried bytes and iMax 8, the 5 bytes go first. A device read of 6 bytes
	 * then copies 3 more and carries the other 3, so the call returns 8.
	 */
	public int readData(byte[] dataOut, int iMax){
		int iCopyLen;
		byte[] tmpbuffer = new byte[1024];
		int iReceived = 0;
		
		// serve bytes left over from the previous read first
		if(m_uart_bufferLen>0){
			iCopyLen = m_uart_bufferLen>iMax ? iMax : m_uart_bufferLen;
			System.arraycopy(m_uart_buffer,0,dataOut,0,iCopyLen);
			iReceived += iCopyLen;
			// The unconsumed tail is moved to the front through tmpbuffer, so the carry-over
			// always starts at index 0.
			System.arraycopy(m_uart_buffer,iCopyLen,tmpbuffer,0,m_uart_bufferLen-iCopyLen);
			Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte)0);
			System.arraycopy(tmpbuffer,0,m_uart_buffer,0,m_uart_bufferLen-iCopyLen);
			m_uart_bufferLen -= iCopyLen;
		}

		if(iReceived==iMax)
			return iReceived;

		// tmpbuffer is cleared because the shift above used it.
		Arrays.fill(tmpbuffer, 0, tmpbuffer.length, (byte)0);
		int iRet = mSerialPort.readData(tmpbuffer);
		if(iRet<0)
			return -1;
		if(iRet+iReceived<=iMax){
			System.arraycopy(tmpbuffer,0,dataOut,iReceived,iRet);
			iReceived += iRet;
		} else {		// (iRet+iReceived)>iMax
			System.arraycopy(tmpbuffer,0,dataOut,iReceived,iMax-iReceived);
			m_uart_bufferLen = iRet-(iMax-iReceived);
			if(m_uart_buffer==null)
				m_uart_buffer = new byte[1024];
			Arrays.fill(m_uart_buffer, 0, m_uart_buffer.length, (byte)0);
			System.arraycopy(tmpbuffer,iMax-iReceived,m_uart_buffer,0,m_uart_bufferLen);
			iReceived = iMax;
		}
		
		return iReceived;
	}
	
	/**
	 * Reads up to 5120 pending bytes into a scratch array, throws them away and drops the
	 * carry-over count.
	 */
	public void reset(){
		byte[] tmp = new byte[5120];
		mSerialPort.readData(tmp);
		m_uart_bufferLen = 0;
		mSerialPort.getEndStatus();
	}
	
}
