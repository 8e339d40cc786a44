/*
 * Reversibly scrambles strings by XOR-ing the integer formed from their bytes with a numeric key
 * and writing the result in hex; decrypt parses the hex, XORs with the same key and turns the
 * bytes back into a string. The key is either the decimal seed resource or the hashCode of a seed
 * the caller passes. Null or empty input gives an empty string, and decrypt failures are reported
 * to TrackingHelper and also give an empty string.
 */
package com.fenraren.activity.preferential;

import android.text.TextUtils;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.util.TrackingHelper;

import java.math.BigInteger;

public class DES
{

	/**
	 * Read from app resources when the class loads, so GdctApplication must exist before DES is
	 * first used; SEED must parse as a decimal integer.
	 */
	private static final String SEED = GdctApplication.getInstance().getString(
			R.string.seed);
	public static final String SEED_EMAIL = GdctApplication.getInstance()
			.getString(R.string.mail_seed);
	public static final String SEED_MENU = GdctApplication.getInstance()
			.getString(R.string.mail_component);
	private static final int RADIX = 16;

	public static final String encrypt(String origin)
	{
		if (origin == null)
		{
			return "";
		}
		if (origin.length() == 0)
		{
			return "";
		}
		// Uses the platform default charset, the same one decrypt's new String uses, so both sides
		// must run with matching defaults.
		BigInteger bi_passwd = new BigInteger(origin.getBytes());
		BigInteger bi_r0 = new BigInteger(SEED);
		BigInteger bi_r1 = bi_r0.xor(bi_passwd);
		return bi_r1.toString(RADIX);
	}

	public static final String decrypt(String origin)
	{
		if (origin == null)
		{
			return "";
		}
		if (origin.length() == 0)
		{
			return "";
		}
		BigInteger bi_confuse = new BigInteger(SEED);
		try
		{
			// XOR-ing with the same key twice cancels out, so this restores the integer built in
			// encrypt.
			BigInteger bi_r1 = new BigInteger(origin, RADIX);
			BigInteger bi_r0 = bi_r1.xor(bi_confuse);
			return new String(bi_r0.toByteArray());
		}
		catch (Exception ex)
		{
			TrackingHelper.trkExceptionInfo("decrypt", ex);
			return "";
		}
	}

	/**
	 * 采用指定的加密方式
	 */
	public static final String encryptBySeed(String origin, String seed)
	{
		if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(seed))
		{
			return "";
		}
		BigInteger bi_passwd = new BigInteger(origin.getBytes());
		// The seed's String.hashCode, a signed int, becomes the key, so two seeds with equal hash
		// codes encrypt alike.
		BigInteger bi_r0 = new BigInteger("" + seed.hashCode());
		BigInteger bi_r1 = bi_r0.xor(bi_passwd);
		return bi_r1.toString(RADIX);
	}

	/**
	 * 解密
	 */
	public static final String decryptBySeed(String origin, String seed)
	{
		if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(seed))
		{
			return "";
		}
		BigInteger bi_confuse = new BigInteger("" + seed.hashCode());
		try
		{
			BigInteger bi_r1 = new BigInteger(origin, RADIX);
			BigInteger bi_r0 = bi_r1.xor(bi_confuse);
			return new String(bi_r0.toByteArray());
		}
		catch (Exception ex)
		{
			TrackingHelper.trkExceptionInfo("decryptBySeed", ex);
			return "";
		}
	}
}
