/*
 * Carries one file's encryption output from building to writing: the TLV metadata, an MD5
 * fingerprint, the replacement header block, the encrypted original first block, an optional
 * encrypted thumbnail, and a status that builders set to 0 or -1.
 */
package com.syvaria.android.model.crypto.file;

import com.syvaria.android.model.crypto.util.Tlv;

import java.util.Arrays;

public class EncryptInfo {
	public Tlv tlv=null;
	public byte[] md5 = null;
	public byte[] newHeader= null;
	public byte[] encryptedOriginHeader= null;
	public byte[] encryptedThumb = null;
	public int status = -1;

	@Override
	public String toString() {
		return "EncryptInfo [mTlvB=" + tlv + ", mMd5=" + Arrays.toString(md5) + ", mNewHeader=" + Arrays.toString(newHeader)
				+ ", mEncryptedOriginHeader=" + Arrays.toString(encryptedOriginHeader) + ", mEncryptedThumb="
				+ Arrays.toString(encryptedThumb) + "]";
	}

	public EncryptInfo(){
		tlv = new Tlv();
	}

	/**
	 * The thumbnail is optional here; an empty TLV or a missing digest or block fails.
	 */
	public boolean isValid(){
		return tlv != null && tlv.size()!=0 && md5 != null
				 && newHeader != null
				 && encryptedOriginHeader != null;
	}
}
