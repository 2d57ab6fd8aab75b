/*
 * Builds a PGP/MIME multipart/signed message. The serialized body part is signed through GPG into
 * a detached signature file at path. That file is then attached as the second part next to the
 * unchanged body.
 */
package bralemex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public class CSignedMessageBuilder extends CBaseMessageBuilder{

	public CSignedMessageBuilder(String comments, String xtag, String publicKeyID){
		super(comments, xtag, publicKeyID);
	}

	// Signs the serialized part with the secret key, writing the signature to path
	private void ApplyGPG(MimeBodyPart mb, String path) throws MessagingException,
														IOException, wrapperException
	{
			// The signature covers exactly these serialized bytes, so the body must not change
			// after signing or the signature no longer matches.
			ByteArrayOutputStream os=new ByteArrayOutputStream();
	        mb.writeTo(os);
			GpgWrapper.noChangeSign( os, path, mSecretKey, mPass, true);
	}
	
	@Override
	protected MimeMultipart BuildMimePgpMultipart(MimeBodyPart body, String path) throws MessagingException,
	                                IOException, wrapperException
	{
		// Signing must come first, because the signature part below is read from the file this
		// call writes.
		ApplyGPG(body,path);
	        MimeBodyPart signature=new MimeBodyPart();
	        // FileDataSource reads the file only when the message is written out, so the file at
	        // path has to exist until then.
	        FileDataSource signatureSource = new FileDataSource(new File(path));
	        signature.setDataHandler(new DataHandler(signatureSource));
	        signature.setHeader("Content-Type", "application/pgp-signature");
	        signature.setDescription("OpenPGP digital signature");
	        // The attachment's file name is the full path given in path.
	        signature.setFileName(path);
	        signature.setDisposition("attachment");
	        
	        // The parameters declare the hash and signature type, and the part order matters: the
	        // signed content comes first and the signature second.
	        MimeMultipart signed=new MimeMultipart("signed;\n\tmicalg=pgp-sha1;\n\tprotocol=\"application/pgp-signature\"");
	        signed.addBodyPart(body);
	        signed.addBodyPart(signature);
	        return signed;
	}
	
}
