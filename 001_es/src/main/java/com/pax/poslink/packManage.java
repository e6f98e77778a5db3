package com.pax.poslink;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

class packManage {
    static ManageRequest m_request = null;

    public static int pack(ManageRequest request, ArrayList<String> packsBuf) {

        m_request = request;
        ArrayList<String> SItem = new ArrayList<String>();

        int iRet = packItems(SItem);
        if (iRet >= 0) {
        } else {

            return iRet;
        }
        for (int i = 0; i < SItem.size(); i++) {
            String items = SItem.get(i) + "\u0003";
            char cl = common.lrc(items);
            String temp = "\u0002" + items + cl;

            System.out.println("temp length =" + temp.length());

            packsBuf.add(temp);
        }
        return 0;
    }

    private static int packItems(ArrayList<String> items) {
        @SuppressWarnings("unused")
        int iRet = -1;
        ArrayList<String> slt = new ArrayList<String>();

        if (null == m_request) {
            iRet = -998;
            return iRet;
        }

        if (m_request.TransType <= 0) {
            return -1002;
        }

        String tmp = getManageCommand(m_request.TransType);
        if (tmp.length() == 0) {
            return -1000;
        }

        String scommand = tmp;

        String packBuf = tmp;

        packBuf = packBuf + "\u001C";
        packBuf = packBuf + "1.27";

        ArrayList<String> eachTypes = packEachTypeAsArray(scommand);
        if (eachTypes == null) {
            return iRet;
        }
        if (eachTypes.size() == 0) {
            packBuf = packBuf + "\u001C";
            packBuf = packBuf + "0";
            packBuf = packBuf + "\u001C";
            packBuf = packBuf + "\u001C";
            packBuf = packBuf + "0";
            packBuf = packBuf + "\u001C";
            items.add(packBuf);
            return 0;
        }

        for (int i = 0; i < eachTypes.size(); i++) {
            String temp = packBuf;
            temp = temp + eachTypes.get(i);
            System.out.println("eachTypes length =" + eachTypes.get(i).length());
            items.add(temp);

        }

        return 0;
    }

    private static String getManageCommand(int type) {
        String trend = "";

        for (int i = 0; i < common.ManageMap.length; i++) {
            if (Integer.toString(type).compareTo(common.ManageMap[i][0]) == 0) {
                trend = common.ManageMap[i][1];
                break;
            }
        }
        return trend;
    }

    private static String pacEachType(String type) {
        String retBuf = "";
        if ("A00".equals(type)) {
        } else if ("A02".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + getEDCType();
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.VarName;
        } else if ("A04".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + getEDCType();

            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.VarName;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + ReplaceUS(m_request.VarValue);
        } else if ("A06".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.Title;

            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.Button1;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.Button2;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.Button3;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.Button4;
        } else if ("A08".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + "0";
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + "60000";
        } else if ("A10".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.DisplayMessage;
        } else if ("A12".equals(type)) {
        } else if ("A14".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.X;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.Y;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.W;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.H;

        } else if ("A16".equals(type)) {
        } else if ("A18".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ImagePath;
        } else if ("A20".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.Upload;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.HRefNum;

            retBuf = retBuf + "\u001C";
            retBuf = retBuf + getEDCType();

            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.TimeOut;
        } else if ("A22".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ImageName;
        } else if ("A24".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ThankYouTitle;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ThankYouMessage1;

            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ThankYouMessage2;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ThankYouTimeOut;
        } else if ("A26".equals(type)) {
        } else if ("A28".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.AccountNumber;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.EncryptionType;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.KeySlot;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.PinMinLength;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.PinMaxLength;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.NullPin;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.PinAlgorithm;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.TimeOut;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + getEDCType();
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + common.getPayType(m_request.Trans);
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.Title;

        } else if ("A30".equals(type)) {
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.MagneticSwipeEntryFlag;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ManualEntryFlag;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ContactlessEntryFlag;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ScannerEntryFlag;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.ExpiryDatePrompt;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.TimeOut;

            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.EncryptionFlag;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.KeySlot;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.MINAccountLength;
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + m_request.MAXAccountLength;

            retBuf = retBuf + "\u001C";
            retBuf = retBuf + getEDCType();
            retBuf = retBuf + "\u001C";
            retBuf = retBuf + common.getPayType(m_request.Trans);
        } else if ("A32".equals(type)) {
        }

        return retBuf;

    }

    private static String getEDCType() {
        return ((m_request.EDCType >= 0) && (m_request.EDCType < common.slEDCpax2tgate_X.length)) ? common.slEDCpax2tgate_X[m_request.EDCType]
                : "";
    }

    @SuppressWarnings("resource")
    private static int readImageToArray(String imagePath,
                                        ArrayList<String> packs) {
        InputStream fileIn = null;
        byte[] tempbytes;

        if ((imagePath == null) || (imagePath == "")) {
            return -1;
        }
        File file = new File(imagePath);
        long allbyte = file.length();

        try {

            tempbytes = new byte[3000];
            Arrays.fill(tempbytes, 0, tempbytes.length, (byte) 0);

            fileIn = new FileInputStream(file);

            BASE64Encoder encode = new BASE64Encoder();
            long count;

            // Number of 3000-byte chunks, rounded up
            if ((allbyte % 3000) == 0) {
                count = allbyte / 3000;
            } else {
                count = (allbyte / 3000) + 1;
            }
            System.out.println("count all =" + count);
            for (int i = 0; i < count; i++) {
                int len = 0;
                int n;
                while ((len < 3000) && ((n = fileIn.read(tempbytes, len, 3000 - len)) > 0)) {
                    len += n;
                }

                String encodeStr = encode.encode(Arrays.copyOf(tempbytes, len));
                packs.add(encodeStr);
                System.out.println("encod =" + encodeStr);
                Arrays.fill(tempbytes, 0, tempbytes.length, (byte) 0);
            }

        } catch (Exception Ex) {
            Ex.printStackTrace();
            return -1;
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return 0;
    }

    private static ArrayList<String> packEachTypeAsArray(String type) {
        ArrayList<String> temp = new ArrayList<String>();

        if (type == "A18") {

            ArrayList<String> strArray = new ArrayList<String>();
            int ret = readImageToArray(m_request.ImagePath, strArray);
            if (ret == -1) {
                temp = null;
            } else {

                for (int i = 0; i < strArray.size(); i++) {

                    String tempStr;

                    tempStr = "\u001C" + (i * 3000) + "\u001C"
                            + strArray.get(i) + "\u001C";
                    if (i == (strArray.size() - 1)) {
                        tempStr = tempStr + ("0");

                    } else {
                        tempStr = tempStr + ("1");
                    }
                    System.out.println("tempStr =" + tempStr);
                    temp.add(tempStr);
                }
            }

        } else {
            String tempStr = pacEachType(type);
            temp.add(tempStr);
        }

        return temp;
    }

    private static String ReplaceUS(String str) {
        char c = 31;
        return str.replace("[US]", String.valueOf(c));
    }

}
