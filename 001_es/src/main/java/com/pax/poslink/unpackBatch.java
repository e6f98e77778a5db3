/*
 * Turns the items of a batch reply into a BatchResponse. unpack places the items into twelve slots
 * using the pax_batch row for the command, then splits slot 4 on unit separators and slots 5 and 6
 * on "=". It then walks batch_pax_tgate: each used row takes a whole slot or one sub item. That
 * value goes to a response field through setResponseValue, or, for the line row, becomes Line
 * elements in an ExtData XML document. The document is serialized and its outer tags are cut off
 * into response.ExtData. The tables, the BATCHPAXTGATE constants and the setResponseValue cases
 * must stay in step.
 */
package com.pax.poslink;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

class unpackBatch{
	/**
	 * These constants fill the NAME column of batch_pax_tgate and serve as the case labels of
	 * setResponseValue, so a new field needs both. Line has no case and reaches only ExtData.
	 */
	class BATCHPAXTGATE{
		static final int ResultCode =  	0;
		static final int ResultTxt =  	1;
		static final int CreditCount =  2;
		static final int CreditAmount = 3;
		static final int DebitCount = 	4;
		static final int DebitAmount = 	5;
		static final int EBTCount = 	6;
		static final int EBTAmount = 	7;
		static final int GiftCount = 	8;
		static final int GiftAmount = 	9;
		static final int LoyaltyCount = 10;
		static final int LoyaltyAmount = 11;
		static final int CashCount = 	12;
		static final int CashAmount = 	13;
		static final int CHECKCount = 	14;
		static final int CHECKAmount = 	15;
		static final int Timestamp = 	16;
		static final int TID = 			17;
		static final int MID = 			18;
		static final int HostTraceNum = 19;
		static final int BatchNum = 	20;
		static final int AuthCode = 	21;
		static final int HostCode = 	22;
		static final int HostResponse = 23;
		static final int Message = 		24;
		static final int Line = 		25;
	}
	
	/**
	 * Holds the twelve slots from unpack in the same order, from command at slot 0 to linemsg at
	 * slot 11.
	 */
	class BATCHPAX_struct{
		public String command = "";
		public String version = "";
		public String responseCode = "";
		public String responseMsg = "";
		public String hosts = "";
		public String TotalCount = "";
		public String TotalAmount = "";
		public String TimeStamp = "";
		public String TID = "";
		public String MID = "";
		public String linenumber = "";
		public String linemsg = "";
	}
	
	/**
	 * Column indexes into each batch_pax_tgate row.
	 */
	private static final int NAME 	 = 0;
	private static final int CLASSES = 1;
	private static final int SUB  	 = 2;
	private static final int FORMAT  = 3;
	private static final int EXTDATA = 4;
	private static final int USED  	 = 5;
	private static final int BACKUP1  = 6;
	private static final int BACKUP2  = 7;
	
	// per command: target field index for each received item, -1 => none
	static int[][] pax_batch = {
		/*00*/ {-1,},
		/*01*/ {0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
		/*02*/ {-1,},
		/*03*/ {0, 1, 2, 3, 4, 10, 11, 7, 8, 9},
		/*04*/ {-1,},
		/*05*/ {0, 1, 2, 3},
	};

	@SuppressWarnings("unused")
	private BATCHPAX_struct m_batchpax;
	
	/* Columns: response field, source field, sub item (-1 => whole field), transfer format,
	 * 1 => ExtData only (0 => set in response), 1 => used, backup 1, backup 2
	 * */
	static int[][] batch_pax_tgate ={
		{ BATCHPAXTGATE.ResultCode,		2,	-1,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.ResultTxt,		3,	-1,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.CreditCount,	5,	0,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.DebitCount,		5,	1,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.EBTCount,		5,	2,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.GiftCount,		5,	3,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.LoyaltyCount,	5,	4,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.CashCount,		5,	5,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.CHECKCount,		5,	6,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.CreditAmount,	6,	0,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.DebitAmount,	6,	1,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.EBTAmount,		6,	2,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.GiftAmount,		6,	3,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.LoyaltyAmount,	6,	4,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.CashAmount,		6,	5,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.CHECKAmount,	6,	6,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.Timestamp,		7,	-1,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.TID,			8,	-1,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.MID,			9,	-1,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.HostTraceNum,	4,	4,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.BatchNum,		4,	5,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.AuthCode,		4,	2,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.HostCode,		4,	3,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.HostResponse,	4,	0,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.Message,		4,	1,	common.TRANSFER.COPY.ordinal(), 0, 1,	-1,	-1},
		{ BATCHPAXTGATE.Line,			11,	-1,	common.TRANSFER.USS.ordinal(), 	1, 1,	-1,	-1},
	};
	
	/**
	 * Returns 0, or -1 if there are more than ten items or a used row has no usable source or
	 * format. iCommand selects the pax_batch row and must lie from 0 to 5.
	 */
	public int unpack(int iCommand, String[] items, BatchResponse response){

		m_batchpax = new BATCHPAX_struct();
		// All twelve slots start as "", so a missing item reads as empty rather than null and the
		// splits below always have input.
		String[] fileds = {"", "", "", "", "", "", "", "", "", "", "", ""};
		// Ten is the length of the longest pax_batch row.
		if(items.length>10)
			return -1;

		/************ Unpack BatchPaxResult structure ***************/
		for(int i=0; i<items.length; i++){
			// Example: command 5 with four items fills slots 0 to 3 and leaves 4 to 11 empty. For
			// command 3, items 5 and 6 land in slots 10 and 11 (line number and line text). More
			// items than the row holds would index past it.
			int j = pax_batch[iCommand][i];
			if(j<0 || j>11)
				continue;
			fileds[j] = items[i];
		}
		
		m_batchpax.command = fileds[0];
		m_batchpax.version = fileds[1];
		m_batchpax.responseCode = fileds[2];
		m_batchpax.responseMsg = fileds[3];
		m_batchpax.hosts = fileds[4];
		m_batchpax.TotalCount = fileds[5];
		m_batchpax.TotalAmount = fileds[6];
		m_batchpax.TimeStamp = fileds[7];
		m_batchpax.TID = fileds[8];
		m_batchpax.MID = fileds[9];
		m_batchpax.linenumber = fileds[10];
		m_batchpax.linemsg = fileds[11];
		
		/**********************  construct ExtData  *****************************/
		//opening DocumentBuilderFactory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		Document document = null;
		try{
			builder = factory.newDocumentBuilder();
			document = builder.newDocument(); //Creates an instance of DOM Document object.
		}
		catch(ParserConfigurationException ex){

		}
		
		// Line elements built below are attached under this root.
		Element root = document.createElement("ExtData");
		document.appendChild(root);

		// Only classes 4, 5 and 6 are split. Any row whose SUB is not -1 must name one of them, or
		// subitems holds null there.
		String[][] subitems = new String[12][];
		String sep = "";
		sep += '\u001F';
		String sep1 = "=";
		// Example: slot 5 "3=1=0" gives CreditCount "3", DebitCount "1" and EBTCount "0".
		// GiftCount and later counts have no part and get "". split drops trailing empty parts, so
		// "3==" yields only "3".
		subitems[4] = fileds[4].split(sep);
		subitems[5] = fileds[5].split(sep1);
		subitems[6] = fileds[6].split(sep1);
		
		for(int i=0; i<batch_pax_tgate.length; i++){
			String itemValue = "";
			// A row whose USED column is 0 is skipped entirely.
			if(batch_pax_tgate[i][USED]==0x00)
				continue;

			/****************  copy from pax **********************/
			if(batch_pax_tgate[i][SUB]>=0 && batch_pax_tgate[i][CLASSES]>=0){
				// A sub index beyond the split length leaves the value "" instead of throwing.
				if(subitems[batch_pax_tgate[i][CLASSES]].length>batch_pax_tgate[i][SUB])
					itemValue = subitems[batch_pax_tgate[i][CLASSES]][batch_pax_tgate[i][SUB]];
			}else if(batch_pax_tgate[i][CLASSES]>=0){
				itemValue = fileds[batch_pax_tgate[i][CLASSES]];
			}else
				return -1;

			/**************  transfer format ********************/
			switch(batch_pax_tgate[i][FORMAT]){
				case 0:		// TRANSFER.COPY
					break;
				// The text is split on unit separators, one Line element per piece: "A",
				// separator, "B" gives two Line elements.
				case 6:		// TRANSFER.USS
					if(itemValue.length()>0){
						String[] lineMsgs = itemValue.split(sep);
						for(int iC = 0; iC<lineMsgs.length; iC++){
							Element stmp = document.createElement("Line");
							Text text = document.createTextNode(lineMsgs[iC]);
							stmp.appendChild(text);
							root.appendChild(stmp);
						}
					}
					break;
				default:
					return -1;
			}
			/***************  put it in structure **********************/
			if(batch_pax_tgate[i][EXTDATA]==0x00)
				setResponseValue(batch_pax_tgate[i][NAME],itemValue,response);
		}
		//Output the XML
		String constructedString = "";
		//set up a transformer
		TransformerFactory tf = TransformerFactory.newInstance();
		// No indentation and no XML declaration, so the output starts directly with the ExtData
		// tag.
		try {
			Transformer transformer = tf.newTransformer();
			DOMSource source = new DOMSource(document);
			transformer.setOutputProperty(OutputKeys.INDENT, "no");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
			PrintWriter pw = new PrintWriter(bout);
			
			StreamResult result = new StreamResult(pw);
			//transform document to string 
			transformer.transform(source, result);

			constructedString = bout.toString();
		} 
		catch (IllegalArgumentException ex) {
			
		} 
		catch (TransformerException ex) {
			
		}
		// strip the surrounding <ExtData> and </ExtData> tags
		if(constructedString.length()<12)
			response.ExtData = "";
		else
			response.ExtData = constructedString.substring(9, (constructedString.length()-10));

		// Serialization errors are swallowed, leaving the string empty, so ExtData becomes "" and
		// 0 is still returned. An empty root prints as <ExtData/>, which is 10 characters and
		// below 12, so it also gives "". Otherwise the 9-character opening tag and the
		// 10-character closing tag are cut off.
		return 0;
	}
	
	/**
	 * Writes one value into the response field chosen by itemName. Names without a case, such as
	 * Line, change nothing.
	 */
	private void setResponseValue(int itemName, String itemValue, BatchResponse resp){
		switch(itemName){
			case BATCHPAXTGATE.ResultCode:
				resp.ResultCode = itemValue;
				break;
			case BATCHPAXTGATE.ResultTxt:	
				resp.ResultTxt = itemValue;
				break;
			case BATCHPAXTGATE.CreditCount:
				resp.CreditCount = itemValue;
				break;
			case BATCHPAXTGATE.CreditAmount:
				resp.CreditAmount = itemValue;
				break;
			case BATCHPAXTGATE.DebitCount:
				resp.DebitCount = itemValue;
				break;
			case BATCHPAXTGATE.DebitAmount:
				resp.DebitAmount = itemValue;
				break;
			case BATCHPAXTGATE.EBTCount:
				resp.EBTCount = itemValue;
				break;
			case BATCHPAXTGATE.EBTAmount:
				resp.EBTAmount = itemValue;
				break;
			case BATCHPAXTGATE.GiftCount:
				resp.GiftCount = itemValue;
				break;
			case BATCHPAXTGATE.GiftAmount:
				resp.GiftAmount = itemValue;
				break;
			case BATCHPAXTGATE.LoyaltyCount:
				resp.LoyaltyCount = itemValue;
				break;
			case BATCHPAXTGATE.LoyaltyAmount:
				resp.LoyaltyAmount = itemValue;
				break;
			case BATCHPAXTGATE.CashCount:
				resp.CashCount = itemValue;
				break;
			case BATCHPAXTGATE.CashAmount:
				resp.CashAmount = itemValue;
				break;
			case BATCHPAXTGATE.CHECKCount:
				resp.CHECKCount = itemValue;
				break;
			case BATCHPAXTGATE.CHECKAmount:
				resp.CHECKAmount = itemValue;
				break;
			case BATCHPAXTGATE.Timestamp:
				resp.Timestamp = itemValue;
				break;
			case BATCHPAXTGATE.TID:
				resp.TID = itemValue;
				break;
			case BATCHPAXTGATE.MID:
				resp.MID = itemValue;
				break;
			case BATCHPAXTGATE.HostTraceNum:
				resp.HostTraceNum = itemValue;
				break;
			case BATCHPAXTGATE.BatchNum:
				resp.BatchNum = itemValue;
				break;
			case BATCHPAXTGATE.AuthCode:
				resp.AuthCode = itemValue;
				break;
			case BATCHPAXTGATE.HostCode:
				resp.HostCode = itemValue;
				break;
			case BATCHPAXTGATE.HostResponse:
				resp.HostResponse = itemValue;
				break;
			case BATCHPAXTGATE.Message:
				resp.Message = itemValue;
				break;
			default:
				break;
		}
	}
	
}
