/*
 * Tests SecureWriter and FileTrailer against a 1024-bit RSA key pair that is generated once, using
 * temporary files that JUnit deletes after each test. Each test fills the shared 20000-byte buffer
 * from a seeded Random, so its payload is the same on every run. A file is sealed through
 * SecureWriter, then checked with verifyFile and decryptWithKey, then one bit is flipped, after
 * which both checks must fail. The tests also cover the in-memory
 * validateAndEncrypt/validateAndDecrypt pair and trailer stamping of a truncated file.
 */
package trailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Random;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureWriterTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Key generation is slow, so the pair is made once when the class loads and every test seals
     * and opens with it.
     */
    static final KeyPair KEYS = keys();
    /**
     * Instance field: JUnit builds a new test object per test, so each test refills this buffer
     * before using it.
     */
    final byte[] plain = new byte[20000];

    static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions, so a failure to get an RSA
            // generator becomes an error at class load.
            throw new AssertionError(e);
        }
    }

    /**
     * Seed 7 gives the same payload on every call, so both loop passes in the first test compare
     * against identical bytes; the file is read only after close returns.
     */
    String encrypt(boolean gzip) throws Exception {
        new Random(7).nextBytes(plain);
        String path = dir.newFile().getPath();
        SecureWriter writer = SecureWriter.createFromKeyBytes(path, KEYS.getPublic().getEncoded(), gzip);
        writer.getLowLevelOutput().write(plain);
        writer.close();
        return path;
    }

    /**
     * read moves the file pointer one byte forward, so the second seek is needed to overwrite that
     * same byte; XOR with 1 flips only its lowest bit.
     */
    static void flipByte(String path, long at) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            raf.seek(at);
            int b = raf.read();
            raf.seek(at);
            raf.write(b ^ 1);
        }
    }

    @Test
    public void fileDecryptsWithAndWithoutGzipAndTamperingFails() throws Exception {
        for (boolean gzip : new boolean[] {true, false}) {
            String path = encrypt(gzip);
            String out = dir.newFile().getPath();
            assertTrue(SecureWriter.verifyFile(path));
            assertTrue(SecureWriter.decryptWithKey(path, out, KEYS.getPrivate()));
            assertArrayEquals(plain, Files.readAllBytes(new File(out).toPath()));

            // With a 20000-byte payload the file is longer than 100 bytes, so this offset falls
            // inside it, near the end.
            flipByte(path, new File(path).length() - 100);
            assertFalse(SecureWriter.verifyFile(path));
            assertFalse(SecureWriter.decryptWithKey(path, dir.newFile().getPath(), KEYS.getPrivate()));
        }
    }

    @Test
    public void signedWithPrivateKeyReadsBackWithPublicKey() throws Exception {
        String path = dir.newFile().getPath();
        SecureWriter writer = SecureWriter.fromEncodedKeys(path, Base64.encodeToString(KEYS.getPrivate().getEncoded(), 0),
                Base64.encodeToString(KEYS.getPublic().getEncoded(), 0));
        writer.writeText("level 7");
        writer.close();
        String out = dir.newFile().getPath();
        assertTrue(SecureWriter.decryptWithPublicKey(path, out, Base64.encodeToString(KEYS.getPublic().getEncoded(), 0)));
        // The decrypted output carries four bytes ahead of the text, which substring(4) skips.
        assertEquals("level 7", new String(Files.readAllBytes(new File(out).toPath()), "UTF-8").substring(4));
        // Expects a RuntimeException when the second argument is null and private key bytes are
        // passed.
        assertThrows(RuntimeException.class, () -> new SecureWriter(path, null, KEYS.getPrivate().getEncoded(), true));
    }

    @Test
    public void bytesRoundTrip() throws Exception {
        new Random(3).nextBytes(plain);
        byte[] digest = SecureWriter.digest("SHA1", KEYS.getPublic().getEncoded());
        // The extra 1000 bytes leave room for whatever sealing adds; n is the count actually
        // written and bounds the decrypt input.
        byte[] sealed = new byte[plain.length + 1000];
        int n = SecureWriter.validateAndEncrypt(plain, 0, plain.length, sealed, 0, sealed.length, digest,
                SecureWriter.createRsaCipher(true, KEYS.getPublic()), SecureWriter.createAesCipher(), false);
        byte[] back = new byte[plain.length];
        Cipher rsa = SecureWriter.createRsaCipher(false, KEYS.getPrivate());
        assertEquals(plain.length, SecureWriter.validateAndDecrypt(sealed, 0, n, back, 0, back.length, digest, rsa,
                SecureWriter.createAesCipher(), null));
        assertArrayEquals(plain, back);
    }

    @Test
    public void stampedFilesVerifyAndChangedByteFails() throws Exception {
        String path = encrypt(false);
        try (RandomAccessFile raf = new RandomAccessFile(path, "rw")) {
            // Dropping the last 16 bytes makes verifyFile fail; stampFile must then bring the file
            // back to a state that verifies.
            raf.setLength(raf.length() - 16);
        }
        assertFalse(FileTrailer.verifyFile(path));
        assertEquals(FileTrailer.STATUS_OK, FileTrailer.stampFile(path));
        assertTrue(FileTrailer.verifyFile(path));

        // Changing a byte after stamping breaks verification, yet stampCopy of that changed file
        // yields a copy that verifies, so the stamp reflects the current contents.
        flipByte(path, 500);
        assertFalse(FileTrailer.verifyFile(path));
        String copy = dir.newFile().getPath();
        assertEquals(FileTrailer.STATUS_OK, FileTrailer.stampCopy(path, copy));
        assertTrue(FileTrailer.verifyFile(copy));
    }
}
