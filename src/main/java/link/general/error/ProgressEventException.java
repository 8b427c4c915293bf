/*
 * Checked throwable that carries only a message; it extends Throwable, not Exception.
 */
package link.general.error;

public class ProgressEventException extends Throwable {

    public ProgressEventException(String throwIt) {
        super(throwIt);
    }


}
