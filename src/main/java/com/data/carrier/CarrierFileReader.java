package com.data.carrier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Reads and releases blocks of the current read file; every file access opens and closes its own
 * RandomAccessFile under the instance lock.
 */
public final class CarrierFileReader {
	private BlockFileStore fileStore;
	private File currentFile = null;
	private RandomAccessFile accessFile;

	public CarrierFileReader(BlockFileStore fileStore) {
		this.fileStore = fileStore;
	}

	// File layout: a 256-byte bitset header, a 4-byte next slot index, then 1500-byte slots.
	public final WrapData readBatch(int maxBlocks) {
		WrapData wdata = null;
		synchronized (this) {
			if (!CollectorManager.isStart) {
				return wdata;
			}
			List<byte[]> datas = new ArrayList();
			BitSet bitSet = null;
			int offset = 0;
			int toIndex = 0;
			int fromIndex = 0;
			currentFile = fileStore.getReadFile();
			if (currentFile == null) {
				return wdata;
			}
			try {
				accessFile = new RandomAccessFile(currentFile,"rw");
				byte[] bufBit = new byte[256];
				accessFile.read(bufBit);
				bitSet = BlockFileStore.decodeBitSet(bufBit);
				// The first set bit marks the oldest unread slot; if no bit is set, offset stays 0
				// and there is nothing to read.
				for (int i = 0; i < bitSet.length(); i++) {
					if (bitSet.get(i)) {
						// Slot i starts after the 256-byte header and 4-byte index; slot 2 begins
						// at 2*1500+260 = 3260.
						offset = i * 1500 + 4 + 256;
						break;
					}
				}
				if (offset == 0) {
					currentFile = null;
					return wdata;
				}
				int fileLength = (int) currentFile.length();
				fromIndex = offset;
				// Covers maxBlocks slots inclusive: maxBlocks 3 from slot 0 gives toIndex 3260.
				toIndex = fromIndex + (maxBlocks - 1) * 1500;
				// Pulls the last slot back until its start lies inside the file and every slot from
				// the first up to it is set, so the batch may hold fewer than maxBlocks blocks.
				int firstClear = bitSet.nextClearBit((fromIndex - 256 - 4) / 1500);
				while (toIndex >= fileLength || (toIndex - 256 - 4) / 1500 >= firstClear) {
					toIndex -= 1500;
				}
				for (int i = fromIndex; i <= toIndex; i += 1500) {
					accessFile.seek(i);
					// Each slot begins with a 4-byte length and an 8-byte block number before the
					// payload.
					int blockLength = accessFile.readInt();
					long blockNo = accessFile.readLong();
					byte[] buf = new byte[blockLength];
					accessFile.read(buf);
					datas.add(buf);
				}
				// Converts the byte offsets back to first and last slot numbers for releaseBlocks.
				int[] blockRange = new int[] {(fromIndex - 256 - 4) / 1500,
						(toIndex - 256 - 4) / 1500 };
				wdata = new WrapData(currentFile, datas, blockRange);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (accessFile != null) {
					try {
						accessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			currentFile = null;
		}
		return wdata;
	}

	/**
	 * Clears the batch's slots in the header only when the upload succeeded; a failed batch stays
	 * marked and is read again.
	 */
	public final void releaseBlocks(WrapData wdata) {
		synchronized (this) {
			BitSet bitSet = null;
			this.currentFile = wdata.file;
			if (this.currentFile == null) {
				return;
			} else {
				try {
					this.accessFile = new RandomAccessFile(currentFile, "rw");
					byte[] bufBit = new byte[256];
					this.accessFile.read(bufBit);
					bitSet = BlockFileStore.decodeBitSet(bufBit);
					if (wdata.isUploadSuccess()) {
						for (int i = wdata.blockRange[0]; i <= wdata.blockRange[1]; i++) {
							bitSet.set(i, false);
						}
						this.accessFile.seek(0);
						byte[] bitBytes = BlockFileStore.encodeBitSet(bitSet);
						this.accessFile.write(bitBytes);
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
				// A header with no set bits means every slot was delivered, so the file is
				// removed.
				if (bitSet != null && bitSet.isEmpty()) {
					this.currentFile.delete();
				}
				this.currentFile = null;
			}
		}
	}

	public final void closeIfPathContains(String path) {
		if ((this.currentFile != null) && (this.currentFile.getAbsolutePath().contains(path))) {
			try {
				this.accessFile.close();
			} catch (Exception e) {
			}
		}
	}
}
