/*
 * Runs GpgWrapper and the encapsulated message builder against real gpg processes on one RSA key
 * ring built once for the class. makeKeyRing writes a wrapper script that pins gpg to a private
 * home, points GpgWrapper and BridgeApp_2 at the temporary folder, and generates the key whose
 * short id, keyId, every test shares along with dir for its files. stopAgentAndClean stops the
 * agent of that home and deletes the folder.
 */
package bralemex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GpgWrapper and the message builders against the real gpg, on a key ring made here: GPG.Path
 * names a folder whose "gpg" runs /usr/bin/gpg with a temporary home.
 */
class GpgWrapperTest {

    private static Path dir;
    private static Path home;
    private static String keyId;

    @BeforeAll
    static void makeKeyRing() throws Exception {
        new BridgeApp_2();
        dir = Files.createTempDirectory("gpgw");
        // Owner-only permissions, since gpg warns about a home folder that others can read.
        home = Files.createDirectory(dir.resolve("home"),
                PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
        Path bin = Files.createDirectory(dir.resolve("bin"));
        Path gpg = bin.resolve("gpg");
        // The script adds --homedir and passes every argument on unchanged through "$@", so each
        // gpg call GpgWrapper makes lands on this key ring.
        Files.writeString(gpg, "#!/bin/sh\nexec /usr/bin/gpg --homedir '" + home + "' \"$@\"\n");
        gpg.toFile().setExecutable(true);
        GpgWrapper.setGpgPath(bin + File.separator);
        BridgeApp_2.setRoot(dir + File.separator);

        // The only key on the ring; its passphrase is "secret", and the first test expects it to
        // report RSA.
        GpgWrapper.generateKey(2, 1024, "Test User", "", "test@example.org", 0, 0, "secret");
        keyId = GpgWrapper.getKeys(true).get(0).getKeyID();
    }

    @AfterAll
    static void stopAgentAndClean() throws Exception {
        // The agent started for this home would otherwise keep running after its folder is gone.
        new ProcessBuilder("gpgconf", "--homedir", home.toString(), "--kill", "gpg-agent").start().waitFor();
        try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts each file before its folder, since File.delete removes only empty
            // folders.
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    @Test
    void keysCarryUserIdAndShortKeyId() {
        Vector<GpgKeyInfo> keys = GpgWrapper.getKeys(false);
        assertEquals(1, keys.size());
        GpgKeyInfo key = keys.get(0);
        assertEquals("Test User <test@example.org>", key.getUserID());
        assertEquals("RSA", key.getAlgorithm(true));
        assertEquals(40, key.getFingerPrint().length());
        // substring(32) takes the last 8 of the 40 hex digits, which must equal the short id
        // makeKeyRing stored.
        assertEquals(key.getFingerPrint().substring(32), keyId);
    }

    @Test
    void encryptedFileNamesItsKeyAndOpensOnlyWithItsPassphrase() throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // CRLF ending, so the comparison below proves the bytes come back unchanged.
        data.write("payload\r\n".getBytes());
        String enc = dir.resolve("f.asc").toString();
        GpgWrapper.encrypt(data, new String[] {keyId}, enc);

        // gpg names the encryption subkey; the primary key's id is the one users hold
        Vector<GpgKeyInfo> to = GpgWrapper.getEncryptedTo(enc);
        assertEquals(1, to.size());
        assertEquals(keyId, to.get(0).getKeyID());

        String out = dir.resolve("f.out").toString();
        // gpg-agent keeps passphrases it was given (key generation, signing): forget them first
        new ProcessBuilder("gpgconf", "--homedir", home.toString(), "--reload", "gpg-agent").start().waitFor();
        // A wrong passphrase must fail as wrapperException and still leave the file decryptable
        // with the right one.
        assertThrows(wrapperException.class, () -> GpgWrapper.decrypt(enc, out, "wrong"));
        GpgWrapper.decrypt(enc, out, "secret");
        assertArrayEquals(data.toByteArray(), Files.readAllBytes(Path.of(out)));
    }

    @Test
    void encapsulatedMessageDecryptsToAVerifiableSignedPart() throws Exception {
        Path file = dir.resolve("notes.txt");
        Files.writeString(file, "some notes\r\n");
        // STUDY1 comes back below as the file part's X-TELEMEDICINE-STUDYID header; the same key
        // is the recipient and, through setSecretKey and setPass, the signer.
        CBaseMessageBuilder builder = new CEncapsulatedMessageBuilder("", "STUDY1", keyId);
        builder.setSecretKey(keyId);
        builder.setPass("secret");
        MimeMessage msg = builder.BuildMessage(file.toString());
        assertTrue(msg.isMimeType("multipart/encrypted"));

        // as the receiver does: the encrypted part saved whole, decrypted, read as a message
        String crp = dir.resolve("m_crp.asc").toString();
        // In PGP/MIME encrypted content, body part 1 is the armored data; part 0 only carries the
        // version.
        try (FileOutputStream os = new FileOutputStream(crp)) {
            ((Multipart) msg.getContent()).getBodyPart(1).writeTo(os);
        }
        // Called before the temporaries check at the end, which expects the builder's *_tmp files
        // to be gone by then.
        builder.ClearResources();
        String decr = crp + ".decr_tmp";
        GpgWrapper.decrypt(crp, decr, "secret");
        MimeMessage inner;
        try (FileInputStream in = new FileInputStream(decr)) {
            inner = new MimeMessage(Session.getInstance(new Properties()), in);
        }
        assertTrue(inner.isMimeType("multipart/signed"));
        Multipart signed = (Multipart) inner.getContent();
        // In multipart/signed, part 1 is the detached signature and part 0 the signed entity,
        // which is verified with its MIME headers as written.
        String sig = write(signed.getBodyPart(1), "sign");
        String body = write(signed.getBodyPart(0), "data");
        assertTrue(GpgWrapper.isDetachedSignatureGood(sig, body));
        // Appending to the signed bytes must turn the same signature bad.
        Files.writeString(Path.of(body), "changed", java.nio.file.StandardOpenOption.APPEND);
        assertFalse(GpgWrapper.isDetachedSignatureGood(sig, body));

        // The signed entity is itself multipart; its first part carries the file.
        Part filePart = ((Multipart) signed.getBodyPart(0).getContent()).getBodyPart(0);
        assertEquals("notes.txt", filePart.getFileName());
        assertEquals("STUDY1", filePart.getHeader("X-TELEMEDICINE-STUDYID")[0]);
        // the signature and encryption temporaries are gone
        assertEquals(0, dir.toFile().list((d, n) -> n.endsWith("_tmp") && !n.endsWith(".decr_tmp")).length);
    }

    @Test
    void refusedKeyParametersRaiseWrapperException() {
        // no name, comment or mail: gpg has no user id to give the key
        assertThrows(wrapperException.class,
                     () -> GpgWrapper.generateKey(1, 1024, "", "", "", 1, 3, ""));
    }

    /**
     * Saves a part with its headers, since Part.writeTo writes headers and body, to a file of that
     * name in dir and gives its path; a second call with the same name overwrites it.
     */
    private static String write(Part part, String name) throws Exception {
        String path = dir.resolve(name).toString();
        try (FileOutputStream os = new FileOutputStream(path)) {
            part.writeTo(os);
        }
        return path;
    }
}
