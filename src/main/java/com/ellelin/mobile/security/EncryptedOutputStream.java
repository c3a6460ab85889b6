/*
 * Encrypts everything written to it and sends it to the wrapped stream in a single step on close.
 * Writes are buffered in memory after a 20-byte placeholder. close pads the data to whole 16-byte
 * blocks and fills the header with the payload size and an MD5 digest. It then encrypts with an
 * AES key built from a time-based seed and writes the length, the seed and the blocks.
 * EncryptedInputStream undoes exactly this layout.
 */
package com.ellelin.mobile.security;

import com.ellelin.mobile.utils.security.MD5;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class EncryptedOutputStream extends OutputStream {
  /**
   * Receives nothing until close.
   */
  private final OutputStream os;
  /**
   * Buffers the header placeholder and all payload bytes until close.
   */
  private final ByteArrayOutputStream bos;

  private static final int DECRYPTED_HEADER_SIZE = 5 * 4;

  public EncryptedOutputStream(OutputStream out) {
    os = out;
    bos = new ByteArrayOutputStream();
    // Reserves the header space now so payload bytes start at offset 20, where the digest and the
    // reader expect them.
    for (int i = 0; i < DECRYPTED_HEADER_SIZE; ++i) {
      bos.write(0);
    }
  }

  @Override
  public void write(int oneByte) {
    bos.write(oneByte);
  }

  @Override
  public void write(byte[] buffer, int offset, int count) {
    bos.write(buffer, offset, count);
  }

  /**
   * Has nothing to flush, since no bytes reach the wrapped stream before close.
   */
  @Override public void flush() {}

  @Override
  public void close() throws IOException {
    Random random = new Random();
    int currentSize = bos.size();
    // Rounds up to the next multiple of 16: 50 buffered bytes give -50 & 15 = 14, for a total of
    // 64.
    int paddingSize = -currentSize & 0xF;
    while (paddingSize-- > 0) {
      bos.write(0);
    }
    byte[] tempArray = bos.toByteArray();
    ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream();
    DataOutputStream headerStream = new DataOutputStream(headerBuffer);
    // Records the payload size without the header or padding, so the reader can strip the zeros.
    headerStream.writeInt(currentSize - DECRYPTED_HEADER_SIZE);

    MD5 md5 = new MD5();
    // Hashes the payload together with its padding, matching the range the reader checks.
    md5.update(tempArray, DECRYPTED_HEADER_SIZE, tempArray.length - DECRYPTED_HEADER_SIZE);
    headerStream.write(md5.finish());

    byte[] decryptedHeader = headerBuffer.toByteArray();
    // The 4-byte size plus the 16-byte digest fill exactly the 20 reserved bytes.
    System.arraycopy(decryptedHeader, 0, tempArray, 0, DECRYPTED_HEADER_SIZE);

    // The seed is written next to the data, and the reader rebuilds the same key from it.
    long decryptionKey = System.nanoTime();
    random.setSeed(decryptionKey);
    byte[] keybuffer = new byte[128 / 8];
    random.nextBytes(keybuffer);
    AESLightEngine engine = new AESLightEngine();
    engine.init(true, keybuffer);

    // tempArray's length is a multiple of 16 after padding, so every block is complete.
    for (int i = 0; i < tempArray.length; i += 16) {
      engine.processBlock(tempArray, i, tempArray, i);
    }

    // Stream layout: int length, long seed, then the encrypted blocks. Closing fileStream also
    // closes the wrapped stream.
    DataOutputStream fileStream = new DataOutputStream(os);
    fileStream.writeInt(tempArray.length);
    fileStream.writeLong(decryptionKey);
    fileStream.write(tempArray);
    fileStream.close();
  }
}
