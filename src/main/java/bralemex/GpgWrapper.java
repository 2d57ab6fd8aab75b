package bralemex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Runs the gpg program for key listing, key generation, encryption, signing and decryption.
 *
 * The program is "gpg" in the folder named by the ini key GPG.Path (setGpgPath); GPG.Path may
 * also name the program itself. Until setGpgPath is called, "gpg" is looked up on the PATH.
 * The key ring is gpg's own home: $GNUPGHOME when set, else ~/.gnupg of the user running the
 * program. Passphrases go to gpg on its standard input (loopback pinentry), and every key is
 * trusted (--trust-model always), since the users pick the keys themselves.
 */
public class GpgWrapper {

    private static String mGpg = "gpg";

    /**
     * @param path the folder holding the gpg program, as in the ini key GPG.Path, or the program
     */
    public static void setGpgPath(String path) {
        File file = new File(path);
        if (file.isDirectory())
            file = new File(file, "gpg");
        mGpg = file.getPath();
    }

    /**
     * Lists the public (or secret) keys of the key ring, one GpgKeyInfo per primary key, its line
     * carrying the first user id. A failed listing is logged and gives an empty list.
     */
    public static Vector<GpgKeyInfo> getKeys(boolean secret) {
        try {
            return listKeys(secret, null);
        } catch (wrapperException e) {
            BridgeApp_2.LogError(Logs.Srvcs.SetText("GPG: " + e.getMessage()));
            return new Vector<GpgKeyInfo>();
        }
    }

    /**
     * The keys a file is encrypted to. Each is the primary key that holds the (sub)key gpg names,
     * so getKeyID() gives the id the users' key lists hold; a key missing from the key ring comes
     * back with the long key id as its fingerprint.
     */
    public static Vector<GpgKeyInfo> getEncryptedTo(String file) throws wrapperException {
        Result res = run(new String[] {"--list-only", "--status-fd", "1", "--decrypt", file}, null);
        Vector<GpgKeyInfo> keys = new Vector<GpgKeyInfo>();
        for (String line : res.out.split("\n")) {
            if (!line.startsWith("[GNUPG:] ENC_TO "))
                continue;
            String keyId = line.split(" ")[2];
            Vector<GpgKeyInfo> found;
            try {
                found = listKeys(false, "0x" + keyId);
            } catch (wrapperException e) {
                found = new Vector<GpgKeyInfo>();
            }
            keys.add(found.isEmpty() ? new GpgKeyInfo("", keyId) : found.get(0));
        }
        if (keys.isEmpty())
            throw new wrapperException("No encryption key found in " + file + ": " + res.out);
        return keys;
    }

    /**
     * Decrypts in into out with the passphrase of the secret key. A signature inside that does not
     * verify gives badSignatureException (out is written all the same).
     */
    public static void decrypt(String in, String out, String pass)
            throws wrapperException, badSignatureException {
        Result res = run(new String[] {"--pinentry-mode", "loopback", "--passphrase-fd", "0",
                                       "--status-fd", "1", "--output", out, "--decrypt", in},
                         passphrase(pass, null));
        if (res.out.contains("[GNUPG:] BADSIG "))
            throw new badSignatureException("Bad signature in " + in);
        if (res.rc != 0 || !res.out.contains("[GNUPG:] DECRYPTION_OKAY"))
            throw new wrapperException("Decryption of " + in + " failed: " + res.out);
    }

    /**
     * Encrypts the bytes to every recipient key, ASCII armored, into the file out.
     */
    public static void encrypt(ByteArrayOutputStream data, String[] recipients, String out)
            throws wrapperException {
        List<String> args = new ArrayList<String>();
        args.add("--armor");
        addRecipients(args, recipients);
        args.addAll(Arrays.asList("--output", out, "--encrypt"));
        check(run(args.toArray(new String[0]), data.toByteArray()), "Encryption");
    }

    /**
     * Signs the bytes with the secret key and encrypts them to every recipient, ASCII armored, into
     * the file out.
     */
    public static void signEncrypt(ByteArrayOutputStream data, String[] recipients, String out,
                                   String secKey, String pass) throws wrapperException {
        List<String> args = new ArrayList<String>();
        args.addAll(Arrays.asList("--pinentry-mode", "loopback", "--passphrase-fd", "0",
                                  "--armor", "--local-user", secKey));
        addRecipients(args, recipients);
        args.addAll(Arrays.asList("--output", out, "--sign", "--encrypt"));
        check(run(args.toArray(new String[0]), passphrase(pass, data)), "Signing and encryption");
    }

    /**
     * Writes a detached signature of the bytes, made with the secret key, into the file sigOut; the
     * data itself is left unchanged. The digest is SHA-1, which the multipart/signed parts name
     * (micalg=pgp-sha1).
     *
     * @param armor true for an ASCII armored signature
     */
    public static void noChangeSign(ByteArrayOutputStream data, String sigOut, String secKey,
                                    String pass, boolean armor) throws wrapperException {
        List<String> args = new ArrayList<String>();
        args.addAll(Arrays.asList("--pinentry-mode", "loopback", "--passphrase-fd", "0",
                                  "--digest-algo", "SHA1", "--local-user", secKey));
        if (armor)
            args.add("--armor");
        args.addAll(Arrays.asList("--output", sigOut, "--detach-sign"));
        check(run(args.toArray(new String[0]), passphrase(pass, data)), "Signing");
    }

    /**
     * True when the detached signature in the file sig is a good one of the file data, made by a
     * key of the key ring.
     */
    public static boolean isDetachedSignatureGood(String sig, String data) {
        try {
            Result res = run(new String[] {"--status-fd", "1", "--verify", sig, data}, null);
            return res.rc == 0 && res.out.contains("[GNUPG:] GOODSIG ");
        } catch (wrapperException e) {
            BridgeApp_2.LogError(Logs.Srvcs.SetText("GPG: " + e.getMessage()));
            return false;
        }
    }

    /**
     * Generates a key pair into the key ring.
     *
     * @param type 0 DSA with an ElGamal encryption subkey, 1 DSA alone, 2 RSA with an RSA
     *             encryption subkey (GenDialog's key type list)
     * @param len  the key length in bits, also used for the subkey
     * @param exp  the validity, 0 for a key that never expires
     * @param unit the unit of exp: 0 days, 1 weeks, 2 months, 3 years
     * @param pass the passphrase; empty for a key without one
     */
    public static void generateKey(int type, int len, String name, String comment, String mail,
                                   int exp, int unit, String pass) throws wrapperException {
        StringBuilder params = new StringBuilder();
        switch (type) {
        case 0:
            params.append("Key-Type: DSA\nKey-Length: " + len + "\n");
            params.append("Subkey-Type: ELG-E\nSubkey-Length: " + len + "\n");
            break;
        case 1:
            params.append("Key-Type: DSA\nKey-Length: " + len + "\n");
            break;
        case 2:
            params.append("Key-Type: RSA\nKey-Length: " + len + "\n");
            params.append("Subkey-Type: RSA\nSubkey-Length: " + len + "\n");
            break;
        default:
            throw new wrapperException("Unknown key type " + type);
        }
        if (name != null && name.length() > 0)
            params.append("Name-Real: " + name + "\n");
        if (comment != null && comment.length() > 0)
            params.append("Name-Comment: " + comment + "\n");
        if (mail != null && mail.length() > 0)
            params.append("Name-Email: " + mail + "\n");
        params.append("Expire-Date: " + (exp == 0 ? "0" : exp + "dwmy".substring(unit, unit + 1)) + "\n");
        if (pass == null || pass.length() == 0)
            params.append("%no-protection\n");
        else
            params.append("Passphrase: " + pass + "\n");
        params.append("%commit\n");
        check(run(new String[] {"--pinentry-mode", "loopback", "--gen-key"},
                  params.toString().getBytes()), "Key generation");
    }

    // ------------------------------------------------------------------------------------------

    /** What a gpg run gave: its exit code and its output with the errors mixed in. */
    private static class Result {
        int rc;
        String out;
    }

    private static void check(Result res, String what) throws wrapperException {
        if (res.rc != 0)
            throw new wrapperException(what + " failed: " + res.out);
    }

    private static void addRecipients(List<String> args, String[] recipients) {
        for (int i = 0; i < recipients.length; i++) {
            args.add("--recipient");
            args.add(recipients[i]);
        }
    }

    /** The passphrase line gpg reads from --passphrase-fd 0, followed by the data if any. */
    private static byte[] passphrase(String pass, ByteArrayOutputStream data) {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        byte[] line = ((pass == null ? "" : pass) + "\n").getBytes();
        in.write(line, 0, line.length);
        if (data != null)
            in.write(data.toByteArray(), 0, data.size());
        return in.toByteArray();
    }

    /**
     * Lists keys with gpg's colon output. Each pub/sec record starts a key; its fingerprint is the
     * fpr record after it, its user id field is filled from the first uid record, and its first
     * sub/ssb record (with that fingerprint) becomes the subkey.
     */
    private static Vector<GpgKeyInfo> listKeys(boolean secret, String pattern) throws wrapperException {
        List<String> args = new ArrayList<String>(Arrays.asList("--with-colons", "--fixed-list-mode",
                "--with-fingerprint", "--with-fingerprint", secret ? "--list-secret-keys" : "--list-keys"));
        if (pattern != null)
            args.add(pattern);
        Result res = run(args.toArray(new String[0]), null);
        check(res, "Key listing");

        Vector<GpgKeyInfo> keys = new Vector<GpgKeyInfo>();
        String keyLine = null;
        String fpr = null;
        String subLine = null;
        String subFpr = null;
        boolean inSub = false;
        for (String line : res.out.split("\n")) {
            String[] f = line.split(":", -1);
            String type = f[0];
            if (type.equals("pub") || type.equals("sec")) {
                addKey(keys, keyLine, fpr, subLine, subFpr);
                keyLine = line;
                fpr = subLine = subFpr = null;
                inSub = false;
            } else if (keyLine == null) {
                continue;
            } else if (type.equals("fpr")) {
                if (!inSub && fpr == null)
                    fpr = line;
                else if (inSub && subFpr == null)
                    subFpr = line;
            } else if (type.equals("uid") && f.length > 9) {
                String[] k = keyLine.split(":", -1);
                if (k.length > 9 && k[9].length() == 0) {
                    k[9] = f[9];
                    keyLine = String.join(":", k);
                }
            } else if (type.equals("sub") || type.equals("ssb")) {
                if (subLine == null)
                    subLine = line;
                inSub = true;
            }
        }
        addKey(keys, keyLine, fpr, subLine, subFpr);
        return keys;
    }

    private static void addKey(Vector<GpgKeyInfo> keys, String keyLine, String fpr,
                               String subLine, String subFpr) {
        if (keyLine == null || fpr == null)
            return;
        GpgKeyInfo key = new GpgKeyInfo(keyLine, fpr);
        if (subLine != null)
            key.setSubKey(subLine, subFpr == null ? "" : subFpr);
        keys.add(key);
    }

    /**
     * Runs gpg in batch mode with the arguments, feeding it the input, and collects its output.
     */
    private static Result run(String[] args, byte[] input) throws wrapperException {
        List<String> cmd = new ArrayList<String>();
        cmd.add(mGpg);
        cmd.addAll(Arrays.asList("--batch", "--yes", "--no-tty", "--trust-model", "always"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        Result res = new Result();
        try {
            final Process p = pb.start();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            Thread reader = new Thread() {
                public void run() {
                    try {
                        InputStream is = p.getInputStream();
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = is.read(buf)) > 0)
                            out.write(buf, 0, n);
                    } catch (IOException e) {
                        // the output ends here
                    }
                }
            };
            reader.start();
            OutputStream os = p.getOutputStream();
            try {
                if (input != null)
                    os.write(input);
            } catch (IOException e) {
                // gpg stopped reading; its exit code tells why
            }
            try {
                os.close();
            } catch (IOException e) {
                // already closed by gpg
            }
            res.rc = p.waitFor();
            reader.join();
            res.out = out.toString();
        } catch (IOException e) {
            throw new wrapperException("Cannot run " + mGpg + ": " + e.getMessage());
        } catch (InterruptedException e) {
            throw new wrapperException("Interrupted while running " + mGpg);
        }
        return res;
    }
}
