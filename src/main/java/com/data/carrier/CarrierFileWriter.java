package com.data.carrier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.BitSet;

/**
 * Appends encoded blocks into fixed 1500-byte slots, keeping the bitset header and next-slot index
 * in step.
 */
public final class CarrierFileWriter {
  private String fileName;
  private BlockFileStore fileStore;
  private File currentFile;
  private RandomAccessFile accessFile;

  public CarrierFileWriter(BlockFileStore fileStore)
  {
    this.fileName = "";
    this.currentFile = null;
    this.fileStore = fileStore;
  }

  /**
   * Counts occupied slots in the current write file; 0 when there is none or the read fails.
   */
  public final int countBlocks()
  {
    int number = 0;
    synchronized (this) {
      File file = this.fileStore.getWriteFile();
      if (file != null) {
        try {
          this.accessFile = new RandomAccessFile(file, "rw");
          byte[] bufBit = new byte[256];
          this.accessFile.read(bufBit);
          number = BlockFileStore.decodeBitSet(bufBit).cardinality();
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          if (this.accessFile != null) {
            try {
              this.accessFile.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    return number;
  }

  /**
   * Writes one block into the slot named by the stored index, marks it in the header, then
   * advances the index.
   */
  public final synchronized void writeBlock(long blockNo, byte[] buf)
  {
    this.currentFile = this.fileStore.getWriteFile(blockNo);
    if (this.currentFile == null) {
      return;
    }
    try {
      this.accessFile = new RandomAccessFile(this.currentFile, "rw");
      byte[] bufBit = new byte[256];
      // A new empty file returns -1 here, so the index defaults to slot 0.
      int readNum = this.accessFile.read(bufBit);
      int nextSlot = 0;
      if (readNum != -1)
        nextSlot = this.accessFile.readInt();
      BitSet bitSet = BlockFileStore.decodeBitSet(bufBit);
      // Slot n starts at n*1500 + 260, just past the header and index.
      this.accessFile.seek(nextSlot * 1500 + 4 + 256);

      byte[] blockBuf = BlockFileStore.encodeBlock(buf);

      // The length and block number precede the payload, matching the order the reader reads them.
      this.accessFile.writeInt(blockBuf.length);
      this.accessFile.writeLong(blockNo);

      this.accessFile.write(blockBuf);

      // The header is rewritten only after the payload is in place, so a marked bit always refers
      // to a written slot.
      bitSet.set(nextSlot, true);
      this.accessFile.seek(0L);
      byte[] bitBytes = BlockFileStore.encodeBitSet(bitSet);
      this.accessFile.write(bitBytes);
      nextSlot++;
      // the 256-byte bitset header covers 2048 slots; wrap around after the last one
      if(nextSlot == 2048){
    	  nextSlot = 0;
      }
      this.accessFile.writeInt(nextSlot);
      if (!this.fileName.equalsIgnoreCase(this.currentFile.getName())) {
        this.fileName = this.currentFile.getName();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (this.accessFile != null) {
        try {
          this.accessFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    this.currentFile = null;
  }

  public final void closeIfPathContains(String path)
  {
    if ((this.currentFile != null) && (this.currentFile.getAbsolutePath().contains(path)))
      try {
        this.accessFile.close();
      }
      catch (Exception e)
      {
      }
  }
}
