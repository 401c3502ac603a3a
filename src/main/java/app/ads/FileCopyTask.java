/*
 * Copies one file into a directory under the same file name using FileChannel transfers, and
 * reports success as a boolean. copyFile prepares the target directory and file, and transferFile
 * moves the bytes and closes both channels.
 */
package app.ads;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopyTask extends AsyncTask<String, Void, Boolean> {
	public static boolean copyFile(final String sourceFilepath, final String targetDirPath) {
		File sourceFile = new File(sourceFilepath);
		File targetDir = new File(targetDirPath);

		// Missing directories, parents included, are created first; an existing target file of the
		// same name is deleted and recreated empty.
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		File targetFilepath = new File(targetDir, sourceFile.getName());

		try {
			if (targetFilepath.exists()) {
				targetFilepath.delete();
			}
			targetFilepath.createNewFile();

			transferFile(sourceFile, targetFilepath);

			return true;
		} catch (IOException e) {
			// Any IOException, a missing source file included, is logged and turned into false;
			// the empty target created above may stay behind.
			Log.e("mypck", e.getMessage(), e);

			return false;
		}
	}

	public static void transferFile(final File sourceFile, File targetFilepath) throws IOException {
		// Opened outside try; if the output stream cannot be opened, finally still closes this
		// source channel.
		FileChannel sourceChannel = new FileInputStream(sourceFile).getChannel();
		FileChannel targetChannel = null;

		try {
			targetChannel = new FileOutputStream(targetFilepath).getChannel();
			// Copies from position 0 up to the source size read at this point; one transfer may
			// move less than asked, so it goes on from where the last one stopped.
			long size = sourceChannel.size(), done = 0, moved;
			while (done < size && (moved = sourceChannel.transferTo(done, size - done, targetChannel)) > 0) {
				done += moved;
			}
		} finally {
			if (sourceChannel != null) {
				sourceChannel.close();
			}
			if (targetChannel != null) {
				targetChannel.close();
			}
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {
		throw new AbstractMethodError();
	}
}
