/*
 * Reads data written by EncryptedOutputStream. The constructor reads the whole stream up front,
 * decrypts it and checks it, then serves the plain payload from memory. The stream layout is an
 * int with the encrypted length, a long key seed, then the AES blocks. After decryption, a 20-byte
 * header holds the payload size and an MD5 digest.
 */
package com.ellelin.mobile.security;

import com.ellelin.mobile.utils.security.MD5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class EncryptedInputStream extends FilterInputStream {
  /**
   * 20 bytes: a 4-byte payload size followed by a 16-byte MD5 digest.
   */
  private static final int DECRYPTED_HEADER_SIZE = 5 * 4;

  public EncryptedInputStream(InputStream in) throws IOException {
    // The wrapped stream is known only after decryption, so the inherited 'in' field is assigned
    // at the end of the constructor.
    super(null);
    DataInputStream dis = new DataInputStream(in);
    int encryptedSize = dis.readInt();
    long decryptionKey = dis.readLong();
    byte[] decryptedArray = new byte[encryptedSize];
    dis.readFully(decryptedArray);
    // AES works on 16-byte blocks, so any length that is not a multiple of 16 is rejected.
    if ((decryptedArray.length & 0xF) != 0) {
      throw new EncryptionFormatException();
    }
    // Seeding java.util.Random with the stored long reproduces the writer's 16-byte key, because
    // the same seed yields the same bytes.
    Random random = new Random(decryptionKey);
    byte[] keybuffer = new byte[128 / 8];
    random.nextBytes(keybuffer);
    AESLightEngine engine = new AESLightEngine();
    engine.init(false, keybuffer);
    // Decrypts in place, one 16-byte block at a time.
    for (int i = 0; i < decryptedArray.length; i += 16) {
      engine.processBlock(decryptedArray, i, decryptedArray, i);
    }
    DataInputStream headerStream = new DataInputStream(new ByteArrayInputStream(decryptedArray));
    int unecryptedSize = headerStream.readInt();
    MD5 md5 = new MD5();
    // The digest covers everything after the header, including zero padding, the same range the
    // writer hashed.
    md5.update(decryptedArray, DECRYPTED_HEADER_SIZE, decryptedArray.length - DECRYPTED_HEADER_SIZE);
    byte[] digest = md5.finish();
    for (int i = 0; i < 128 / 8; ++i) {
      // Compares the 16 digest bytes in the header with the computed digest; any mismatch means a
      // wrong key or corrupted data.
      if ((digest[i] & 0xFF) != headerStream.read()) {
        throw new EncryptionFormatException();
      }
    }
    // Exposes only the payload and drops the padding: a 30-byte payload stored in 64 decrypted
    // bytes is read as bytes 20 to 49.
    this.in = new ByteArrayInputStream(decryptedArray, DECRYPTED_HEADER_SIZE, unecryptedSize);
  }
}
