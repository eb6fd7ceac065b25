/*
 * Turns text into a prefixed Base64 AES-GCM value and back, with one key loaded once per process
 * and cached. encrypt and decrypt both call getKey. On first use, getKey reads the key file or, if
 * it is absent, creates it through writeKey with a fresh random key. decrypt either rejects text
 * it cannot open or returns it as given, so callers can read stored text that may or may not be
 * encrypted.
 */
package ch.dunes.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text to text and back (AES/GCM). An encrypted text is
 * {@link #PREFIX} followed by the Base64 of the IV and the cipher text.
 * <p>
 * The key is made on first use and kept in a file, so that a value encrypted
 * by one run decrypts in a later run on the same machine: the file the
 * system property {@link #KEY_FILE_PROPERTY} names, else
 * <code>~/.dunes-model/encrypt.key</code>.
 */
public final class EncryptHelper {

	/** Names the key file. */
	public static final String KEY_FILE_PROPERTY = "dunes.model.encrypt.keyfile";

	/** Starts every encrypted text. */
	public static final String PREFIX = "{aes-gcm}";

	private static final String TRANSFORMATION = "AES/GCM/NoPadding";

	private static final int KEY_BITS = 256;

	/**
	 * A fresh random IV of this size is drawn on each encrypt call, so encrypting the same text
	 * twice gives different output.
	 */
	private static final int IV_BYTES = 12;

	private static final int TAG_BITS = 128;

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Cached by getKey on first success and not reloaded, so later changes to the property or to
	 * the key file have no effect in this process.
	 */
	private static SecretKey key;

	private EncryptHelper() {
	}

	/**
	 * @param value
	 *            the plain text
	 * @return the encrypted text, or null for null
	 */
	public static String encrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_BYTES];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			// The stored bytes are the IV followed by the cipher text with its 16-byte tag; a
			// 5-byte UTF-8 text gives 12 + 5 + 16 = 33 bytes, which is 44 Base64 characters after
			// the prefix.
			ByteBuffer all = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted);
			return PREFIX + Base64.getEncoder().encodeToString(all.array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Unable to encrypt", e);
		}
	}

	/**
	 * @param value
	 *            an encrypted text, as {@link #encrypt(String)} writes it
	 * @param keepUnencrypted
	 *            true to return a text that is not an encrypted value as it
	 *            is, false to throw
	 * @return the plain text, or null for null
	 * @throws IllegalArgumentException
	 *             when the text is not a value encrypted with this machine's
	 *             key and keepUnencrypted is false
	 */
	public static String decrypt(String value, boolean keepUnencrypted) {
		if (value == null) {
			return null;
		}
		try {
			// Each rejection in the try is an IllegalArgumentException, as are Base64 decode
			// errors, so the single catch below decides between passing the text through and
			// throwing.
			if (!value.startsWith(PREFIX)) {
				throw new IllegalArgumentException("Not an encrypted value");
			}
			byte[] all = Base64.getDecoder().decode(value.substring(PREFIX.length()));
			if (all.length < IV_BYTES) {
				throw new IllegalArgumentException("Not an encrypted value");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, all, 0, IV_BYTES));
			// A wrong key or altered bytes fail the tag check, so a value made with another key
			// file is handled like unencrypted text.
			byte[] plain = cipher.doFinal(all, IV_BYTES, all.length - IV_BYTES);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			if (keepUnencrypted) {
				return value;
			}
			throw new IllegalArgumentException("Not an encrypted value", e);
		}
	}

	/**
	 * @return the key, read from its file, or made and written there the first
	 *         time
	 */
	private static synchronized SecretKey getKey() throws GeneralSecurityException {
		// The property wins over the user-home default; the method is synchronized, so threads of
		// one process cannot generate two keys.
		if (key == null) {
			String name = System.getProperty(KEY_FILE_PROPERTY);
			Path file = name != null ? Paths.get(name) : Paths.get(System.getProperty("user.home"), ".dunes-model", "encrypt.key");
			try {
				// If another process creates the file after this check, writeKey leaves that file
				// alone and the read below uses its content.
				if (!Files.exists(file)) {
					KeyGenerator generator = KeyGenerator.getInstance("AES");
					generator.init(KEY_BITS, RANDOM);
					writeKey(file, generator.generateKey().getEncoded());
				}
				byte[] bytes = Files.readAllBytes(file);
				// 256 bits must be 32 bytes; any other length throws IllegalStateException and
				// leaves the cache unset, so the next call reads the file again.
				if (bytes.length != KEY_BITS / 8) {
					throw new IllegalStateException("Invalid key file : " + file);
				}
				key = new SecretKeySpec(bytes, "AES");
			} catch (IOException e) {
				throw new UncheckedIOException("Unable to read or write the key file " + file, e);
			}
		}
		return key;
	}

	private static void writeKey(Path file, byte[] bytes) throws IOException {
		Path dir = file.toAbsolutePath().getParent();
		if (dir != null) {
			Files.createDirectories(dir);
		}
		try {
			try {
				// Created empty, readable and writable by the owner only where POSIX attributes
				// exist, then filled below.
				Files.createFile(file, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
			} catch (UnsupportedOperationException e) {
				// not a POSIX file system: the file gets the default permissions
				Files.createFile(file);
			}
		} catch (FileAlreadyExistsException e) {
			// made meanwhile by another run: that one is read
			return;
		}
		// Reached only when this call created the file, so an existing key is never overwritten.
		Files.write(file, bytes);
	}
}
