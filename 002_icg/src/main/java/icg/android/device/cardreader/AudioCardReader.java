/*
 * Reads magnetic card swipes through the audio input. A headset-plug broadcast starts or stops
 * recording, and a worker thread captures one burst of signal, decodes it with CardDataParser and
 * passes the card data to the listener. startRead picks a working AudioRecord configuration,
 * stores its rate and buffer size in fields and starts a ReadingTask. Each task handles one swipe
 * and then starts its replacement, so reading goes on until stopRead clears continueReading and
 * releases the recorder. The lock object guards continueReading and the start, stop and hand-over
 * steps.
 */
package icg.android.device.cardreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import icg.android.device.cardreader.audioutils.CardDataParser;
import icg.android.device.cardreader.audioutils.ParseResult;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.creditcard.CreditCardParser;

import java.io.ByteArrayOutputStream;

public class AudioCardReader extends BroadcastReceiver implements ICardReader {
    private boolean isInitialized = false;
    private String errorMessage = "";
    private AudioRecord _audioRecord;
    /**
     * Sample rate of the chosen recorder, written by findAudioRecord and read by ReadingTask to
     * size the quiet interval; being static, it is shared by all instances.
     */
    private static int _frequency;
    /**
     * Minimum buffer size of the chosen configuration, used both as the length of the task's
     * sample buffer and as the count asked for on each read.
     */
    private int _bufferSize;
    private OnCardReaderListener listener = null;
    private Thread readingTask = null;
    private boolean continueReading = false;
    private final Object lock = new Object();

    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void setInitialized(boolean value) {
        isInitialized = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    public void startRead() {
        synchronized (lock) {
            // A second call while already reading opens no further recorder or thread, so repeated
            // plug events are harmless.
            if (!getContinueReading()) {
                _audioRecord = findAudioRecord();
                if (_audioRecord != null) {
                    continueReading = true;
                    _audioRecord.startRecording();
                    readingTask = new ReadingTask();
                    readingTask.start();
                }
            }
        }

    }

    public void stopRead() {
        // A task finishing after this point sees reading off and so does not report.
        synchronized (lock) {
            if (getContinueReading()) {
                continueReading = false;

                _audioRecord.stop();
                _audioRecord.release();
            }
        }
    }

    private boolean getContinueReading() {
        boolean result = false;
        synchronized (lock) {
            result = continueReading;
        }
        return result;
    }

    public void setOnCardReaderListener(OnCardReaderListener listener) {
        this.listener = listener;
    }

    public void setReadedChar(char c) {

    }

    @Override
    public void closeResources() {

    }

    public void clearReadBuffer() {

    }

    /**
     * Tries the rates in the listed order, with 16-bit PCM and mono before stereo, and
     * returns the first recorder that reaches STATE_INITIALIZED, or null if none does. _frequency
     * and _bufferSize are overwritten on every attempt, so after a success they describe the
     * returned recorder.
     */
    private AudioRecord findAudioRecord() {
        int[] mSampleRates = new int[]{44100, 8000, 11025, 22050};
        for (int rate : mSampleRates) {
            _frequency = rate;
            for (int audioFormat : new int[]{AudioFormat.ENCODING_PCM_16BIT}) {
                for (int channelConfig : new int[]{AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO}) {
                    int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                    _bufferSize = bufferSize;
                    if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);

                        if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                            return recorder;
                        recorder.release();
                    }
                }

            }
        }
        return null;
    }

    @Override
    public void onReceive(Context contex, Intent intent) {

        if (intent == null)
            return;

        if (intent.getAction().equals(android.content.Intent.ACTION_HEADSET_PLUG)) {
            // The headset-plug broadcast reports 0 when unplugged and 1 when plugged; any other
            // value, including the -1 default for a missing extra, is ignored.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    stopRead();
                    break;
                case 1:
                    startRead();
                    break;
                default:
            }
        }
    }


    private class ReadingTask extends Thread {
        @Override
        public void run() {
            super.run();

            // A capture ends after a quarter second of quiet; at 44100 Hz that is 11025
            // consecutive samples below 500 in magnitude.
            final double QUIET_WAIT_TIME_SAMPLES = (_frequency * 0.25);
            short[] AUDIO_SOURCE_BUFFER = new short[_bufferSize]; //audio source cache buffer
            boolean loopBreak = false;
            ParseResult parseResult = null;

            while (!loopBreak && getContinueReading() && readingTask == this) {
                long samplesRead = _audioRecord.read(AUDIO_SOURCE_BUFFER, 0, _bufferSize);
                if (samplesRead <= 0)
                    break;

                for (int i = 0; i < samplesRead; i++) {
                    // The first sample at or above 500 starts a capture. Only positive peaks
                    // trigger it, while the quiet test below counts both signs as loud.
                    if (AUDIO_SOURCE_BUFFER[i] >= 500.0) {
                        //---------first read-----------
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        long quietSamplesCount = 0;
                        boolean breakFlag;

                        for (int x = i; x < samplesRead; x++) {
                            // Each sample is stored as two bytes, low byte first, and write keeps
                            // only the low eight bits of its argument, so -500 (0xFE0C) becomes
                            // 0x0C then 0xFE.
                            stream.write(AUDIO_SOURCE_BUFFER[x] & 0xFF);
                            stream.write(AUDIO_SOURCE_BUFFER[x] >> 8);
                        }

                        breakFlag = true;

                        // Keeps reading until the quiet count reaches the threshold or read
                        // returns an error. Any loud sample resets the count, so the quiet span
                        // must be unbroken, though it may cross several reads.
                        while (breakFlag) {
                            samplesRead = _audioRecord.read(AUDIO_SOURCE_BUFFER, 0, _bufferSize);
                            if (samplesRead < 0)
                                breakFlag = false;

                            for (int j = 0; j < samplesRead; j++) {
                                stream.write(AUDIO_SOURCE_BUFFER[j] & 0xFF);
                                stream.write(AUDIO_SOURCE_BUFFER[j] >> 8);

                                if (AUDIO_SOURCE_BUFFER[j] >= 500.0 || AUDIO_SOURCE_BUFFER[j] <= -500.0)
                                    quietSamplesCount = 0;
                                else
                                    quietSamplesCount++;
                            }

                            if (quietSamplesCount >= QUIET_WAIT_TIME_SAMPLES)
                                breakFlag = false;

                        }//of while breakFlag

                        byte[] data = stream.toByteArray();

                        //----------------------Parsing
                        short outShort[] = new short[data.length / 2];

                        for (int k = 0; k < outShort.length; k++) {
                            // Rebuilds each sample from its byte pair; the high byte is a signed
                            // Java byte, so shifting it restores the sign, turning 0x0C, 0xFE back
                            // into -500.
                            outShort[k] = (short) (((int) data[k * 2 + 0] & 0xFF) | ((int) data[k * 2 + 1] << 8));
                        }
                        //-------------------------
                        parseResult = CardDataParser.Parse(outShort);
                        // Any nonzero error code causes one more parse of the capture in reverse
                        // sample order, and that second result is kept whatever it is.
                        if (parseResult.errorCode != 0) {
                            // retry with the samples reversed
                            for (int k = 0; k < outShort.length / 2; k++) {
                                short tk = outShort[k];
                                outShort[k] = outShort[outShort.length - k - 1];
                                outShort[outShort.length - k - 1] = tk;
                            }
                            parseResult = CardDataParser.Parse(outShort);
                        }
                        loopBreak = true;
                        break;//--------first break---------------------
                    }
                }//of for
            }//of while

            // Reporting and the restart happen under the lock and only while reading is still on,
            // so a task that finishes after stopRead neither reports nor restarts.
            synchronized (lock) {
                if (getContinueReading() && readingTask == this) {
                    if (parseResult != null && listener != null) {
                        boolean isOk = true;
                        // Error codes -1 to -6 are dropped without notifying the listener. Every
                        // other code, including positive ones, counts as success and its data goes
                        // to CreditCardParser.
                        switch (parseResult.errorCode) {
                            case -6:
                            case -5:
                            case -4:
                            case -3:
                            case -2:
                            case -1:
                                isOk = false;
                                break;
                            default:
                                break;
                        }

                        if (isOk) {
                            CardInfo cardInfo = CreditCardParser.getCardInfo(parseResult.data);
                            if (cardInfo.isValid)
                                listener.onCreditCardInfo(cardInfo);
                            else
                                listener.onCardReaderException(MsgCloud.getMessage("ReadError"), MsgCloud.getMessage("SwipeCardAgain"));
                        }
                    }

                    //this is because we are going to read permanentely
                    readingTask = new ReadingTask();
                    // A fresh task is started even when nothing was captured, for example when
                    // read returned zero or an error, so listening resumes at once.
                    readingTask.start();
                }
            }

        }//of run
    }//of class
}
