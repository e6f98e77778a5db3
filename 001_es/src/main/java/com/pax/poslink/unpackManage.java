/*
 * Unpacks the string items of a terminal reply into a ManageResponse, using the command's row of
 * the static pax_manage table to decide where each item goes. unpack scatters the items into a
 * 19-slot array, copies the slots into a fresh MANAGEPAX_struct and from there into the response,
 * rewriting character 31 in the variable value as "[US]". When a signature item is present,
 * saveSig writes it to a new .sig file under the folder passed to unpack, which unpack stores in
 * appFolder before saveSig reads it. unpack returns 0 on success or the negative code from its own
 * check or from saveSig.
 */
package com.pax.poslink;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class unpackManage {

	/**
	 * Holds one unpacked reply; the constructor sets every field to "", so a slot the command's
	 * row never fills reads as empty, not null.
	 */
	class MANAGEPAX_struct
	{
		public String  command           ;
		public String  version           ;
		public String  responseCode;
		public String  responseMsg;
		public String  sn;
		public String  varvalue;
		public String  bottonnum;
		public String  totallen;
		public String  resplen;
		public String  signature;
		public String  pinblock          ;
		public String  ksn               ;
		public String  entryMode         ;
		public String  track1            ;
		public String  track2            ;
		public String  track3            ;
		public String  pan               ;
		public String  expiryDate;
		public String QRCode = "";
		
		MANAGEPAX_struct()
		{
			command          = "";
			version          = "";
			responseCode		 = "";
			responseMsg		 = "";
			sn				 = "";
			varvalue		 = "";
			bottonnum		 = "";
			totallen		 = "";
			resplen			 = "";
			signature		 = "";
			pinblock          = "";
			ksn               = "";
			entryMode         = "";
			track1            = "";
			track2            = "";
			track3            = "";
			pan               = "";
			expiryDate		 = "";
			QRCode           = "";
		}
	}
	
	// For each command: the result field index of every received item (-1 rows carry no fields)
	static int	        pax_manage[][] = 
	{	// command ,     Version,  ResponseCode,  ResponseMsg,	SN,	Varvalue,	Bottonnum,TotalLen,ResLen,SIG,pinblock,KSN,EntryMode,Track1,Track2,Track3,pan,expirydate,QrCode

		{-1},
		{0,      1,				     2,				  3,				4},
		{-1},
		{0,      1,				     2,				  3,				5},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3,				6},
		{-1},
		{0,      1,				     2,				  3, 		    7,				8,				9},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3,            10,             11},
		{-1},
		{0,      1,				     2,				  3,            12,             13,             14,             15,             16,             17,             18,            11},
		{-1},
		{0,      1,				     2,				  3},
		{-1},
		{0,      1,				     2,				  3}
	};
	
	private MANAGEPAX_struct m_managepax;
	

	/**
	 * Set by unpack and read by saveSig, which returns -2 while it is empty.
	 */
	private String appFolder = "";

	public int unpack(int iCommand, String[] pas, ManageResponse mresponse, String appDataFolder)
	{
		// A new instance per call, so no value carries over from an earlier reply.
		m_managepax = new MANAGEPAX_struct();
		int iPosition;

		appFolder = appDataFolder;
		// Nineteen slots, in the order listed in the header comment of pax_manage; slots the
		// command's row does not name reach the response as "".
		String[] iResult = {"","","","","","","","","","","","","","","","","","",""};
		// More than 12 items is rejected with -1; 12 is the length of the longest pax_manage row.
		if(pas.length > 12)return -1;
		for(int i = 0; i < pas.length; i++)
		{
			// Item i lands in the slot named by entry i of the command's row. Example: for command
			// 9, items 4, 5 and 6 go to slots 7, 8 and 9 (total length, response length,
			// signature).
			iPosition = pax_manage[iCommand][i];
			if((iPosition < 0 ) || (iPosition > 18))continue;
			iResult[iPosition] = pas[i];	
		}
		m_managepax.command = iResult[0];
		m_managepax.version = iResult[1];
		m_managepax.responseCode	= iResult[2];
		m_managepax.responseMsg = iResult[3];
		m_managepax.sn = iResult[4];
		// "A" + char 31 + "B" becomes "A[US]B".
		m_managepax.varvalue = Replace1F(iResult[5]);
		m_managepax.bottonnum = iResult[6];
		m_managepax.totallen = iResult[7];
		m_managepax.resplen = iResult[8];
		m_managepax.signature = iResult[9];
		m_managepax.pinblock = iResult[10];
		m_managepax.ksn = iResult[11];
		m_managepax.entryMode = iResult[12];
		m_managepax.track1 = iResult[13];
		m_managepax.track2 = iResult[14];
		m_managepax.track3 = iResult[15];
		m_managepax.pan = iResult[16];
		m_managepax.expiryDate = iResult[17];
		m_managepax.QRCode = iResult[18];
		
		mresponse.BottonNum = m_managepax.bottonnum;
		mresponse.ResultCode = m_managepax.responseCode;
		mresponse.ResultTxt = m_managepax.responseMsg;
		mresponse.VarValue = m_managepax.varvalue;
		mresponse.SN = m_managepax.sn;
		mresponse.PinBlock = m_managepax.pinblock;
		mresponse.KSN = m_managepax.ksn;
		mresponse.EntryMode = m_managepax.entryMode;
		//track1
		mresponse.Track1Data = m_managepax.track1;
		mresponse.Track2Data = m_managepax.track2;
		mresponse.Track3Data = m_managepax.track3;
		mresponse.ExpiryDate = m_managepax.expiryDate;
		mresponse.PAN = m_managepax.pan;
		mresponse.QRCode = m_managepax.QRCode;
		//save sig.file
		if(m_managepax.signature.length() > 0)
		{
			 StringBuffer tmpSFile = new StringBuffer("");
			 // tmpSFile is an output buffer that saveSig fills with the file path only on success.
			 int saveSig = saveSig(m_managepax.totallen, m_managepax.resplen, m_managepax.signature, tmpSFile);
			 String tmpFileName = tmpSFile.toString();
			 // On a failed save the negative code is returned before SigFileName is set, though
			 // the response fields above are already filled.
			 if( saveSig < 0)return saveSig;
			 else mresponse.SigFileName = tmpFileName;
		}
		
		return 0;
	}
	
	
	/**
	 * Returns -2 for an empty folder, -3 for a folder that does not exist, -1 when the file cannot
	 * be created or opened, and 0 after writing the signature text as-is.
	 */
	private int saveSig(String totallen, String resplen, String signature, StringBuffer tmpFileName)
	{
		if(appFolder.length() == 0)return -2;
		File tmpFolder = new File(appFolder);
		if(!tmpFolder.exists())
		{
			return -3;
		}
		String folder;
		// Appends "img/receipt/" with exactly one separator, so "data" and "data/" both give
		// "data/img/receipt/".
		if (appFolder.endsWith("/") || appFolder.endsWith("\\"))
		{
			folder = appFolder + "img/receipt/";
		}
		else if(appFolder.length() > 0)
		{
			folder = appFolder + "/img/receipt/";
		}
		else
		{
			folder = appFolder + "img/receipt/";
		}
		File fileDis = new File(folder);
		// Creates any missing folders; if that fails, createNewFile below throws and the method
		// returns -1.
		fileDis.mkdirs();
		Date now = new Date(); 
		DateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");//设置日期格式
		String time = df.format(now); // new Date()为获取当前系统时间
		String fileName = folder + time + ".sig";
		// If "<time>.sig" exists, the loop tries "<time>_0.sig", then "<time>_1.sig", and so on
		// until a free name is found.
		int suffix = 0;
		File file = new File(fileName);
		while(file.exists())
		{
			fileName = folder + time + "_" + suffix + ".sig";
			suffix++;
			file = new File(fileName);
		}
		FileWriter resultFile;
		try 
		{
			file.createNewFile(); 
			resultFile  = new FileWriter(fileName);
		} catch (IOException e) 
		{
			return -1;
		}
		PrintWriter myFile = new PrintWriter(resultFile);
		myFile.print(signature);
		myFile.flush();
		myFile.close();
		// Clears whatever the caller put in the buffer, so it holds only the new path.
		int aLen = tmpFileName.length();
		tmpFileName.delete(0, aLen);
		tmpFileName.append(fileName);
		return 0;
	}

	
	/**
	 * Character 31 is not special in a regular expression, so replaceAll matches it literally.
	 */
	private static String Replace1F(String value)
	{
		Character c = new Character((char) 31);
		return value.replaceAll(c.toString(), "[US]");
	}
}
