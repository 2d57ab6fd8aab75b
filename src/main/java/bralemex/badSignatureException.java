/*
 * A checked exception that only carries a message and adds no fields.
 */
package bralemex;

class badSignatureException extends Exception {
  public badSignatureException(String s) {
    super(s);
  }
}
