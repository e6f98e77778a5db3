/*
 * Terminal type contract in which loadTerminalTypes and getTerminalTypes declare the same
 * exceptions, including XmlPullParserException, and loadTerminalTypeSettings maps an int id to
 * TerminalTypeSettings.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.entities.TerminalTypeSettings;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public interface ISourceTerminalTypes {

    /**
     * Because Exception is declared alongside the narrower types, callers must handle Exception in
     * any case.
     */
    void loadTerminalTypes() throws IOException, XmlPullParserException, EICGException, Exception;

    ArrayList<TerminalType> getTerminalTypes() throws IOException, XmlPullParserException, EICGException, Exception;

    TerminalTypeSettings loadTerminalTypeSettings(int terminalTypeId) throws Exception;
}
