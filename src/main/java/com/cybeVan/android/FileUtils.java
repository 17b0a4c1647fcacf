/*
 * Helpers for drawing files: turning a typed name into a usable file name, choosing a name that
 * overwrites nothing, copying a file, and AES encryption of a file in place or decryption into
 * another file. encryptFile and decryptFile share the static flag isCryptoWorking. Each sets it on
 * entry and clears it after its try block, whether or not an exception was caught. A call that
 * finds the flag already set does no work and returns false.
 */
package com.cybeVan.android;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FileUtils {
	
	/**
	 * Each entry is a single character, and prepareNameForFileSystem uses only its charAt(0).
	 */
	private static final String[] RESERVED_CHARS = {"|","\\","?","*","<","\"",":",">","\n","/"};
	
	/**
	 * While set, encryptFile and decryptFile return false at once without touching any file.
	 */
	public static boolean isCryptoWorking = false;
	private static SecretKey skey;
	
	/**
	 * Trims the name, turns one leading ".." or "." into "_", then swaps each reserved character
	 * for "_". For example, " ../a:b " trims to "../a:b", becomes "_/a:b", and ends as "__a_b".
	 */
	public static String prepareNameForFileSystem(String name) {
		String res = name.trim();
		
		if (res.startsWith("..")) {
			res = "_"+res.substring(2);
		}
		
		// Runs after the ".." step, so "...x" becomes "_.x" and keeps its second dot, while ".x"
		// becomes "_x".
		if (res.startsWith(".")) {
			res = "_"+res.substring(1);
		}
		
		for (int i=0;i<RESERVED_CHARS.length;i++) {
			res = res.replace(RESERVED_CHARS[i].charAt(0), '_');
		}
		
		return res;
	}
	
	/**
	 * The file name.extension in directory or, when that is taken, the first free one of
	 * "name copy", "name copy copy"..., so that a move or copy there replaces nothing.
	 */
	public static File freeFile(File directory, String name, String extension) {
		File file = new File(directory, name + "." + extension);
		while (file.exists()) {
			name += " copy";
			file = new File(directory, name + "." + extension);
		}
		return file;
	}
	
	static void generateKeys() 
	{
		KeyGenerator kgen = null;
		try {
			kgen = KeyGenerator.getInstance("AES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	    skey = kgen.generateKey();
        
	}
	
	/**
	 * Writes the encrypted bytes to a sibling named with ".enc" appended, then renames that over
	 * the original. The success flag, held in the variable decryptFile, becomes true only when no
	 * exception was thrown.
	 */
	static boolean encryptFile(File originalFile)
	{
		boolean decryptFile = false;
		
		if (!FileUtils.isCryptoWorking)
		{
			FileUtils.isCryptoWorking = true;
			try {
		        FileInputStream   fis = new FileInputStream(originalFile);
		        
				File file2 = new File(originalFile.getAbsolutePath() + ".enc");
				file2.delete();
				
		        FileOutputStream   fos = new FileOutputStream(file2);
		        String mykey = "PLACEHOLDER_KEY!";
		        SecretKeySpec sks = new SecretKeySpec(mykey.getBytes(), "AES");

		    	// Encrypt the file
		    	Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		    	// PKCS5 padding makes the output a whole number of 16-byte blocks and always adds
		    	// at least one byte: a 20-byte file becomes 32 bytes, and a 32-byte file becomes
		    	// 48.
		    	cipher.init(Cipher.ENCRYPT_MODE, sks);
		    	CipherOutputStream cos = new CipherOutputStream(fos, cipher);

		        int b;
		        byte[] d = new byte[8];
		        while((b = fis.read(d)) != -1) {
		            cos.write(d, 0, b);
		        }
		        cos.flush();

		        fis.close();
		        // Closing the cipher stream, not the flush above, writes its final padded block,
		        // so this close must come before the rename.
		        cos.close();
		        fos.close();
		        
		        file2.renameTo(originalFile);
		        
		        FileUtils.isCryptoWorking = false;
		        
		        decryptFile = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared here as well so that a caught exception does not leave the flag set and
			// block later calls.
			FileUtils.isCryptoWorking = false;
		}
		return decryptFile;
	}
	
	/**
	 * Decrypts inputFile into decryptedFile, deleting any existing decryptedFile first. It returns
	 * true only when the whole stream was read without an exception, and on success inputFile is
	 * left as it was.
	 */
	static boolean decryptFile(File inputFile, File decryptedFile)
	{
		boolean res = false;
		
		if (!FileUtils.isCryptoWorking)
		{
			FileUtils.isCryptoWorking = true;
			res = false;
			FileOutputStream   fos = null;
			try {
		        FileInputStream   fis = new FileInputStream(inputFile);
		        
				File decFile = decryptedFile;
				decFile.delete();

				fos = new FileOutputStream(decFile);
				
		        String mykey = "PLACEHOLDER_KEY!";
		        SecretKeySpec sks = new SecretKeySpec(mykey.getBytes(), "AES");
		        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		        cipher.init(Cipher.DECRYPT_MODE, sks);
		        CipherInputStream cis = new CipherInputStream(fis, cipher);
                int b;
		        byte[] d = new byte[8];
		        while((b = cis.read(d)) != -1) {
		            fos.write(d, 0, b);		            
		        }
		        fos.flush();
		        
		        fis.close();
		        cis.close();
		        fos.close();
    
		        
		        FileUtils.isCryptoWorking = false;
		        res = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();

			} catch (IOException e) {
				// FileNotFoundException is an IOException but is caught above, so a file that
				// cannot be opened never reaches the emptying below; any other IOException does.
				e.printStackTrace();
				if (e.getMessage().equals("last block incomplete in decryption")) {
					Log.i("Trial version cannot open external files.","");
				}
				
				// replace the unreadable file with an empty one
				String absolutePath = inputFile.getAbsolutePath();
				inputFile.delete();

				inputFile = new File(absolutePath);
				try {
					inputFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			} catch (NoSuchAlgorithmException e) {
				// NoSuchAlgorithmException is not an IOException, so this branch leaves inputFile
				// untouched, unlike the branches on either side of it.
				e.printStackTrace();

			} catch (Exception e) {
				// Any other exception, for instance a NoSuchPaddingException or
				// InvalidKeyException from the cipher setup, also empties inputFile.
				e.printStackTrace();
				String absolutePath = inputFile.getAbsolutePath();
				inputFile.delete();

				inputFile = new File(absolutePath);
				try {
					inputFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			FileUtils.isCryptoWorking = false;

		}
		return res;

	} 	

	/**
	 * Replaces whatever the file held with exactly the given bytes.
	 */
	private static void writeFileBytes(File file, byte [] encryptedData) throws IOException {
	    FileOutputStream fos = new FileOutputStream(file);
	    BufferedOutputStream bos = new BufferedOutputStream(fos);

	    bos.write(encryptedData);
	    bos.flush();
	    bos.close();
	}
	
	/**
	 * Sizes the array from file.length() cast to int and reads until the array is full.
	 */
	private static byte [] readFileBytes(File file) throws IOException {
	    byte [] data = new byte [(int)file.length()];

	    InputStream in = new FileInputStream(file);
	    int offset = 0;
	    while (offset < data.length) {
	        int count = in.read(data, offset, data.length-offset);
	        offset += count;
	    }        
	    in.close();
	    
	    return data;
	}

	private static byte[] getKey() throws NoSuchAlgorithmException {
	            String customPassphrase = "PLACEHOLDER_PASS";
	            byte[] res = customPassphrase.getBytes();
	            
	            KeyGenerator kgen = KeyGenerator.getInstance("AES");
	            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
	            sr.setSeed(res);
	            kgen.init(256, sr);
	            SecretKey skey = kgen.generateKey();
	            res = skey.getEncoded();
	            
	            return(res);
	}	
	
    /**
     * Overwrites dst with src's bytes. Both streams are closed even on failure, and unlike
     * DrawingsHandler.duplicateDrawing, the IOException reaches the caller.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }
}
