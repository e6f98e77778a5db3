package com.pax.poslink;

import java.util.ArrayList;

class packBatch {
    static BatchRequest m_request = null;

    public static int pack(BatchRequest request, ArrayList<String> packSBuf) {
        ArrayList<String> SItem = new ArrayList<String>();
        m_request = request;  // make a global value.
        int iRet = packItems(SItem);
        // frame each item as STX + item + ETX + LRC
        if (iRet >= 0) {
            for (int i = 0; i < SItem.size(); i++) {
                String items = SItem.get(i);
                items = items + "\u0003";
                char cl = common.lrc(items);
                String packBuf = "\u0002" + items + cl;

                packSBuf.add(packBuf);
            }
            return 0;
        } else
            return iRet;
    }

    private static int packItems(ArrayList<String> items) {
        int i = 0;
        if (m_request == null)
            i = -998;
        else if (m_request.TransType <= 0)
            i = -1002;
        else {
            String tmp = getBatchCommand(m_request.TransType);
            if (tmp.length() == 0) {
                i = -1000;
            } else {
                String scommand = tmp;
                String packBuf = scommand;
                packBuf += "\u001c";
                packBuf += "1.27";  // protocol version
                String eachTypes = pacEachType(scommand);
                packBuf += eachTypes;
                items.add(packBuf);
            }

        }
        return i;
    }

    private static String getBatchCommand(int type) {
        String trend = "";
        for (int i = 0; i < common.BatchMap.length; i++) {
            if (Integer.toString(type).compareTo(common.BatchMap[i][0]) == 0) {
                trend = common.BatchMap[i][1];
                break;
            }
        }

        return trend;
    }

    private static String pacEachType(String type) {
        String retBuf = "";

        if (type.compareTo("B00") == 0)
        {
            retBuf += "\u001c";
            retBuf += m_request.Timestamp;
        } else if (type.compareTo("B02") == 0)
        {
            retBuf += "\u001c";
            retBuf += m_request.Timestamp;
        } else if (type.compareTo("B04") == 0)
        {
            retBuf += "\u001c";
            retBuf += getEDCType();
        }
        return retBuf;
    }

    private static String getEDCType() {
        String ret = "";
        if (m_request.EDCType >= 0 && m_request.EDCType < common.slEDCpax2tgate_X.length)
            ret = common.slEDCpax2tgate_X[m_request.EDCType];
        return ret;
    }
}
