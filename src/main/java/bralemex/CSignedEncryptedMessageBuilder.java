/*
 * Message builder variant that replaces the parent's encryption step with one GPG call that signs
 * and encrypts together. The body part is serialized in memory and passed with the recipient key,
 * the secret key and the passphrase.
 */
package bralemex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class CSignedEncryptedMessageBuilder extends CEncryptedMessageBuilder{

	public CSignedEncryptedMessageBuilder(String comments, String xtag, String publicKeyID) {
	        super(comments, xtag, publicKeyID);
	}
	
	// Signs and encrypts the serialized part, writing the result to path
	@Override
	protected void ApplyGPG(MimeBodyPart mb, String path) throws MessagingException, IOException, wrapperException
	{
		ByteArrayOutputStream os=new ByteArrayOutputStream();
        mb.writeTo(os);

     	GpgWrapper.signEncrypt(os, new String[] {mPublicKey}, path, mSecretKey, mPass);
	}
	
}
