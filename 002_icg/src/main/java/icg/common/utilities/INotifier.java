/*
 * Contract for reporting alarms, errors and plain messages; overloads add an optional title, and
 * errors pair a cause with a message.
 */
package icg.common.utilities;

public interface INotifier
{
    void alarm(String message);
    void alarm(String message, String title);
    void alarm(Throwable cause);

    void err(Throwable cause, String message);
    void err(Throwable cause, String message, String title);

    void showMessage(String message);
    void showMessage(String message, String title);
}
