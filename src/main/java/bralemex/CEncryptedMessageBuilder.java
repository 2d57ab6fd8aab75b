package bralemex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

//===========================================================================
// Class CEncryptedMessageBuilder
//===========================================================================

/**
 * Builds PGP/MIME encrypted messages (RFC 3156 multipart/encrypted) to the public key.
 */
public class CEncryptedMessageBuilder extends CBaseMessageBuilder
{
    //------------------------------------------------

    public CEncryptedMessageBuilder(String comments, String xtag, String publicKeyID)
    {
        super(comments, xtag, publicKeyID);
    }

    //------------------------------------------------

    // Encrypts the serialized part to the public key, writing the result to path
    protected void ApplyGPG(MimeBodyPart mb, String path) throws MessagingException, IOException, wrapperException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        mb.writeTo(os);

        GpgWrapper.encrypt(os, new String[] {mPublicKey}, path);
    }

    //------------------------------------------------

    @Override
    protected MimeMultipart BuildMimePgpMultipart(MimeBodyPart src_body_part, String path) throws MessagingException, IOException, wrapperException
    {
        ApplyGPG(src_body_part, path);

        // 1. Build body part containing number of PGP version:
        MimeBodyPart versionPgpBodyPart = new MimeBodyPart();

        versionPgpBodyPart.setText("Version: 1\n");
        versionPgpBodyPart.setHeader("Content-Type", "application/pgp-encrypted");

        // 2. Build ENVELOPED body part from the encrypted file:
        MimeBodyPart envelopedBodyPart = new MimeBodyPart();
        envelopedBodyPart.setDataHandler(new DataHandler(new FileDataSource(new File(path))));

        // 3. Clue version body part and the encrypted part:
        MimeMultipart encrypted = new MimeMultipart("encrypted;\n\tprotocol=\"application/pgp-encrypted\"");

        encrypted.addBodyPart(versionPgpBodyPart);
        encrypted.addBodyPart(envelopedBodyPart);

        return encrypted;
    }
}
