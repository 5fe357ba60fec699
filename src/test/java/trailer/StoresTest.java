/*
 * Runs Robolectric tests of three areas against the test application context: the crash store's
 * per-record counts, the settings provider's reads after its shared preferences are cleared, and
 * the MD5, AES, RSA and byte-order helpers. Each test builds its own objects and shares no state
 * with the others.
 */
package trailer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Every record has the same device id and type, so two records differ only in content, as the
     * count checks need.
     */
    static AppRecord record(String content) {
        AppRecord row = new AppRecord();
        row.setDeviceId("dev1");
        row.setType(1);
        row.setContent(content);
        return row;
    }

    @Test
    public void crashStoreCountsRepeatedRecords() {
        CrashStore store = new CrashStore(ctx, "crashes");
        store.insertRecord(record("NPE at A"));
        for (int i = 0; i < 2; i++) {
            // Each pass reads the count and writes it back plus one; because the total is 3 after
            // two passes, insertRecord must leave a count of 1.
            store.updateCount(record("NPE at A"), store.queryCount(record("NPE at A")) + 1);
        }
        assertEquals(3, store.queryCount(record("NPE at A")));
        assertEquals(0, store.queryCount(record("NPE at B")));
        store.resetRecord(record("NPE at A"));
        assertEquals(0, store.queryCount(record("NPE at A")));
    }

    @Test
    public void settingsFallBackToSystemSettings() {
        SettingsProvider settings = new SettingsProvider(ctx);
        settings.putString("uid", "u-42");
        settings.putInt("runs", 5);
        // Clearing the "dgb" preferences removes the local copies, so the reads below only pass if
        // the values also live elsewhere, such as the system settings checked next.
        ctx.getSharedPreferences("dgb", 0).edit().clear().commit();
        assertEquals("u-42", settings.getString("uid", null));
        assertEquals(5, settings.getInt("runs", 0));
        assertEquals("u-42", Settings.System.getString(ctx.getContentResolver(), "uid"));
        assertEquals("none", settings.getString("unset", "none"));
    }

    @Test
    public void digestsAndEncryption() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Digests.md5Str("abc"));
        File file = new File(ctx.getCacheDir(), "d.txt");
        Files.write(file.toPath(), "abc".getBytes());
        // The future carries the callback's digest back to the test thread; get with a five-second
        // timeout fails the test rather than hanging.
        CompletableFuture<String> async = new CompletableFuture<>();
        Digests.md5Async(file.getPath(), new Digests.DigestCallback() {
            public void onProgress(String path, long completed, long total) {
            }

            public void onComplete(String path, String digest) {
                async.complete(digest);
            }
        });
        assertEquals("900150983cd24fb0d6963f7d28e17f72", async.get(5, TimeUnit.SECONDS));

        String key = "000102030405060708090a0b0c0d0e0f";
        Cipher aes = Cipher.getInstance("AES");
        // The 32 hex characters decode to a 16-byte AES key. Plain "AES" uses the provider's
        // default mode and padding, so this check passes only if encryptAes produces that same
        // form.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ByteUtil.decode(key.getBytes()), "AES"));
        byte[] sealed = ByteUtil.decode(EncryptionUtil.encryptAes("hello", key).getBytes());
        assertEquals("hello", new String(aes.doFinal(sealed), "UTF-8"));
        // An AES hex key given to encryptRsa yields null rather than an exception.
        assertNull(EncryptionUtil.encryptRsa("hello", key));

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The expected input shows both helpers feed bytes low-order first: 0x01020304 becomes
        // 4,3,2,1, and the long becomes 1 through 8.
        Digests.updateWithInt(md5, 0x01020304);
        Digests.updateWithLong(md5, 0x0807060504030201L);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(new byte[] {4, 3, 2, 1, 1, 2, 3, 4, 5, 6, 7, 8}), md5.digest());
    }
}
