/*
 * Abstracts the platform's storage and assets. It opens named data files for reading or writing,
 * each optionally compressed and with flags for optional reads or creation, and opens bundled
 * resources. It also loads sounds and music, supplies compressors and decompressors, and removes
 * files or checks whether they exist.
 */
package com.ellelin.mobile.platform;

import com.ellelin.mobile.sound.Music;
import com.ellelin.mobile.sound.Sound;
import com.ellelin.mobile.utils.compress.Compressor;
import com.ellelin.mobile.utils.compress.Decompressor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public interface Io {
	DataInputStream openFileInput(String name, boolean compress, boolean optional);
	DataOutputStream openFileOutput(String name, boolean compress, boolean create);
	
	InputStream openResource(String name);
	
	Sound loadSound(String name);
	Music loadMusic(String name);
	
	Compressor createCompressor();
	Decompressor createDecompressor();
	
	void removeFile(String name);
	boolean fileExists(String name, boolean compress);
}
