/*
 * Declares a package-private checked exception that carries only a message string.
 */
package bralemex;

class BadSyntaxException extends Exception{
	public BadSyntaxException(String str){
		super(str);
	}
}
