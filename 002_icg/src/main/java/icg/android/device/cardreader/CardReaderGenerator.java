/*
 * Chooses and builds the card reader for a configured CardReaderDevice from its connection id. Id
 * 7 opens the reader built into a supported POS model, 3 and 9 use a keyboard-input reader, 8 uses
 * the audio-jack AudioCardReader, and any other id or a null device gives null. A POS reader that
 * could not be set up is returned with an error message rather than thrown.
 */
package icg.android.device.cardreader;

import com.ctrl.gpio.Ioctl;

import icg.android.device.connections.SerialPortConnection;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.InputKeyboardCardReader;
import icg.devices.cardreader.JePowerCardReaderSerie;
import icg.devices.cardreader.NotInitializedCardReader;
import icg.devices.connections.DeviceException;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.CardReaderDevice;

public abstract class CardReaderGenerator {

    //Entry process
    public static ICardReader generateCardReader(CardReaderDevice cardReaderDev) {
        ICardReader cardReader = null;
        if (cardReaderDev != null) {
            switch (cardReaderDev.connection) {
                case 7:
                    cardReader = getPosCardReader(cardReaderDev);
                    break;
                case 3:
                case 9:
                    cardReader = getUsbCardReader();
                    break;
                case 8:
                    cardReader = getAudioCardReader();
                    break;
                default:
                    cardReader = null;
                    break;
            }
        }
        return cardReader;
    }

    private static ICardReader getAudioCardReader() {
        ICardReader cardReader = new AudioCardReader();

        cardReader.setInitialized(true);
        return cardReader;
    }

    /**
     * The model string is matched against ResourceGetter.CardReader enum names; an unknown model
     * keeps the NotInitializedCardReader and gets a localized message.
     */
    private static ICardReader getPosCardReader(CardReaderDevice cardReaderDev) {

        ICardReader cardReader = new NotInitializedCardReader();

        try {

            String posModel = cardReaderDev.getModel();

            if (posModel.equals(ResourceGetter.CardReader.JePower.name())) {
                cardReader = new JePowerCardReaderSerie(new SerialPortConnection("/dev/ttyS5", 115200));
                cardReader.setInitialized(true);
            }
            else if (posModel.equals(ResourceGetter.CardReader.HioPos_T508A_Q.name())) {

                // convertMagcard is called on a best-effort basis. A LinkageError, such as when
                // its native code cannot be loaded, is ignored and the serial port is opened
                // anyway.
                try {
                    Ioctl.convertMagcard();
                }
                catch (LinkageError e) {
                }

                cardReader = new JePowerCardReaderSerie(new SerialPortConnection("/dev/ttyS1", 115200));
                cardReader.setInitialized(true);
            }
            else if (posModel.equals(ResourceGetter.CardReader.HioPos_14.name())) {
                cardReader = new InputKeyboardCardReader();
                cardReader.setInitialized(true);
            }
            else {
                cardReader.setInitialized(false);
                cardReader.setErrorMessage(MsgCloud.getMessage("CardReaderNotInitialized"));
            }
        }
        catch (DeviceException ex) {
            // If a constructor throws, the assignment never happens, so the result is still the
            // NotInitializedCardReader, now carrying a connection error message.
            cardReader.setErrorMessage(MsgCloud.getMessage("ErrorConnectingToCardReader"));
        }

        return cardReader;
    }

    /**
     * Returned without setInitialized(true), unlike the audio and POS readers.
     */
    private static ICardReader getUsbCardReader() {
        return new InputKeyboardCardReader();
    }

}
