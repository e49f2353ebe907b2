/*
 * Checked exception that wraps a caught exception as its cause and carries its own replaceable
 * message string, kept apart from the cause's message.
 */
package lm.apps.cuandollegabus.exceptions;

public class CuandoExceptions extends Exception {
    private String cuandoMessage;

    public CuandoExceptions(Exception e,String message)
    {
        super(e);
        cuandoMessage=message;
    }

    public String getCuandoMessage() {
        return cuandoMessage;
    }

    public void setCuandoMessage(String cuandoMessage) {
        this.cuandoMessage = cuandoMessage;
    }
}
