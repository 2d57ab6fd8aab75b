package bralemex;

/**
 * Checked exception for a failed gpg run or a refused key request; it carries only a message.
 */
public class wrapperException extends Exception {
  public wrapperException(String s) {
    super(s);
  }
}
