/*
 * Copies one file to another through NIO channels. It moves at most the chunk size per transferTo
 * call and loops until the input size read at the start has been written. The command-line entry
 * point copies args[0] to args[1].
 */
package ro.ixsanix.timeflow.gef.xml.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

	public static void copyFile(final File in, final File out)
			throws IOException {
		final FileChannel inChannel = new FileInputStream(in).getChannel();
		final FileChannel outChannel = new FileOutputStream(out).getChannel();
		try {
			// transfer at most 64Mb - 32Kb at a time
			final int maxCount = (64 * 1024 * 1024) - (32 * 1024);
			final long size = inChannel.size();
			long position = 0;
			long t;
			// transferTo may move fewer bytes than asked, so position advances by the count
			// actually returned; e.g. a 100 MB file needs at least two calls.
			while (position < size) {
				t = inChannel.transferTo(position, maxCount, outChannel);
				position += t;
			}
		} catch (final IOException e) {
			throw e;
		} finally {
			if (inChannel != null) {
				inChannel.close();
			}
			if (outChannel != null) {
				outChannel.close();
			}
		}
	}

	public static void main(final String[] args) throws IOException {
		copyFile(new File(args[0]), new File(args[1]));
	}
}
