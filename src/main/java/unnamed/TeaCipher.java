/*
 * Encrypts a byte array using the 16-round TEA block function in a chained mode with random
 * padding. encrypt builds a header byte whose low three bits hold the pad length, then that many
 * random bytes, two more random bytes, the data and seven zero bytes. flushBlock enciphers each
 * 8-byte block as it fills. Before enciphering, each block is XORed with the previous ciphertext;
 * afterwards, the result is XORed with the previous block's cipher input. The chaining state lives
 * in instance fields, and every call to encrypt resets them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class TeaCipher {
   private byte[] plainBlock;
   private byte[] prevBlock;
   private byte[] output;
   private int outPos;
   private int prevPos;
   private int padCount;
   private int counter;
   private byte[] key;
   private boolean firstBlock = true;
   private Random random = new Random();

   // Reads four big-endian bytes as an unsigned value.
   private static long readLong(byte[] dataIn, int indexIn, int lengthIn) {
      long value = 0L;
      int end = indexIn + 4;

      for(; indexIn < end; ++indexIn) {
         value = value << 8 | dataIn[indexIn] & 255;
      }

      // After four bytes the value fits in 32 bits, so the mask leaves it unchanged and the
      // shifted term adds zero.
      return value & 4294967295L | value >>> 32;
   }

   public final byte[] encrypt(byte[] dataIn, byte[] keyIn) {
      int remaining = dataIn.length;
      this.plainBlock = new byte[8];
      this.prevBlock = new byte[8];
      this.padCount = 1;
      this.counter = 0;
      this.prevPos = 0;
      this.outPos = 0;
      this.key = keyIn;
      this.firstBlock = true;
      // Pads so that data + 10 + pad is a multiple of 8. For 5 data bytes, (5+10)%8 = 7, so the
      // pad is 1 and the output is 16 bytes.
      this.padCount = (remaining + 10) % 8;
      if (this.padCount != 0) {
         this.padCount = 8 - this.padCount;
      }

      this.output = new byte[remaining + this.padCount + 10];
      // The low three bits of the first byte carry the padding length.
      this.plainBlock[0] = (byte)(this.random.nextInt() & 248 | this.padCount);

      for(int i = 1; i <= this.padCount; ++i) {
         this.plainBlock[i] = (byte)this.random.nextInt();
      }

      // From here padCount is the write index into plainBlock, just past the pad bytes.
      ++this.padCount;

      // The first block chains against zeros.
      for(int i = 0; i < 8; ++i) {
         this.prevBlock[i] = 0;
      }

      this.counter = 1;
      // Adds two random bytes; whenever the block fills, it is flushed and writing restarts at
      // index 0.
      while(this.counter <= 2) {
         if (this.padCount < 8) {
            this.plainBlock[this.padCount++] = (byte)this.random.nextInt();
            ++this.counter;
         }

         if (this.padCount == 8) {
            this.flushBlock();
         }
      }

      int pos = 0;
      while(remaining > 0) {
         if (this.padCount < 8) {
            this.plainBlock[this.padCount++] = dataIn[pos++];
            --remaining;
         }

         if (this.padCount == 8) {
            this.flushBlock();
         }
      }

      this.counter = 1;
      // Seven trailing zero bytes end the message; because the total is a multiple of 8, the last
      // one completes the final block.
      while(this.counter <= 7) {
         if (this.padCount < 8) {
            this.plainBlock[this.padCount++] = 0;
            ++this.counter;
         }

         if (this.padCount == 8) {
            this.flushBlock();
         }
      }

      return this.output;
   }

   /**
    * Reads the block and the first 16 key bytes as big-endian 32-bit words and runs 16 TEA rounds,
    * masking to 32 bits after each addition because the values are held in longs. Returns null
    * only if the in-memory stream throws.
    */
   private byte[] encipher(byte[] bufferIn) {
      try {
         int rounds = 16;
         long left = readLong(bufferIn, 0, 4);
         long right = readLong(bufferIn, 4, 4);
         long key0 = readLong(this.key, 0, 4);
         long key1 = readLong(this.key, 4, 4);
         long key2 = readLong(this.key, 8, 4);
         long key3 = readLong(this.key, 12, 4);
         long sum = 0L;

         while(rounds-- > 0) {
            sum = sum + 2654435769L & 4294967295L;
            left = left + ((right << 4) + key0 ^ right + sum ^ (right >>> 5) + key1) & 4294967295L;
            right = right + ((left << 4) + key2 ^ left + sum ^ (left >>> 5) + key3) & 4294967295L;
         }

         ByteArrayOutputStream bytes = new ByteArrayOutputStream(8);
         DataOutputStream out = new DataOutputStream(bytes);
         // writeInt writes the low 32 bits of each half in big-endian order.
         out.writeInt((int)left);
         out.writeInt((int)right);
         out.close();
         return bytes.toByteArray();
      } catch (IOException e) {
         return null;
      }
   }

   private void flushBlock() {
      // padCount is reused as the byte index here and is left at 0 for the next block.
      this.padCount = 0;

      while(this.padCount < 8) {
         if (this.firstBlock) {
            this.plainBlock[this.padCount] ^= this.prevBlock[this.padCount];
         } else {
            this.plainBlock[this.padCount] ^= this.output[this.prevPos + this.padCount];
         }

         ++this.padCount;
      }

      System.arraycopy(this.encipher(this.plainBlock), 0, this.output, this.outPos, 8);

      for(this.padCount = 0; this.padCount < 8; ++this.padCount) {
         this.output[this.outPos + this.padCount] ^= this.prevBlock[this.padCount];
      }

      // Keeps this block's cipher input for the output XOR of the next block.
      System.arraycopy(this.plainBlock, 0, this.prevBlock, 0, 8);
      // Marks this ciphertext as the input XOR for the next block.
      this.prevPos = this.outPos;
      this.outPos += 8;
      this.padCount = 0;
      this.firstBlock = false;
   }
}
