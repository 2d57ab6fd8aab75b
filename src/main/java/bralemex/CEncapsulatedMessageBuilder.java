/*
 * Builds a PGP/MIME encrypted message. The superclass first builds the signed multipart, which is
 * wrapped in a temporary body part, serialized and encrypted by GpgWrapper for the single key
 * mPublicKey into the file at path. The result is a multipart/encrypted with a version part and a
 * part that reads the encrypted file at path. The temporary signing file name is queued in
 * mFilesToDel for later removal, while the file at path stays owned by the caller.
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

//===========================================================================
// Class CEncapsulatedMessageBuilder
//===========================================================================

public class CEncapsulatedMessageBuilder extends CSignedMessageBuilder
{
    //------------------------------------------------

    public CEncapsulatedMessageBuilder(String comments, String xtag, String publicKeyID)
    {
        super(comments, xtag, publicKeyID);
    }

    //------------------------------------------------

    private void ApplyGPG(MimeBodyPart m_srcBodyPart, String filename) throws MessagingException, IOException, wrapperException
    {

        // writeTo serializes headers as well as content, so the encrypted payload is a complete
        // MIME entity.
        ByteArrayOutputStream bodyPartToBytes = new ByteArrayOutputStream();
        m_srcBodyPart.writeTo(bodyPartToBytes);

        String[] rkeys = { mPublicKey };

        GpgWrapper.encrypt(bodyPartToBytes, rkeys, filename);
    }

    //------------------------------------------------

 @Override
 protected MimeMultipart BuildMimePgpMultipart(MimeBodyPart src_body_part, String path) throws MessagingException, IOException, wrapperException
    {

        String tempfileName = BridgeApp_2.getRoot() +FileTools.makeUniqName()+"."+"asc_tmp";
        // Signing happens before encryption, so the signature ends up inside the encrypted
        // content.
        ApplyGPG(MakeTempBodyPart(super.BuildMimePgpMultipart(src_body_part, tempfileName)),path);

        // 1. Build body part containing number of PGP version:
        MimeBodyPart versionPgpBodyPart = new MimeBodyPart();

        versionPgpBodyPart.setText("Version: 1\n");
        versionPgpBodyPart.setHeader("Content-Type", "application/pgp-encrypted");

        // 2. Build ENVELOPED body part:
        MimeBodyPart envelopedBodyPart = new MimeBodyPart();

        // attach the encrypted file
        File eF = new File(path);
        // FileDataSource reads the file only when the message is written, so the file at path must
        // exist until then.
        FileDataSource fds = new FileDataSource(eF);

        // add the file to the message
        envelopedBodyPart.setDataHandler(new DataHandler(fds));

        // 3. Clue version body part and non-signed mail structure:
        MimeMultipart encrypted = new MimeMultipart("encrypted;\n\tprotocol=\"application/pgp-encrypted\"");

        encrypted.addBodyPart(versionPgpBodyPart);
        encrypted.addBodyPart(envelopedBodyPart);

        // Only the signing temp file is queued for deletion, and only after the structure was
        // built without an exception.
        mFilesToDel.add(tempfileName);
        return encrypted;
    }
}
