/*
 * Encrypts a file in place by replacing its first BUFFER_SIZE bytes with a header block (magic
 * string, one version byte, a length-prefixed encrypted TLV, zero padding) and storing the
 * encrypted original first block, plus an optional encrypted thumbnail, at or past the end of the
 * original data. buildEncryptInfo reads the file and prepares every piece in an EncryptInfo, and
 * writeEncryptedFile lays them out at the offsets recorded in the TLV. Restoring reads the TLV
 * back, decrypts the stored first block, writes it at offset 0 and truncates to the recorded size,
 * either in place or in a copy under TMP_DIR. loadBitmap decodes the stored thumbnail without
 * restoring the file.
 */
package com.syvaria.android.model.crypto.file;

import static com.syvaria.android.model.crypto.StorageConstants.BUFFER_SIZE;
import static com.syvaria.android.model.crypto.StorageConstants.FORMAT_VERSION;

import android.graphics.Bitmap;

import com.syvaria.android.Logger;
import com.syvaria.android.model.crypto.Cipher;
import com.syvaria.android.model.crypto.Rc4Cipher;
import com.syvaria.android.model.crypto.StorageConstants;
import com.syvaria.android.model.crypto.util.ByteUtils;
import com.syvaria.android.model.crypto.util.ThumbExtractor;
import com.syvaria.android.model.crypto.util.Tlv;
import com.syvaria.android.model.crypto.util.Tlv.TlvDataType;
import com.syvaria.android.model.crypto.util.TlvTypeResolver;
import com.syvaria.android.model.constant.FileTypeHolder.FileType;
import com.syvaria.android.mapper.BitmapUtils;
import com.syvaria.android.mapper.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class FileCrypter {
	/**
	 * Gates the Logger calls in the restore helpers.
	 */
	private static boolean debug;
	/**
	 * One cipher built from the key serves every encrypt and decrypt call of this instance.
	 */
	Cipher cipher = null;

	public FileCrypter(byte[] key){
		cipher = new Rc4Cipher(key);
	}

	/**
	 * @return null if error triggered.
	 */
	private byte[] buildHeader(FileType mediaType, File targetFile,
							   long fileSizeAfterEncrypt,
							   File originFile, int originHeaderSize,
							   int thumbSize, long fileSizeBeforeEncrypt, Tlv tlv) {
		if(originFile == null){
			return null;
		}

		// Metadata describes targetFile when given, otherwise originFile; the public builder
		// passes a null target, so it describes the original.
		File imageFile = null;
		byte[] ret = null;
		if(targetFile == null){
			imageFile = originFile;
		}else{
			imageFile = targetFile;
		}
		// EXIF location is added only for photos, and left out when reading the EXIF fails.
		if(mediaType==FileType.PHOTO){
			ExifReader.ExifData exData = new ExifReader.ExifData();
			try {
				ExifReader.read(imageFile, exData);
			} catch (IOException e) {
				exData = null;
			}
			if(exData != null){
				tlv.put(4301, exData.latitude);
				tlv.put(4401, exData.longitude);
			}
		}
		// The public builder passes the same length for both sizes, so this tag appears only when
		// a caller supplies differing sizes.
		if(fileSizeBeforeEncrypt != fileSizeAfterEncrypt){
			// size before encryption
			tlv.put(1702, fileSizeBeforeEncrypt);
		}

		// original path
		tlv.put(1103, imageFile.getAbsolutePath());
		// Encrypted data starts at the original end of file but never inside the header block: a
		// 100-byte file stores it at BUFFER_SIZE, while a longer file stores it right after its
		// last original byte, so the appended data never overlaps original bytes past the first
		// block; the thumbnail then follows the encrypted block directly.
		long dataStartPos = Math.max(fileSizeAfterEncrypt, BUFFER_SIZE);
		tlv.put(1003, "");
		// file size
		tlv.put(1202, fileSizeAfterEncrypt);
		tlv.put(1301, imageFile.isDirectory()?1:0);
		// last modified time
		tlv.put(1402, imageFile.lastModified());
		tlv.put(1602, System.currentTimeMillis());
		tlv.put(2001, BUFFER_SIZE);
		// position of the encrypted original header
		tlv.put(3102, dataStartPos);
		// size of the encrypted original header
		tlv.put(3201, originHeaderSize);
		// position of the encrypted thumbnail
		tlv.put(4102, originHeaderSize+dataStartPos);
		tlv.put(1501, mediaType.toString());
		// size of the encrypted thumbnail
		tlv.put(4201, thumbSize);
		// Block layout is magic string, one version byte, then the length-prefixed encrypted TLV;
		// readHeaderInfo and readTlv read it back in this same order.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			baos.write("QK_PrivacySpace_Crypto".getBytes());
			baos.write(FORMAT_VERSION);
			// If the cipher returns null, ret and so newHeader stay null, which makes
			// EncryptInfo.isValid fail.
			if (writeEncryptedTlv(baos, tlv))
				ret = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Exception e){
		    e.printStackTrace();
        }
        finally {
			try {
				baos.flush();
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 写入加密后的TLV数据
	 */
	private boolean writeEncryptedTlv(ByteArrayOutputStream baos, Tlv tlv) throws IOException {
		// Writes a 4-byte length, the encrypted TLV, then zeros until the stream holds BUFFER_SIZE
		// bytes, so the block covers exactly the first block it replaces.
		byte[] encryptedTlv = cipher.encrypt(tlv.toBytes());
		if(encryptedTlv != null){
			baos.write(ByteUtils.intToBytes(encryptedTlv.length));
			baos.write(encryptedTlv);

			// Counted over the whole stream, magic and version included; if the block already
			// exceeds BUFFER_SIZE the count is negative and no padding is added.
			int tlvLength = BUFFER_SIZE - baos.size();
			for (int i = 0; i < tlvLength; i++) {
				baos.write(0);
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads the 4-byte length and encrypted TLV that follow the magic and version, decrypts them
	 * and parses tags with the resolver below; any read, size or decrypt failure yields null.
	 */
	private Tlv readTlv(InputStream in) {
		byte[] rawTlvB;
		try {
			byte[] lenB = new byte[4];
			in.read(lenB);
			int len = ByteUtils.bytesToInt(lenB);
			// A length larger than the header block, or a negative one from corrupt bytes, is
			// rejected before allocating.
			if(len > BUFFER_SIZE){
			    return null;
            }
            if(len < 0){
                return null;
            }
			rawTlvB = new byte[len];
			in.read(rawTlvB);

		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		final byte[] tlvB;
		try {
		    tlvB = cipher.decrypt(rawTlvB);
		} catch (Exception e) {
		    e.printStackTrace();
		    return null;
		}
		if (tlvB == null)
		    return null;

		// the last decimal digit of a tag gives its value type
		Tlv tlv = new Tlv(tlvB,new TlvTypeResolver() {
			@Override
			public TlvDataType getType(int tag) {
				// Tag 1501 is a string although its last digit is 1; by the digit rule 1202
				// resolves to long, 1103 to string, and a tag ending in 0 or 4 to 9 to null.
				if(tag==1501){
					return TlvDataType.DT_STRING;
				}else{
					TlvDataType dt = null;
					switch(tag % 10){
					case 1:
					     dt= TlvDataType.DT_INT;
					    break;
					case 2:
						dt	= TlvDataType.DT_LONG;
					    break;
					case 3:
						dt	= TlvDataType.DT_STRING;
						break;
					}
					return dt;
				}

			}
		});
		return tlv;
	}

	/**
	 * 根据原始文件创建EncryptInfo
	 */
	public EncryptInfo buildEncryptInfo(FileType mediaType, File originFile){
		// Missing files and empty regular files get status -1 without touching the cipher; this
		// method never returns null.
		if(originFile == null || !originFile.exists()){
			EncryptInfo info = new EncryptInfo();
			info.status = -1;
			return info;
		}else if(originFile.isFile() && originFile.length() == 0){
			EncryptInfo info = new EncryptInfo();
			info.status = -1;
			return info;
		}else{
			long originFileSize = originFile.length();
			//缩略图
			byte[] thumbnail = null;
            // A thumbnail is taken only for types that have one; otherwise the info carries none.
            if(mediaType.hasThumb())
                thumbnail = ThumbExtractor.extract(originFile, mediaType);
			EncryptInfo info = buildEncryptInfo(mediaType, null, originFile.length(), originFile, thumbnail, originFileSize);
			if(info == null){
				info = new EncryptInfo();
				info.status = -1;
				return info;
			}else if(!info.isValid()){
				// A returned info can still be invalid, for example when the header block could
				// not be built.
				info.status = -1;
				return info;
			}else{
				info.status = 0;
				return info;
			}
		}

	}

	private EncryptInfo buildEncryptInfo(FileType type, File targetFile,
	                                     long fileSizeAfterEncrypt, File originFile, byte[] thumb,
			long fileSizeBeforeEncrypt) {
		if(originFile == null || !originFile.exists()){
			return null;
		}
		// Without a ready cipher nothing is built.
		if (!cipher.isReady())
		    return null;

		// The MD5 fingerprint covers the path (target or origin), the 8-byte size, then the bytes
		// actually read from the first block.
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			if(targetFile == null){
				digest.update(originFile.getAbsoluteFile().toString().getBytes());
			}else{
				digest.update(targetFile.getAbsolutePath().getBytes());
			}
			digest.update(ByteUtils.longToBytes(fileSizeAfterEncrypt));
		} catch (NoSuchAlgorithmException e) {
			digest = null;
			e.printStackTrace();
		}

		if (digest == null) {
			return null;
		}
		/*
		 * read the header block of the file
		 */
		byte[] buf = new byte[BUFFER_SIZE];
		byte[] fileHeader = null;
		// numRead为实际读取字节数，可能小于buf大小
		int numRead = 0;
		int return_value;
		try {
			FileInputStream fis = new FileInputStream(originFile);
			try {
				// Reads a single block; numRead is below BUFFER_SIZE for short files and -1 for an
				// empty one, which leaves fileHeader null and the digest without file content.
				numRead = fis.read(buf);
				fileHeader = ((numRead >= 0) ? ByteUtils.subBytes(buf, 0, numRead)
						: null);
				if (fileHeader != null) {
					digest.update(fileHeader);
				}
				return_value = 1;
			} catch (IOException e1) {
				return_value = 0;
				e1.printStackTrace();
			}

			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			if (return_value == 0) {
				return null;
			}
		} catch (FileNotFoundException e1) {
			return null;
		}

		byte[] encryptedOriginHeader = null;
		byte[] encryptedThumb = null;
		int thumbSize=0;
		EncryptInfo encryptInfo = new EncryptInfo();
		encryptInfo.encryptedOriginHeader = null;

		try {
		        trace("en_trace",buf);
		        // Encrypts the whole buffer, including the zero tail past numRead for short files;
		        // decryptFile trims that tail using the stored file size.
		        encryptedOriginHeader = cipher.encrypt(buf);
				encryptInfo.encryptedOriginHeader = encryptedOriginHeader;
		        trace("PS_Encryptor",encryptedOriginHeader);

		} catch (Exception e3) {
			e3.printStackTrace();
			return null;
		}
		encryptInfo.encryptedThumb = null;
		// A thumbnail that fails to encrypt is dropped and recorded with size 0, so encryption
		// still goes ahead.
		if (thumb != null) {
			try {
			    encryptedThumb = cipher.encrypt(thumb);
			    encryptInfo.encryptedThumb = encryptedThumb;
				thumbSize = (encryptedThumb != null ? encryptedThumb.length
						: 0);
			} catch (Exception e2) {
				e2.printStackTrace();
				encryptedThumb = null;
			}
		}

		// The header is built last because its TLV needs the encrypted block and thumbnail sizes.
		encryptInfo.newHeader = buildHeader(type, targetFile,
				fileSizeAfterEncrypt, originFile, encryptedOriginHeader.length,
				thumbSize, fileSizeBeforeEncrypt, encryptInfo.tlv);
		encryptInfo.md5 = digest.digest();
		encryptInfo.status = 0;
		return encryptInfo;
	}

	/**
	 * 写入加密信息
	 */
	public boolean writeEncryptedFile(File dst, EncryptInfo info) {
		if (info == null) {
			return false;
		}
		// Offsets come from the TLV filled by buildHeader, so info must come from
		// buildEncryptInfo.
		long dataStartPos = info.tlv.getLong(3102);
		RandomAccessFile dstRaf = null;
		try {
			dstRaf = new RandomAccessFile(dst, "rw");

			// The header block overwrites the file's first bytes; original content past the first
			// block stays as it is.
			dstRaf.write(info.newHeader);

			// For small files dataStartPos equals BUFFER_SIZE and the pointer already sits there
			// after the block padded to BUFFER_SIZE, so no seek is needed.
			if (dataStartPos > BUFFER_SIZE) {
				dstRaf.seek(dataStartPos);
			}

			dstRaf.write(info.encryptedOriginHeader);

			if (info.encryptedThumb != null) {
				long thumbStartPos = info.tlv.getLong(4102);
				// Seeks forward only; the thumbnail position normally equals the pointer right
				// after the encrypted block.
				if (dstRaf.getFilePointer() < thumbStartPos) {
					dstRaf.seek(thumbStartPos);
				}
				dstRaf.write(info.encryptedThumb);
			}

			// Synced before close so the new layout reaches storage before success is reported.
			dstRaf.getFD().sync();
			dstRaf.close();
		} catch (Exception e) {
			// Any failure, including a null header block, returns false after closing; bytes
			// already written stay in the file.
			if (dstRaf != null) {
				try {
					dstRaf.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return false;
		}
		return true;
	}

	public boolean restoreFile(File file, FileType mediaType){
		if(!file.exists()){
			return false;
		}
		// Reading the TLV here only confirms the file carries the header; decryptFile reads it
		// again and restores the file in place.
		Tlv tlv = readTlvFromFile(file);
		if(tlv != null){
			tlv.update(1702, -1L);
			DecryptResult result = decryptFile(file, file);
			return result != null && result.isSuccess();
		}
		return false;
	}

	private static HeaderInfo readHeaderInfo(InputStream in) {
		HeaderInfo info = new HeaderInfo();
		// As many bytes are read as the magic string has characters, then one version byte; a
		// mismatch or I/O error yields null, and only the I/O path closes the stream.
		int magicLength = "QK_PrivacySpace_Crypto".length();
		try {
			info.magic = new byte[magicLength];
			in.read(info.magic);
			info.version = (byte) in.read();
		} catch (IOException e) {
			try {
				in.close();
			} catch (IOException e1) {
			}
			return null;
		}
		if (info.magic != null && new String(info.magic).compareTo("QK_PrivacySpace_Crypto") != 0) {
			return null;
		}
		return info;
	}

	private Tlv parseTlv(byte[] buf) {
		// Parses the header from a copy of the first block in memory rather than from the file.
		ByteArrayInputStream in = new ByteArrayInputStream(buf);
		Tlv tlv = parseTlvFromStream(in);
		try {
			in.close();
		} catch (IOException e) {
			if(debug){
				Logger.error("PS_Encryptor","", e);
			}
		}
		return tlv;
	}

	private Tlv parseTlvFromStream(InputStream in) {
		HeaderInfo headerInfo = readHeaderInfo(in);
		if (headerInfo == null)
			return null;
		return readTlv(in);
	}

	/**
	 * Returns null for files without the magic, which loadBitmap treats as unencrypted.
	 */
	private Tlv readTlvFromFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (Exception e) {
			return null;
		}
		Tlv tlv = parseTlvFromStream(fis);
		try {
			fis.close();
		} catch (Exception e) {
		}
		return tlv;
	}

	/**
	 * Restores srcFile in place: writes the decrypted first block at offset 0, then truncates to
	 * the recorded size, which discards the appended encrypted block and thumbnail.
	 */
	private DecryptResult decryptFile(File srcFile, File dstFile) {
		if (srcFile == null || !srcFile.exists()) {
			return null;
		}
		if (!cipher.isReady())
		    return null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(srcFile);
		} catch (FileNotFoundException e3) {
			return null;
		}

		HeaderInfo headerInfo = readHeaderInfo(fis);
		if (headerInfo == null) {
			try {
				fis.close();
			} catch (IOException e) {
			}
			return null;
		}

		Tlv tlv = readTlv(fis);
		try {
			fis.close();
		} catch (IOException e) {
			return null;
		}
		if (tlv == null || tlv.size() == 0) {
			return null;
		}

		long fileSize = tlv.getLong(1202);
		long dataStartPos = tlv.getLong(3102);
		int headerSize = tlv.getInt(3201);
		long thumbStartPos = tlv.getLong(4102);
		// A stored start below BUFFER_SIZE is raised to it, since the header block occupies that
		// range.
		long realDataStartPos = (dataStartPos < BUFFER_SIZE ? BUFFER_SIZE
				: dataStartPos);
		// The encrypted block must fit between its start and end of file; for file length L and
		// start S, headerSize may be at most L - S.
		if (headerSize > srcFile.length() - realDataStartPos) {
			return null;
		} else if (headerSize < 0) {
			return null;
		}
		byte[] rawHeader = new byte[headerSize];

		// really decrypt
		byte[] header = null;
		byte[] thumbnail = null;
		RandomAccessFile sourceRaf = null;
		try {
			sourceRaf = new RandomAccessFile(srcFile, "r");
			sourceRaf.seek(realDataStartPos);
			sourceRaf.read(rawHeader);
			int thumbSize = tlv.getInt(4201);
			if (thumbStartPos != 0
					&& thumbSize >= srcFile.length() - thumbStartPos) {
				sourceRaf.seek(thumbStartPos);
				thumbnail = new byte[thumbSize];
				sourceRaf.read(thumbnail);
				decryptBytes(thumbnail);
			}

			if (rawHeader.length != 0) {
				header = decryptBytes(rawHeader);
			}

			sourceRaf.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (sourceRaf != null) {
				try {
					sourceRaf.close();
				} catch (IOException e1) {
				}
			}
			return null;
		}

		if (header == null) {
			return null;
		}
		// Drops the zero tail encrypted with short files: a 100-byte original keeps 100 bytes, a
		// larger one keeps BUFFER_SIZE.
		header = ByteUtils.subBytes(header, 0, (int) (fileSize < BUFFER_SIZE ? fileSize
				: BUFFER_SIZE));
		DecryptResult result = new DecryptResult();
		result.tlv = tlv;
		result.header = rawHeader;
		result.thumb = thumbnail;
		result.headerInfo = headerInfo;
		RandomAccessFile dstRaf = null;
        try {
            dstRaf = new RandomAccessFile(srcFile, "rw");
            dstRaf.write(header);

            try {
                // Truncation is what removes the appended data; its failure is tolerated only for
                // sizes of 2 GiB (2147483648 bytes) or more.
                dstRaf.setLength(fileSize);
            } catch (IOException e1) {
                if (fileSize < 2L * 1024L * 1024L * 1024L) {
                    throw e1;
                }
            }
            dstRaf.getFD().sync();

            // Puts back the modification time saved when the header was built.
            dstFile.setLastModified(tlv.getLong(1402));
        } catch (Exception e1) {
            // On a write failure the result is still returned, with status -1.
            result.status = -1;
            return result;
        }
        finally {
			if(dstRaf != null){
				try {
					dstRaf.close();
				} catch (Exception e2) {
				}
			}
		}
		result.status = 0;
		return result;
	}

	private byte[] decryptBytes(byte[] data) {
		return cipher.decrypt(data);
	}

	public Bitmap loadBitmap(File file){
		if(file==null)
			return null;
		if(!file.exists()){
			return null;
		}
		// Without a readable TLV the file is taken as unencrypted and a thumbnail is extracted
		// from its content, with the type taken from its path.
		Tlv tlv = readTlvFromFile(file);
		ThumbnailData res = new ThumbnailData(tlv);
		if(tlv != null && tlv.size() != 0){
			res.bytes = readThumbnail(file, tlv);
		}else{
			res.bytes = ThumbExtractor.extract(file
					, FileUtil.getFileCategory(file.getAbsolutePath()));
		}

		return BitmapUtils.decodeBitmap(res.bytes);
	}

	private byte[] readThumbnail(File file, Tlv tlv) {
		long thumbStartPos = tlv.getLong(4102);
		int thumbSize = tlv.getInt(4201);
		// A size running past end of file is rejected; a zero position or size returns null
		// without reading.
		if (thumbSize > file.length() - thumbStartPos) {
			return null;
		}
		byte[] tmp = null;
		if (thumbStartPos > 0 && thumbSize > 0) {
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(file, "r");
				raf.seek(thumbStartPos);
				byte[] buf = new byte[thumbSize];
				int numRead = raf.read(buf);
				// A partial read still keeps the whole buffer, with the unread tail left as zeros.
				tmp = (numRead > 0 ? buf : null);
				raf.close();
			} catch (IOException e1) {
				tmp = null;
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e2) {
					}
				}
			}
		}

		if (tmp != null) {
			try {
				tmp = (tmp.length > 0 ? decryptBytes(tmp) : null);
			} catch (Exception e) {
				tmp = null;
			}
		}
		return tmp;
	}

	public class ThumbnailData {
		public ThumbnailData(Tlv tlv){
			this.tlv = tlv;
		}
		public Tlv tlv=null;
		public byte[] bytes=null;
	}

	public static class DecryptResult{
		public byte[] header;
		public byte[] thumb;
		public Tlv tlv;
		public HeaderInfo headerInfo;
		/**
		 * Defaults to 0, so a result counts as a success until status is set to -1.
		 */
		private int status;
		public boolean isSuccess(){
			return status==0;
		}
	}

	public static class HeaderInfo{
		public byte[] magic;
		public byte version;
	}

	public static class LoadResult{
		/** 还原后的正常的文件*/
		public File file;
		/**
		 * 0 on success or when nothing was restored from a writable file; -1 when the source
		 * exists but cannot be written.
		 */
		public int status;
	}

	public static class DecryptFileInfo{

		@Override
		public String toString() {
			return "DecryptFileInfo [mTlv=" + tlv
					+ ", mOriginFileHeader="
					+ Arrays.toString(originFileHeader) + "]";
		}
		public Tlv tlv;
		public byte[] originFileHeader;

	}

	/**
	 * Reads and decrypts the stored first block, then rewrites either a cached copy or the file
	 * itself with it.
	 */
	public LoadResult load(File file, boolean useCache) {
		DecryptFileInfo info = readDecryptInfo(file,useCache);
		return resolveLoad(file,info,useCache);
	}
	/** The name of a vault file's decrypted copy in TMP: an MD5 of the file's path, then its extension. */
	public static String tmpFileName(File fileEncrypt) {
		// %032x zero-pads the positive BigInteger to 32 hex digits, so a/b/pic.jpg gives 32 hex
		// digits plus .jpg, and a file without extension gives just the digits.
		String ext = FileUtil.getExtension(fileEncrypt.getName());
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(fileEncrypt.getAbsolutePath().getBytes());
			return String.format("%032x", new BigInteger(1, md5)) + (ext.isEmpty() ? "" : "." + ext);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
	private File targetFile(String tmpName, File fileEncrypt,boolean useCache){
		File base = new File(StorageConstants.TMP_DIR);
		// Without the cache, the restore target is the encrypted file itself.
		return useCache ? new File(base,tmpName) : fileEncrypt;
	}
	private static boolean writeAt(File saveTo,byte[] datas,long truncateSize) {
		// Checked first because mode rw would otherwise create an empty file.
		if (!saveTo.exists()) {
			if(debug){
				Logger.warn("PS_Encryptor", "whr:fileNotExist"+saveTo.getAbsolutePath());
			}
			return false;
		}
		RandomAccessFile saveToRaf;
		try {
			saveToRaf = new RandomAccessFile(saveTo,"rw");
		} catch (FileNotFoundException e) {
			if(debug){
				Logger.error("PS_Encryptor","w1", e);
			}
			return false;
		}
		try {
			// Writes at offset 0, then truncates: a full decrypted block over a 100-byte original
			// is cut back to 100 bytes, removing its padding and the appended encrypted data.
			saveToRaf.write(datas);
			saveToRaf.getFD().sync();
			saveToRaf.setLength(truncateSize);
			saveToRaf.getFD().sync();
			saveToRaf.close();
		} catch (IOException e) {
			if(debug){
				Logger.error("PS_Encryptor","w2", e);
			}
			try {
				saveToRaf.close();
			} catch (IOException e1) {
			}
			return false;
		}
		return true;
	}

	private static boolean readAt(RandomAccessFile raf, long offset, byte[] datas){
		try{

				raf.seek(offset);
				// A partial read counts as success; only end of file (-1) or an I/O error fails.
				if(raf.read(datas) >= 0 )
					return true;
		}catch(IOException e){
			if(debug){
				Logger.error("PS_Encryptor","x", e);
			}
			return false;
		}
		return false;
	}
	private LoadResult resolveLoad(File srcFile, DecryptFileInfo info, boolean useCache) {
		LoadResult res = new LoadResult();
		res.status = 0;
		if(info != null){
			Tlv tlv = info.tlv;
			String origPath = tlv.getString(1103);
			long sizeDecrypted = tlv.getLong(1202) ;
			// An original path with no separator after its first character stops the load with
			// null.
			int lastSep1 = origPath.lastIndexOf(java.io.File.separator);
			if(lastSep1<=0)
				return null;

			File targetFile = targetFile(tmpFileName(srcFile), srcFile, useCache);

			//has restored,return directly
			if(useCache && targetFile.exists()){
				res.file = targetFile;
				return res;
			}

			boolean success = false;
			File restoreFileReal = null;
			// Cache mode restores a copy and leaves the encrypted file intact; otherwise
			// targetFile is srcFile itself, so the source is rewritten in place.
			if(useCache){
				System.currentTimeMillis();
				success = FileUtil.copyFileSilently(srcFile, targetFile);
				if(success){
					restoreFileReal = targetFile;
				}
			}else{
				System.currentTimeMillis();
				success = FileUtil.renameFile(srcFile, targetFile);
				restoreFileReal = targetFile;
			}
			if(!success||restoreFileReal==null){
				if(debug){
					Logger.warn("imgLoadTask", "rename}"+srcFile.getAbsolutePath());
				}
	    	}else{
	    		if(writeAt(restoreFileReal,info.originFileHeader,sizeDecrypted)){
	    			res.file = targetFile;
	    			return res;
	    		}
	    		// A failed cache restore deletes the partial copy so a later call does not return
	    		// it as finished.
	    		if(useCache){
	    			targetFile.delete();
	    		}
	    		return null;
	    	}
	    }
	    	// Reached when no info was read or the copy or rename failed: file stays null and
	    	// status only shows whether an existing source is writable.
	    	if(srcFile.exists() && srcFile.canWrite()== false)
			res.status=-1;
		else
			res.status = 0;

		return res;
	}

	public DecryptFileInfo readDecryptInfo(File srcFile,boolean useCache) {
		if (!srcFile.exists()) {
			return null;
		}

		RandomAccessFile sourceRaf = null;
		try {
			sourceRaf = new RandomAccessFile(srcFile, "r");
		} catch (FileNotFoundException e3) {
			sourceRaf = null;
		}
		if (sourceRaf == null) {
			return null;
		}

		// The TLV is parsed from the first block held in memory; the encrypted original block is
		// then read at its stored offset.
		byte[] headerBuffer = new byte[BUFFER_SIZE];
		if(!readAt(sourceRaf,0, headerBuffer)){
			try {
				sourceRaf.close();
			} catch (IOException e) {
			}
			return null;
		}
		Tlv tlv = parseTlv(headerBuffer);
		if (tlv == null || tlv.size() == 0) {
			try {
				sourceRaf.close();
			} catch (IOException e) {
			}
			return null;
		}
		long dataStartPos = tlv.getLong(3102);
		int headerSize = tlv.getInt(3201);
		long realDataStartPos = (dataStartPos < BUFFER_SIZE ? BUFFER_SIZE
				: dataStartPos);
		if (headerSize > srcFile.length() - realDataStartPos) {
			return null;
		} else if (headerSize < 0) {
			return null;
		}

		byte[] rawHeader = new byte[headerSize];
		if(!readAt(sourceRaf,realDataStartPos, rawHeader)){
				try {
					sourceRaf.close();
				} catch (IOException e) {
				}
				return null;
		}
		long thumbStartPos = tlv.getLong(4102);
		int thumbSize = tlv.getInt(4201);
		// Thumbnail bounds are checked and its bytes read, though only the decrypted header and
		// TLV are returned.
		if (thumbSize > srcFile.length() - thumbStartPos) {
			return null;
		}
		if(thumbSize > 0){
			byte[] thumb= new byte[thumbSize];
			if(!readAt(sourceRaf,thumbStartPos, thumb)){
					try {
						sourceRaf.close();
					} catch (IOException e) {
					}
			}
		}

		try {
			sourceRaf.close();
		} catch (IOException e) {
		}
		byte[] header = null;
		try {
			// Not trimmed to the file size here; the truncation in writeAt removes the padding
			// instead.
			header = decryptBytes(rawHeader);
		} catch (Exception e) {
			header = null;
		}

		if (header == null) {
			if(debug){
				Logger.warn("PS_Encryptor","decryptMediaFile null 7");
			}
			return null;
		} else {
		    DecryptFileInfo info = new DecryptFileInfo();
		    info.originFileHeader = header;
		    info.tlv = tlv;
			return info;
		}
	}

	// no-op
	private static void trace(String tag, byte[] byteArray){
	}



}
