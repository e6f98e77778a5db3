package com.pax.poslink;

import java.util.ArrayList;

class packReport {	
	private static ReportRequest m_request = null;
	
	public static int pack(ReportRequest request, ArrayList<String> packSBuf){
		ArrayList<String> SItem = new ArrayList<String>();
		
		m_request = request;
		int iRet = packItems(SItem);
		if(iRet<0)
			return iRet;
		
		for(int i=0; i<SItem.size(); i++){
			String items = SItem.get(i);
			items += "\u0003";
			char cl = common.lrc(items);
			String packBuf = "\u0002";
			packBuf += items;
			packBuf += cl;    // lrc
			packSBuf.add(packBuf);
		}
		
		return 0;
	}
	
	private static int packItems(ArrayList<String> items){
		if(m_request==null)
			return -998;

		/* Transaction Type */
		if(m_request.TransType<=0)
			return -1002;
		String tmp = getReportCommand(m_request.TransType);
		if(tmp.length()==0)
			return -1000;
		String scommand = tmp;
		String packBuf = tmp;
		packBuf += "\u001c";

		packBuf += "1.27";
		String eachTypes = pacEachType(scommand);
		packBuf += eachTypes;
		items.add(packBuf);	
		
		return 0;
	}
	
	private static String getReportCommand(int type){
		String trend = "";
		for(int i=0; i<common.ReportMap.length; i++){
			if(Integer.toString(type).compareTo(common.ReportMap[i][0])==0){
				trend = common.ReportMap[i][1];
				break;
			}
		}

		return trend;
	}
	
	private static String pacEachType(String type){
		String retBuf = "";

		if("R00".equals(type)){
			retBuf += "\u001c";
			retBuf += getEDCType();
			retBuf += "\u001c";
			retBuf += getCardType();
		}else if("R02".equals(type)) {
			retBuf += "\u001c";
			retBuf += getEDCType();
			retBuf += "\u001c";
			retBuf += common.getPayType(m_request.PaymentType);
			retBuf += "\u001c";
			retBuf += getCardType();
			retBuf += "\u001c";
			retBuf += m_request.RecordNum;
			retBuf += "\u001c";
			retBuf += m_request.RefNum;
			retBuf += "\u001c";
			retBuf += m_request.AuthCode;
			retBuf += "\u001c";
			retBuf += m_request.ECRRefNum;
		}
		return retBuf;
	}
	
	private static String getEDCType(){

		return m_request.EDCType>=0 && m_request.EDCType<common.slEDCpax2tgate_X.length ? common.slEDCpax2tgate_X[m_request.EDCType] : "";
	}
	
	private static String getCardType(){
		
		return m_request.CardType>0 && (m_request.CardType-1)<common.slCardpax2tgate.length ? common.slCardpax2tgate[m_request.CardType-1] : "";
	}	
	
}
