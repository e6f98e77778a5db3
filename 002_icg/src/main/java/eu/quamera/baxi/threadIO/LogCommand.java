/*
 * Message posted with Type.LOG_COMMAND that carries one text line, returned through getLogText.
 */
package eu.quamera.baxi.threadIO;

import eu.quamera.baxi.threadIO.message.Message;

public class LogCommand extends Message {

    private String _logText;

    public LogCommand(String logText) {
        super(Type.LOG_COMMAND);

        _logText = logText;
    }

    @Override
    public String getName() {
        return "LOG_COMMAND";
    }

    /**
     * Overrides the base accessor, which throws NotImplementedException.
     */
    @Override
    public String getLogText() {
        return _logText;
    }

}
