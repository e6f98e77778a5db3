/*
 * Runs one terminal transaction from end to end. ProcessTrans first packs the first non-null
 * request field into a list of packets, then reads the COMMUNICATE section of commsetting.ini in
 * appDataFolder. It sends each packet over a serial port or a TCP socket and unpacks the last
 * accepted reply into the matching response field. Every step writes its outcome into the shared
 * m_transResult, and a later step overwrites the message of an earlier one. One deadline, m_end,
 * is set per call from TIMEOUT and checked by isTimeout throughout sending and receiving.
 * CancelTrans and status packets from the terminal act on the same fields while a reply is
 * awaited.
 */
package com.pax.poslink;

import com.pax.poslink.ProcessTransResult.ProcessTransResultCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * All transaction state lives in instance fields that every method reads and writes. ProcessTrans
 * resets the result and the response fields on each call, but it leaves the request fields as the
 * caller set them.
 */
public class PosLink
{
	private PrintWriter m_wStream = null;
	private MTimer m_t = null;
	private BufferedReader m_rStream = null;

	/**
	 * Takes the value 0 when no cancel is pending, 1 when CancelTrans has asked for one, and 2
	 * once a receive loop has sent the cancel packet. Each packet sent in doUART or doSocket
	 * resets it to 0.
	 */
	private int CancelFlag = 0;

	/**
	 * Stays at -1 until a status frame with a non-empty fifth field arrives during a receive. It
	 * is reset to -1 before each packet is sent.
	 */
	private int ReportedStatus = -1;

	/**
	 * packTrans checks these fields in the order Payment, Manage, Batch, Report and uses only the
	 * first non-null one.
	 */
	public PaymentRequest PaymentRequest = null;
	public ManageRequest ManageRequest = null;
	public BatchRequest BatchRequest = null;
	public ReportRequest ReportRequest = null;

	/**
	 * These are filled only by unpackTrans. They are cleared at the start of each ProcessTrans and
	 * are left null when unpacking fails.
	 */
	public PaymentResponse PaymentResponse = null;
	public ManageResponse ManageResponse = null;
	public BatchResponse BatchResponse = null;
	public ReportResponse ReportResponse = null;

	/**
	 * This folder must exist, because commsetting.ini is read from it. It is also handed to the
	 * manage unpacker.
	 */
	public String appDataFolder = "";

	/**
	 * packTrans sets this value. unpackTrans then uses it to choose the unpacker, so unpacking
	 * never runs before packing.
	 */
	private processType m_ProcessType = null;

	private Socket m_Socket = null;
    private serialPort m_uart = null;

	/**
	 * Holds the packets built by the packer. The send loops send them in list order.
	 */
	private ArrayList<String> m_sRequest = new ArrayList<String>();
	/**
	 * Holds the payload of the most recently accepted reply. Each packet clears it before sending.
	 * unpackTrans runs only when it is non-empty after the communication step.
	 */
	private String m_sResponse = "";
	private ProcessTransResult m_transResult = null;
	/**
	 * Tick value past which isTimeout reports a timeout. It is Integer.MAX_VALUE when TIMEOUT is
	 * -1, so that no deadline applies.
	 */
	private int m_end = 0;

	public PosLink()
	{
		m_t = new MTimer();
		m_transResult = new ProcessTransResult();
		m_ProcessType = processType.UNKNOWN;
        m_uart = new serialPort();
	}

	/**
	 * Presets the result to ERROR and "UNKNOWN ERROR", so any early return reports failure unless
	 * a later step sets something else.
	 */
	private void initTrans()
	{
		m_transResult.Code = ProcessTransResultCode.ERROR;
		m_transResult.Msg = "UNKNOWN ERROR";
		m_sResponse = "";
		m_end = 0;
	}

	private void initRequest()
	{
		PaymentRequest = null;
		ManageRequest = null;
		BatchRequest = null;
		ReportRequest = null;
	}

	private void initResponse()
	{
		PaymentResponse = null;
		ManageResponse = null;
		BatchResponse = null;
		ReportResponse = null;
	}
	
	/**
	 * Only records the request. The cancel packet itself is sent by RecvUartByETX or SocketRecv
	 * while they wait for a reply. After a cancel has been sent (flag 2), this call has no effect.
	 */
	public void CancelTrans()
	{
		if(2 != CancelFlag)
			CancelFlag = 1;
	}
	
	public int GetReportedStatus() 
	{
		return (ReportedStatus);
	}
	
	/**
	 * Steps must run in this order: pack, read settings, communicate, unpack. Any failure returns
	 * at once, and the same m_transResult object is returned on every call.
	 */
	public ProcessTransResult ProcessTrans()
	{
		//1. Pack;
		//2. Comm;
		//3. Unpack;

		//init
		initTrans();
		initResponse();

		//ini keys
		String niniFileName = new String("commsetting.ini");
		String nsCommType = new String("CommType");

		String sCommType = new String("");
		String sIp = new String("IP");
		String sPortnum = new String("SERIALPORT");
		String sPort = new String("PORT");
		String sTimeout = new String("TIMEOUT");

		String sHost = new String("");
		String sEftSec = new String("");
		String sRefNum = new String("");
		String sTimeOut = new String("");
		String sInvNum = new String("");

		//1. Pack;
		if(packTrans() < 0)
			return m_transResult;

		//2. Comm;
		String sFile = "";
		// The ini path is built from appDataFolder. Examples: "data" gives "data/commsetting.ini",
		// "data/" gives "data/commsetting.ini", and "" gives "commsetting.ini".
		if (!appDataFolder.endsWith("/") && !appDataFolder.endsWith("\\") && appDataFolder.length() > 0)
			sFile = appDataFolder + "/commsetting.ini";
		else
			sFile = appDataFolder + "commsetting.ini";

		File file = new File(appDataFolder);
		if (file.exists() == false)
		{
			m_transResult.Msg = "Folder [" + appDataFolder + "]Not Exist";
			m_transResult.Code = ProcessTransResultCode.ERROR;
			return m_transResult;
		}

		IniFile ini = new IniFile(sFile);
		ini.setSection("COMMUNICATE");

		// The TIMEOUT text is parsed here only to check that it is a whole number. A missing key
		// yields "", which fails the parse, so TIMEOUT must be present.
		String s = ini.read(sTimeout, "");
		try
		{
			int val = Integer.parseInt(s);// 字符串转换为整数型数字
		}
		catch (NumberFormatException e)
		{
			m_transResult.Msg = "TIMEOUT SET ERROR";
			m_transResult.Code = ProcessTransResultCode.ERROR;
			return m_transResult;
		}

		// A value of -1 removes the deadline, and any other value below 1 is rejected. Otherwise
		// the deadline is the current tick plus nTimeout / 100; for example, 6000 puts m_end 60
		// ticks ahead.
		int nTimeout = ini.read(sTimeout, -1);

		if (nTimeout == -1)
		{
			m_end = Integer.MAX_VALUE;
			nTimeout = Integer.MAX_VALUE;
		}
		else if (nTimeout <= 0)
		{
			m_transResult.Msg = "TIMEOUT SET ERROR";
			m_transResult.Code = ProcessTransResultCode.ERROR;
			return m_transResult;
		}
		else
			m_end = m_t.getTick() + nTimeout / 100;

		// When CommType is absent, UART is used. An entry that trims to an empty string is
		// rejected with Code still ERROR.
		sCommType = ini.read(nsCommType, "UART").trim();

		if (sCommType.length() == 0)
		{
			m_transResult.Msg = "COMM TYPE NOT SET";
			return m_transResult;
		}

		// Matching is exact and case-sensitive. For example, "uart" falls through to the final
		// else branch.
		if (sCommType.compareTo("UART") == 0)
		{
			// make sure have the extension of port

            String Portnum= ini.read(sPortnum,"");
            Portnum.trim();
            if(Portnum.startsWith("")||Portnum.startsWith("")){

            }
            else
            {
                this.m_transResult.Msg = "SERIALPORT SET ERROR";
                return m_transResult;
            }

            // The port name is passed to doUART exactly as read from the ini file. nTimeout is
            // handed on as the per-wait receive window.
            doUART(Portnum, nTimeout);
		}
		else if (sCommType.compareTo("TCP") == 0)
		{
			// A TCP connection needs both IP and PORT. A missing value returns with the preset
			// ERROR code.
			sIp = ini.read(sIp, "");
			if (sIp.length() == 0)
			{
				m_transResult.Msg = "IP NOT SET";
				return m_transResult;
			}

			String stport = ini.read(sPort, "");
			if (stport.length() == 0)
			{
				m_transResult.Msg = "PORT SET ERROR";
				return m_transResult;
			}

			int port;
			try
			{
				port = Integer.parseInt(stport);// 字符串转换为整数型数字
			}
			catch (NumberFormatException e)
			{
				m_transResult.Msg = "PORT SET ERROR";
				m_transResult.Code = ProcessTransResultCode.ERROR;
				return m_transResult;
			}

			// Only ports 1 through 65535 are accepted.
			if (port <= 0 || port > 65535)
			{
				m_transResult.Msg = "PORT SET ERROR";
				m_transResult.Code = ProcessTransResultCode.ERROR;
				return m_transResult;
			}
			// nTimeout also serves as the connect timeout and the receive window. With TIMEOUT at
			// -1 it is Integer.MAX_VALUE here.
			doSocket(sIp, port, nTimeout);
		}
		else
		{
			// Any CommType other than UART or TCP stops here, with Code still ERROR.
			m_transResult.Msg = "Communiation type set";
			return m_transResult;
		}

		//3. Unpack;

		if (m_sResponse.length() > 0)
			unpackTrans();
		return m_transResult;
	}

	/**
	 * Opens the port, then for each packet sends it and reads the reply. A reply is accepted only
	 * if characters 9 to 14 contain "000000", and the first rejection ends the loop. The port is
	 * closed on every exit, and only the last reply stays in m_sResponse.
	 */
	private void doUART(String Portnum, int timeout)
	{
		int iRet;

		iRet = m_uart.open(Portnum);
		if (iRet < 0)
		{
			m_transResult.Msg = "OPEN SERIAL PORT FAILED" + iRet;
			return;
		}

		if (isTimeout() < 0)
		{
			m_transResult.Msg = "TIME OUT";
			m_uart.close();
			return;
		}

		for (int i = 0; i < m_sRequest.size(); i++)
		{
			// reset state
			CancelFlag = 0;
			ReportedStatus = -1;
			m_sResponse = "";
			m_t.setTick(0);

			// send packet
			iRet = UARTSendLimit(m_sRequest.get(i), timeout);
			if (iRet < 0)
			{
				m_transResult.Msg = "SEND DATA ERROR";
				m_uart.close();
				return;
			}

			if (isTimeout() < 0)
			{
				m_transResult.Msg = "TIME OUT";
				m_uart.close();
				return;
			}

			// wait for response

			String recv = "";

			iRet = UARTRecv(recv, timeout);
			if (iRet < 0)
			{
				m_transResult.Msg = "RECV DATA ERROR";
				m_uart.close();
				return;
			}

			// The reply must be at least 15 characters long so that substring(9, 15) is in range.
			// For example, a 14-character reply is refused before any substring is taken.
			if (m_sResponse.length() < 15 || !m_sResponse.substring(9, 15).contains("000000"))
			{
				m_transResult.Msg = "RECV DATA ERROR";
				m_uart.close();
				return;
			}

		}
		m_uart.close();
		m_transResult.Msg = "SUCC";
		return;
	}

	/**
	 * Opens a fresh connection for each packet, using timeout as the connect timeout. A connect
	 * failure, send failure, receive failure or rejected reply returns without trying the
	 * remaining packets.
	 */
	private void doSocket(String Ip, int port, int timeout)
	{
		System.out.println("count =" + m_sRequest.size());

		for (int i = 0; i < m_sRequest.size(); i++)
		{
			// reset state
			CancelFlag = 0;
			ReportedStatus = -1;
			m_sResponse = "";
			System.out.println("ticsks =" + m_t.getTick());
			System.out.println("pack length =" + m_sRequest.get(i).length());

			try
			{
				m_Socket = new Socket();
				InetSocketAddress seraddress = new InetSocketAddress(Ip, port);
				m_Socket.connect(seraddress, timeout);
			}
			catch (IOException e)
			{
				m_transResult.Msg = "CONNECT ERROR";
				return;
			}
			catch (IllegalArgumentException e)
			{
				m_transResult.Msg = "IP FORMAT ERROR";
				return;
			}

			try
			{
				// The writer is created with auto-flush. The reader is the one SocketSend and
				// SocketRecv poll with ready().
				m_wStream = new PrintWriter(m_Socket.getOutputStream(), true);
				m_rStream = new BufferedReader(new InputStreamReader(
						m_Socket.getInputStream()));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			// If the deadline passed while connecting, the socket is closed and the streams are
			// dropped before anything is sent.
			if (isTimeout() < 0)
			{
				try
				{
					m_Socket.shutdownInput();
					m_Socket.shutdownOutput();
					m_Socket.close();
				}
				catch (IOException e)
				{
				}
				m_rStream = null;
				m_wStream = null;
				return;
			}

			// send packet
			int iRet = SocketSend(m_sRequest.get(i), timeout);

			System.out.println("" + iRet);
			if (iRet < 0)
			{
				try
				{
					m_Socket.shutdownInput();
					m_Socket.shutdownOutput();
					m_Socket.close();
				}
				catch (IOException e)
				{
				}
				return;
			}

			if (isTimeout() < 0)
			{
				try
				{
					m_Socket.shutdownInput();
					m_Socket.shutdownOutput();
					m_Socket.close();
				}
				catch (IOException e)
				{
				}
				m_rStream = null;
				m_wStream = null;
				return;
			}

			String recv = "";

			// SocketRecv stores the accepted payload in m_sResponse. Its return value decides
			// whether that payload is kept.
			iRet = SocketRecv(recv, timeout);
			if (iRet < 0)
			{
				m_transResult.Msg = "RECV DATA ERROR";
			}

			try
			{
				m_Socket.shutdownInput();
				m_Socket.shutdownOutput();
				m_Socket.close();
			}
			catch (IOException e)
			{
			}
			System.out.println("length =" + m_sResponse.length());
			// Uses the same acceptance rule as the serial path: a successful receive and "000000"
			// within characters 9 to 14.
			if (iRet < 0 || m_sResponse.length() < 15 || !m_sResponse.substring(9, 15).contains("000000"))
			{
				try
				{
					m_Socket.shutdownInput();
					m_Socket.shutdownOutput();
					m_Socket.close();
				}
				catch (IOException e)
				{
				}
				m_rStream = null;
				m_wStream = null;
				return;
			}

		}
		m_rStream = null;
		m_wStream = null;
	}

	/**
	 * Builds the cancel packet: it computes common.lrc over the body, appends that character to
	 * the body, and appends the result to sb.
	 */
	private void packCancelCommand(StringBuffer sb)
	{
		System.out.println("cancel pack");
		String temp = "";
		char cl = common.lrc(temp);
		System.out.println("temp =" + temp);
		temp += cl;
		sb.append(temp);
		System.out.println("temp1 =" + temp);
	}

	/**
	 * The packer fills a fresh list that replaces m_sRequest. Msg is preset to "PACK ERROR" plus
	 * the packer's code, so a negative return already carries its reason; later steps overwrite
	 * Msg on success. When no request field is set, the method returns -1002.
	 */
	private int packTrans()
	{
		int iRet = 0;
		if (PaymentRequest != null)
		{
			ArrayList<String> sRequest = new ArrayList<String>();
			iRet = packPayment.pack(PaymentRequest, sRequest);
			m_sRequest = sRequest;
			m_transResult.Msg = "PACK ERROR" + iRet;
			m_ProcessType = processType.PAYMENT;
		}
		else if (ManageRequest != null)
		{
			ArrayList<String> sRequest = new ArrayList<String>();
			iRet = packManage.pack(ManageRequest, sRequest);
			m_sRequest = sRequest;
			m_transResult.Msg = "PACK ERROR" + iRet;
			m_ProcessType = processType.MANAGE;
		}
		else if (BatchRequest != null)
		{
			ArrayList<String> sRequest = new ArrayList<String>();
			iRet = packBatch.pack(BatchRequest, sRequest);
			m_sRequest = sRequest;
			m_transResult.Msg = "PACK ERROR" + iRet;
			m_ProcessType = processType.BATCH;
		}
		else if (ReportRequest != null)
		{
			ArrayList<String> sRequest = new ArrayList<String>();
			iRet = packReport.pack(ReportRequest, sRequest);
			m_sRequest = sRequest;
			m_transResult.Msg = "PACK ERROR" + iRet;
			m_ProcessType = processType.REPORT;
		}
		else
		{
			m_ProcessType = processType.UNKNOWN;
			m_transResult.Msg = "REQUESTNOTSET ERROR";
			iRet = -1002;
		}
		return iRet;
	}

	/**
	 * Packets over 255 characters are split into 255-character chunks. The whole set is written,
	 * then a single ACK is awaited, and this repeats up to 3 times. For example, 600 characters
	 * give count 3, with chunks of 255, 255 and 90. Returns -1 on deadline, -2 on a write failure
	 * and -3 when no ACK arrives.
	 */
	private int UARTSendLimit(String buf, int sendtime)
	{
		int iRet;
		// Limitation of 255
		if (buf.length() > 255)
		{
			// reset buffer
			m_uart.reset();

			// calc count
			int count = buf.length() / 255;
			if (buf.length() % 255 != 0)
			{
				count++;
			}

			int attempt = 0;
			// resend setting
			for (attempt = 0; attempt < 3; attempt++)
			{
				// send whole packet
				int offsetcount = 0;
				for (int i = 0; i < count; i++)
				{
					String temp;
					if (i == count - 1)
					{
						temp = buf.substring(offsetcount);
					}
					else
					{
						temp = buf.substring(offsetcount, offsetcount + 255);

					}
					System.out.println("limt str length =" + temp.length());
					if (isTimeout() < 0)
					{
						m_transResult.Msg = "Send Data Timeout";
						m_transResult.Code = ProcessTransResultCode.TimeOut;
						return -1;
					}
					if (m_uart.writeData(temp) < 0)
					{
						return -2;
					}
					offsetcount += 255;
				}

				// wait ack
				byte[] bRecv = new byte[2];
				int iStart = m_t.getTick();
				while (true)
				{
					if (isTimeout() < 0)
						return -1;

					// Polls until one byte is read or 30 ticks have passed since iStart.
					int iRead = m_uart.readData(bRecv, 3);
					if (iRead == 1)
						break;

					if (m_t.getTick() - iStart >= 30)
						break;
				}
				// Byte 6 is ASCII ACK. Any other value starts another full resend of every chunk.
				if (bRecv[0] == 6)
				{
					// send data OK
					break;
				}
			}	//end of for attempt = 0; attempt < 3; attempt++
			if (attempt == 3)
			{
				m_transResult.Msg = "SEND DATA ERROR";
				return -3;
			}
		}
		else
		{
			iRet = UARTSend(buf, sendtime);
			if (iRet < 0)
				return iRet;
		}
		return 0;
	}

	/**
	 * Sends a packet of up to 255 characters and waits for the ACK, with up to 3 attempts.
	 * bRecv[0] is cleared at the start of each attempt, so an ACK from an earlier attempt is not
	 * counted. Returns 0 on ACK, -1 on deadline, -2 on a write error and -3 after 3 attempts.
	 */
	private int UARTSend(String buf, int sendtime)
	{
		int ret = -1;
		byte[] bRecv = new byte[2];

		//LRC already in, no need to generate

		// reset the ack of previous send
		// retry send 3 times.
		int attempt = 0;
		for (attempt = 0; attempt < 3; attempt++)
		{
			bRecv[0] = 0;
			if (isTimeout() < 0)
			{
				m_transResult.Msg = "Send Data Timeout";
				m_transResult.Code = ProcessTransResultCode.TimeOut;
				return ret;
			}
			m_uart.reset();

			int iRet = m_uart.writeData(buf);
			if (iRet < 0)
			{
				m_transResult.Msg = "SEND DATA ERROR";
				return -2;
			}

			// check response - read.
			int iStart = m_t.getTick();
			while (true)
			{
				if (isTimeout() < 0)
					return ret;

				int iRead = m_uart.readData(bRecv, 3);
				if (iRead == 1)
					break;

				if (m_t.getTick() - iStart >= 30)
					break;
			}
			if (bRecv[0] == 6)
			{
				// send data OK
				return 0;
			}

		}//for (attempt = 0; attempt < 3; attempt++)
		if (attempt == 3)
		{
			m_transResult.Msg = "SEND DATA ERROR";
			ret = -3;
		}
		else
			m_transResult.Msg = "SEND DATA ERROR";
		return ret;
	}

	/**
	 * Reads the first framed packet with RecvUartByETX, then reads single bytes. EOT (4) ends the
	 * reply. STX (2) starts a continuation frame, but only when the previous frame began with '1'.
	 * Silence is answered with ACK (0x06) and any other byte with NAK (0x15). Frame bodies are
	 * joined without their first 2 bytes and trailing ETX. Returns 0, -1 on receive errors, -2 on
	 * deadline and -3 on timeouts or 5 consecutive misses.
	 */
	private int UARTRecv(String recv, int iTimeOut)
	{
		int[] iRecvLen = new int[2];
		byte[] sRecvBuf = new byte[5120];

		Arrays.fill(sRecvBuf, 0, sRecvBuf.length, (byte) 0);
		int statusLen = 0;
		iRecvLen[0] = 5120;

		int iRet = RecvUartByETX(sRecvBuf, iRecvLen, iTimeOut);
		String seq = "";

		String[] items = sRecvBuf.toString().split(seq);
		int reqlen = 0;
		// The buffer size is taken from the seventh field when it parses, and is capped at 4096 *
		// 5 = 20480. An unparsable value or no length field also gives 20480. Both buffers get 100
		// bytes of slack.
		if (items.length >= 7 && items[2].equals(""))
		{
			try
			{
				reqlen = Integer.parseInt(items[6].trim());
			}
			catch (NumberFormatException e)
			{
				reqlen = -1;
			}
			if (reqlen < 0 || reqlen > 4096 * 5)
			{
				reqlen = 4096 * 5;
			}
		}
		else
		{	//for status 
			reqlen = 4096 * 5;
		}

		byte[] returnBuf = new byte[reqlen + 100];
		byte[] sRecvBufStatus = new byte[reqlen + 100];
		Arrays.fill(returnBuf, 0, returnBuf.length, (byte) 0);


		Arrays.fill(sRecvBufStatus, 0, sRecvBufStatus.length, (byte) 0);
		if (iRet == 0)
		{
			int iNak = 0;
			byte[] sTmp = new byte[2];
			while (iNak < 5)
			{
				if (isTimeout() < 0)
				{
					return -2;
				}

				// Waits up to 3000 / 100 = 30 ticks for the next control byte.
				int iTmp = uart_read(sTmp, 1, 3000);
				if (iTmp <= 0)
				{
					iNak++;
					m_uart.reset();
					String sSednTmp = "";
					sSednTmp += (char) 0x06;
					m_uart.writeData(sSednTmp);
					continue;
				}

				if (sTmp[0] == 4)
					break;

				if (sTmp[0] == 2)
				{
					if (sRecvBuf[0] == '1')
					{
						// iRecvLen[0] counts bytes from after STX through ETX. Copying iRecvLen[0]
						// - 3 bytes from index 2 drops 2 leading bytes and the ETX; for example, a
						// count of 10 copies 7 bytes.
						System.arraycopy(sRecvBuf, 2, sRecvBufStatus, statusLen, iRecvLen[0] - 3);
						statusLen = statusLen + iRecvLen[0] - 3;
						iNak = 0;

						iRecvLen[0] = 5120;

						Arrays.fill(sRecvBuf, 0, sRecvBuf.length, (byte) 0);

						int ii = RecvUartByETXwithoutSTX(sRecvBuf, iRecvLen, iTimeOut);
						if (ii == 0)
						{
							continue;
						}
						else if (ii == -1)
						{
							//Recv Error;
							return -1;
						}
						else
						{
							//Recv timeout
							return -3;
						}
					}
					//Recv Error;
					m_transResult.Msg = "Recv Error";
					return -1;
				}
				iNak++;
				m_uart.reset();
				String sSednTmp = "";
				sSednTmp += (char) 0x15;
				m_uart.writeData(sSednTmp);
				continue;

			}						//while(iNak < 5);

			// Five misses in a row without an EOT return -3. The iNak counter resets to 0 after
			// each good continuation frame.
			if (iNak == 5)
			{
				return -3;
			}

			String changeTmp;

			// With a single frame, its body is copied out and an ETX (3) is placed right after it.
			// The multi-frame branch instead ends the joined bodies with the ETX.
			if ((statusLen == 0))
			{
				Arrays.fill(sRecvBufStatus, 0, sRecvBuf.length, (byte) 0);
				System.arraycopy(sRecvBuf, 2, sRecvBufStatus, 0, iRecvLen[0] - 3);
				Arrays.fill(sRecvBuf, 0, sRecvBuf.length, (byte) 0);
				System.arraycopy(sRecvBufStatus, 0, returnBuf, 0, iRecvLen[0] - 3);
				returnBuf[iRecvLen[0] - 3] = 3;
				iRecvLen[0] = iRecvLen[0] - 2;

			}
			else
			{
				System.arraycopy(sRecvBuf, 2, sRecvBufStatus, statusLen, iRecvLen[0] - 3);
				statusLen = statusLen + iRecvLen[0] - 3;
				sRecvBufStatus[statusLen] = 3;
				Arrays.fill(sRecvBuf, 0, sRecvBuf.length, (byte) 0);
				System.arraycopy(sRecvBufStatus, 0, returnBuf, 0, statusLen + 1);
				iRecvLen[0] = statusLen + 1;
			}
			m_sResponse = "";
			changeTmp = new String(returnBuf);
			// The reply ends at the first zero byte, and the "- 1" also drops the ETX placed just
			// before it.
			m_sResponse = changeTmp.substring(0, changeTmp.indexOf('\0') - 1);
		}
		else if (iRet == -1)		///recv first fail
		{
			m_transResult.Msg = "Recv First Error";
			iRet = -1;
		}
		else ///timeout
		{
			m_transResult.Msg = "Recv timeout";
			iRet = -3;
		}

		return iRet;
	}

	/**
	 * Receives one framed packet byte by byte, reading with 500-based windows. A first byte other
	 * than STX, or a full buffer, leads to a NAK. After ETX, the next byte is taken as the LRC and
	 * checked with common.lrc over everything between STX and that byte, including ETX. A match is
	 * answered with ACK, the frame is copied out and 0 is returned. Returns -1 on a read or write
	 * error or cancel failure, -2 on deadline and -3 once iTimeOut / 100 ticks have passed without
	 * a good frame.
	 */
	private int RecvUartByETX(byte[] sRecvBuf, int[] iRecvLen, int iTimeOut)
	{
		int iRet;
		int iMax;
		int iRecved = 0;
		int iStart;
		int iRetries = 0;
		int iGotETX = 0;
		int iGotLRC = 0;
		byte cRecvCh = 0;
		byte[] sRecved = new byte[20480];
		byte[] sRecv = new byte[2];
		String sep = "";

		sep = sep + Character.toString((char) 28);			//FS

		iStart = m_t.getTick();
		iMax = iRecvLen[0];			//5120
		Arrays.fill(sRecved, 0, sRecved.length, (byte) 0);
		for (iRetries = iRetries++; iRetries < 3; iRetries++)
		{
			while (true)
			{
				if (m_t.getTick() - iStart >= iTimeOut / 100)
					break;
				if (isTimeout() < 0)
				{
					iRecvLen[0] = 0;
					return -2;
				}

				// Sends the cancel packet at most once per request and moves the flag to 2, so
				// later loop passes skip this.
				if (1 == CancelFlag)
				{
					StringBuffer sb = new StringBuffer();
					packCancelCommand(sb);

					// reset buffer
					m_uart.reset();

					int ret = m_uart.writeData(sb.toString());

					if (ret < 0)
					{
						m_transResult.Msg = "Send cancel command error";
						return -1;
					}

					CancelFlag = 2;
				}

				Arrays.fill(sRecv, 0, sRecv.length, (byte) 0);
				iRet = uart_read(sRecv, 1, 500);
				switch (iRet)
				{
				case 0:
					break;
				case 1:
					if (iRecved == 0)
					{
						if (sRecv[0] != 2)
						{

							// 21 is ASCII NAK. The bad byte is still stored, and the NAK is sent
							// once the checks below run.
							cRecvCh = 21;
						}
					}
					else
					{
						if (iGotETX == 1)
						{
							iGotLRC = 1;
						}
						if (sRecv[0] == 3)
						{
							iGotETX = 1;
						}
					}
					sRecved[iRecved++] = sRecv[0];
					break;

				default:
					return -1;
				}


				if (iMax == iRecved)
				{
					cRecvCh = 21;
				}

				if ((cRecvCh == 0) && (iGotLRC == 0))
				{
					continue;
				}

				if (iGotLRC != 0)
				{
					String sLrc = new String(sRecved);
					sLrc = sLrc.substring(1, iRecved - 1);

					if ((sRecved[iRecved - 1]) != common.lrc(sLrc))
					{
						m_transResult.Msg = "LRC Verify Error";
						cRecvCh = 21;
					}
					else
					{
						// When the header check matches and the fifth FS-separated field is
						// non-empty, the frame is treated as a status report. Its value goes to
						// ReportedStatus, and reception restarts with a fresh timer without
						// sending ACK or NAK for it.
						if (sLrc.substring(2, 5).contentEquals(""))
						{
							String[] items = sLrc.substring(2, sLrc.length() - 1).split(sep);
							if (items[4].isEmpty() != true)
							{
								ReportedStatus = Integer.parseInt(items[4]);
								cRecvCh = 0;
								iRecved = 0;
								// status report received, wait for the next packet
								Arrays.fill(sRecved, 0, sRecved.length, (byte) 0);
								iGotLRC = 0;
								iGotETX = 0;
								iStart = m_t.getTick();
								continue;
							}

						}
						cRecvCh = 6;
					}
				}

				// send NAK or ACK to terminal, based on LRC check.
				m_uart.reset();
				byte[] bTmp = new byte[1];
				bTmp[0] = (byte) (cRecvCh);
				String sSendTmp = new String(bTmp);
				iRet = m_uart.writeData(sSendTmp);
				if (iRet < 0)
				{
					m_transResult.Msg = "send data Error";
					return -1;
				}

				if (cRecvCh == 6)
				{
					// The length leaves out STX and LRC but keeps ETX. For example, 12 bytes
					// received gives 10 bytes copied into sRecvBuf.
					iRecvLen[0] = iRecved - 2;				//except stx, lrc

					Arrays.fill(sRecvBuf, 0, iRecvLen[0] + 1, (byte) 0);
					System.arraycopy(sRecved, 1, sRecvBuf, 0, iRecvLen[0]);
					return 0;				//success;

				}

				// After a NAK, all frame state is cleared, so the terminal's resend is parsed from
				// its first byte.
				cRecvCh = 0;
				iRecved = 0;
				// recv fail or refused
				Arrays.fill(sRecved, 0, sRecved.length, (byte) 0);
				iGotLRC = 0;
				iGotETX = 0;
			}

		}

		iRecvLen[0] = 0;
		m_transResult.Code = ProcessTransResultCode.TimeOut;
		return -3;
	}

	/**
	 * Works like RecvUartByETX for a frame whose STX the caller has already consumed. No
	 * first-byte check is made, no cancel is sent, and the LRC covers every byte before the last.
	 * The length returned leaves out only the LRC.
	 */
	private int RecvUartByETXwithoutSTX(byte[] sRecvBuf, int[] iRecvLen, int iTimeOut)
	{
		int iRet;
		int iMax;
		int iRecved = 0;
		int iStart;
		int iRetries = 0;
		int iGotETX = 0;
		int iGotLRC = 0;
		byte cRecvCh = 0;
		byte[] sRecved = new byte[20480];
		byte[] sRecv = new byte[2];
		String sep = "";

		sep = sep + Character.toString((char) 28);
		iStart = m_t.getTick();
		iMax = iRecvLen[0];
		Arrays.fill(sRecved, 0, sRecved.length, (byte) 0);
		for (iRetries = iRetries++; iRetries < 3; iRetries++)
		{
			while (true)
			{
				if (m_t.getTick() - iStart >= iTimeOut / 100)
					break;
				if (isTimeout() < 0)
				{
					iRecvLen[0] = 0;
					return -2;
				}

				Arrays.fill(sRecv, 0, sRecv.length, (byte) 0);
				iRet = uart_read(sRecv, 1, 500);

				switch (iRet)
				{
				case 0:
					break;
				case 1:
					if (iGotETX == 1)
					{
						iGotLRC = 1;
					}
					if (sRecv[0] == 3)
					{
						iGotETX = 1;
					}
					sRecved[iRecved++] = sRecv[0];
					break;
				default:
					return -1;
				}

				if (iMax == iRecved)
				{
					cRecvCh = 21;
				}

				if ((cRecvCh == 0) && (iGotLRC == 0))
				{
					continue;
				}

				if (iGotLRC != 0)
				{
					String sLrc = new String(sRecved);
					sLrc = sLrc.substring(0, iRecved - 1);
					if ((sRecved[iRecved - 1]) != common.lrc(sLrc))
					{
						cRecvCh = 21;
					}
					else
					{
						if (sLrc.substring(2, 5).contentEquals(""))
						{
							String[] items = sLrc.substring(2, sLrc.length() - 1).split(sep);
							if (items[4].isEmpty() != true)
							{
								ReportedStatus = Integer.parseInt(items[4]);
								cRecvCh = 0;
								iRecved = 0;
								Arrays.fill(sRecved, 0, sRecved.length, (byte) 0);
								iGotLRC = 0;
								iGotETX = 0;
								iStart = m_t.getTick();
								continue;
							}

						}
						cRecvCh = 6;
					}
				}
				// send NAK or ACK to terminal, based on LRC check.
				m_uart.reset();
				byte[] bTmp = new byte[1];
				bTmp[0] = (byte) (cRecvCh);
				String sSendTmp = new String(bTmp);

				iRet = m_uart.writeData(sSendTmp);
				if (iRet < 0)
				{
					m_transResult.Msg = "send data Error";
					return -1;
				}

				if (cRecvCh == 6)
				{
					// The length here is iRecved - 1, because no STX byte is stored in sRecved.
					iRecvLen[0] = iRecved - 1;
					Arrays.fill(sRecvBuf, 0, iRecvLen[0] + 1, (byte) 0);
					System.arraycopy(sRecved, 0, sRecvBuf, 0, iRecvLen[0]);
					iRet = 0;
					return iRet;			//success;

				}

				cRecvCh = 0;
				iRecved = 0;
				// recv fail or refused
				Arrays.fill(sRecved, 0, sRecved.length, (byte) 0);
				iGotLRC = 0;
				iGotETX = 0;
			}

		}
		iRecvLen[0] = 0;			//fail and break
		return -3;
	}

	/**
	 * Gathers up to nLen bytes into butTmp until ntime / 100 ticks pass; for example, 500 allows 5
	 * ticks. Returns the count read, 0 on silence and -1 on a read error.
	 */
	private int uart_read(byte[] butTmp, int nLen, int ntime)
	{
		int recvLen = 0;
		int iStart = m_t.getTick();
		byte[] recv = new byte[1024];

		while (true)
		{
			if ((m_t.getTick() - iStart >= ntime / 100) || (recvLen >= nLen))
				break;

			int iRet = m_uart.readData(recv, nLen - recvLen);

			if (iRet > 0)
			{
				System.arraycopy(recv, 0, butTmp, recvLen, iRet);
				recvLen += iRet;
				continue;
			}

			if (iRet < 0)
			{
				recvLen = -1;
				break;
			}
		}
		return recvLen;
	}
	/**
	 * Splits the reply on FS (28) and takes characters 1 and 2 of the first field as the command
	 * number. It then passes the fields to the unpacker chosen by m_ProcessType. Code becomes OK
	 * with "SUCC" only when that unpacker succeeds; every failure leaves the matching response
	 * null.
	 */
	private void unpackTrans()
	{
		if (m_sResponse.length() < 3)
		{
			m_transResult.Code = ProcessTransResultCode.ERROR;
			m_transResult.Msg = "unpack except len >3";
			return;
		}

		String buf = m_sResponse.substring(0, 3);
		String commandNum = "";
		String sep = "";

		sep = sep + Character.toString((char) 28);

		String[] items = m_sResponse.split(sep);
		// A reply of at least 3 characters is checked above, so substring(1, 3) is always in
		// range.
		commandNum = items[0].substring(1, 3);
		int iCommand = 0;

		try
		{
			iCommand = Integer.parseInt(commandNum);// 字符串转换为整数型数字
		}
		catch (NumberFormatException e)
		{
			m_transResult.Code = ProcessTransResultCode.ERROR;
			PaymentResponse = null;
			m_transResult.Msg = "Unpack Error";
			return;
		}

		int iRet = 0;
		if (m_ProcessType == processType.PAYMENT)
		{
			unpackPayment pay = new unpackPayment();
			if (PaymentRequest == null)
			{
				m_transResult.Code = ProcessTransResultCode.ERROR;
				PaymentResponse = null;
				m_transResult.Msg = "Invalid ptr of PAYMENT REQUEST";
				return;
			}
			PaymentResponse = new PaymentResponse();
			// Unpacking a payment needs the TenderType of the original request, so PaymentRequest
			// must still be set.
			iRet = pay.unpack(iCommand, items, PaymentResponse, PaymentRequest.TenderType);
			if (iRet < 0)
			{
				m_transResult.Code = ProcessTransResultCode.ERROR;
				PaymentResponse = null;
				m_transResult.Msg = "Unpack Error";
				return;
			}

		}
		else if (m_ProcessType == processType.MANAGE)
		{
			unpackManage manage = new unpackManage();
			ManageResponse = new ManageResponse();
			// The manage unpacker signals two specific folder problems with -2 and -3. Any other
			// negative code maps to "Unpack Error".
			iRet = manage.unpack(iCommand, items, ManageResponse, appDataFolder);
			if (iRet == -2)
			{
				m_transResult.Code = ProcessTransResultCode.ERROR;
				m_transResult.Msg = "Property appDataFolder Not Set";
				ManageResponse = null;
				return;
			}
			if (iRet == -3)
			{
				m_transResult.Code = ProcessTransResultCode.ERROR;
				m_transResult.Msg = "Folder [" + appDataFolder + "]Not Exist";
				ManageResponse = null;
				return;
			}
			else if (iRet < 0)
			{
				m_transResult.Code = ProcessTransResultCode.ERROR;
				m_transResult.Msg = "Unpack Error";
				ManageResponse = null;
				return;
			}

		}
		else if (m_ProcessType == processType.BATCH)
		{
			unpackBatch batch = new unpackBatch();
			BatchResponse = new BatchResponse();
			iRet = batch.unpack(iCommand, items, BatchResponse);
			if (iRet < 0)
			{
				BatchResponse = null;
				m_transResult.Code = ProcessTransResultCode.ERROR;
				m_transResult.Msg = "Unpack Error";
				return;

			}

		}
		else if (m_ProcessType == processType.REPORT)
		{
			unpackReport report = new unpackReport();
			if (ReportRequest == null)
			{
				m_transResult.Code = ProcessTransResultCode.ERROR;
				m_transResult.Msg = "Invalid ptr of REPORT REQUEST";
				ReportResponse = null;
				return;
			}
			ReportResponse = new ReportResponse();
			iRet = report.unpack(iCommand, items, ReportResponse, ReportRequest.EDCType);
			if (iRet < 0)
			{
				ReportResponse = null;
				m_transResult.Code = ProcessTransResultCode.ERROR;
				m_transResult.Msg = "Unpack Error";
				return;
			}
			
		}
		else		//unknow
		{
			m_transResult.Code = ProcessTransResultCode.ERROR;
			m_transResult.Msg = "UNKNOWN REQUEST";
			return;
		}

		m_transResult.Code = ProcessTransResultCode.OK;
		m_transResult.Msg = "SUCC";
	}

	/**
	 * Writes buf once: iRet stays 0, so the attempt loop ends on its first pass. It then waits up
	 * to 30 ticks for one character and returns 0 only when that character is ACK (6). Otherwise
	 * it returns -1.
	 */
	private int SocketSend(String buf, int timeout)
	{
		int ret = -1;
		char[] bRecv = new char[2];
		bRecv[0] = 0;

		// retry send 3 times.
		int attempt = 0;
		for (attempt = 0; attempt < 3; attempt++)
		{
			if (isTimeout() < 0)
			{
				m_transResult.Msg = "Send Data Timeout";
				m_transResult.Code = ProcessTransResultCode.TimeOut;
				return ret;
			}

			int iRet = 0;
			m_wStream.print(buf);
			m_wStream.flush();

			if (iRet == 0)
			{
				/// send OK
				break;			//recv
			}

		}		//end of for (attempt = 0; attempt < 3; attempt++)

		if (attempt == 3)
		{
			//send 3 times fail
			m_transResult.Msg = "Send Data Error";
			return ret;
		}

		// wait ack
		int iStart = m_t.getTick();
		while (true)
		{
			if (m_t.getTick() - iStart >= 30)
				break;
			try
			{
				if (isTimeout() < 0)
					return ret;
				if (m_rStream.ready())
				{
					m_rStream.read(bRecv, 0, 1);
					break;
				}
			}
			catch (IOException e)
			{
			}
		}

		if (bRecv[0] == 6)
		{
			// send data OK
			ret = 0;
		}
		else
		{
			m_transResult.Msg = "Recv ACK Error";
		}
		return ret;
	}

	/**
	 * Makes up to 6 rounds. Each round waits for data within timeout / 100 ticks, then reads all
	 * waiting input. An empty read or a bad LRC sends NAK and returns -3. EOT returns 0 and keeps
	 * the payload stored earlier. An accepted frame is saved and answered with ACK, and the next
	 * round waits for EOT. Reaching round index 5 returns -1.
	 */
	private int SocketRecv(String recv, int timeout)
	{
		char[] myReadBuffer = new char[1024];
		int numberOfBytesRead = 0;
		String sep = "";

		sep = sep + Character.toString((char) 28);

		String myCompleteMessage = "";

		for (int i = 0; i < 6; i++)
		{
			myCompleteMessage = "";
			//rece start
			int iStart = m_t.getTick();
			while (true)
			{
				if (m_t.getTick() - iStart >= timeout / 100)
					break;
				if (isTimeout() < 0)		//time out
				{
					m_transResult.Msg = "Send Data Timeout";
					m_transResult.Code = ProcessTransResultCode.TimeOut;
					return -1;
				}

				// As in RecvUartByETX, the cancel packet is sent at most once, and the flag then
				// moves to 2.
				if (1 == CancelFlag)
				{
					StringBuffer sb = new StringBuffer();
					packCancelCommand(sb);

					m_wStream.print(sb.toString());
					m_wStream.flush();

					CancelFlag = 2;
				}

				try
				{
					if (m_rStream.ready())
					{
						break;
					}
				}
				catch (IOException e)
				{
				}
			}

			//recv payload
			try
			{
				do
				{
					try
					{
						numberOfBytesRead = m_rStream.read(myReadBuffer, 0, myReadBuffer.length);
					}
					catch (IOException e)
					{
					}
					if (numberOfBytesRead > 0)
					{
						StringBuilder sb = new StringBuilder(myCompleteMessage);
						sb.append(myReadBuffer, 0, numberOfBytesRead);
						myCompleteMessage = sb.toString();
					System.out.println("" + myCompleteMessage.length());
			        }
					// The 100 ms pause gives more of the frame time to arrive before ready()
					// decides whether to keep reading.
					Thread.sleep(100);
				}
				while (m_rStream.ready());
					
			}
			catch (IOException e)
			{
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			if (myCompleteMessage.length() == 0)
			{
				try
				{
					m_rStream.reset();
				}
				catch (IOException e)
				{
				}
				m_wStream.print((char) 0x15);
				m_wStream.flush();
				break;
			}

			System.out.println("recv" + (int) myCompleteMessage.charAt(0));
			if (myCompleteMessage.charAt(0) == 4)
			{
				System.out.println("EOT RECEIVE END!");
				return 0;
			}

			if (i == 5)
			{
				System.out.println("TIMEOUT !");
				return -1;
			}

			int iRet = checkLrc(myCompleteMessage);
			if (iRet != 0)
			{
				try
				{
					m_rStream.reset();
				}
				catch (IOException e)
				{
				}
				m_wStream.print((char) 0x15);
				m_wStream.flush();
				break;
			}

			// A frame whose header check matches and whose fifth field is non-empty is taken as a
			// status report. It updates ReportedStatus, sends no ACK, and the i-- keeps it from
			// using up a round.
			if (myCompleteMessage.substring(3, 6).contentEquals("")
				&& (myCompleteMessage.substring(3, myCompleteMessage.length() - 2)
					.split(sep)[4]).isEmpty() != true)
			{
				String[] items = myCompleteMessage.substring(3, myCompleteMessage.length() - 2)
					.split(sep);
				{
					ReportedStatus = Integer.parseInt(items[4]);

					iStart = m_t.getTick();
					myCompleteMessage = "";
					i--;
					continue;
				}
			}
			
			// The stored payload leaves out the first 3 characters and the last 2 (ETX and LRC).
			// For example, a 20-character frame yields characters 3 to 17.
			m_sResponse = myCompleteMessage.substring(3, myCompleteMessage.length() - 2);
			m_wStream.print((char) 0x06);
			m_wStream.flush();

		}

		m_sResponse = "";
		return -3;			//fail and break
	}

	/**
	 * Computes common.lrc over everything between the first and last characters and compares it
	 * with the last character. Returns 0 on a match and -1 otherwise, including for input shorter
	 * than 3.
	 */
	private int checkLrc(String sBuf)
	{
		int i = -1;
		if (sBuf.length() >= 3)
		{
			String s;
			try
			{
				s = sBuf.substring(1, sBuf.length() - 1);
			}
			catch (StringIndexOutOfBoundsException e)
			{
				return i;
			}
			char cDes = common.lrc(s);
			char cSrc = (char) sBuf.charAt(sBuf.length() - 1);
			if (cDes == cSrc)
				return 0;

		}
		return i;
	}

	/**
	 * Returns 0 while the current tick is at most m_end. Past the deadline it sets Code to TimeOut
	 * and Msg to "Time Out" and returns -1. With m_end at Integer.MAX_VALUE it never fires.
	 */
	private int isTimeout()
	{
		int i = 0;
		if (m_end >= m_t.getTick())
			return 0;

		m_transResult.Code = ProcessTransResultCode.TimeOut;
		m_transResult.Msg = "Time Out";

		i = -1;
		return i;
	}

}
