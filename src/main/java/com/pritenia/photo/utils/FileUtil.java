package com.pritenia.photo.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class FileUtil {
	/**
	 * Drops the directory part, then everything from the first dot, so "/a/b/photo.edit.jpg" gives
	 * "photo". A null path gives null.
	 */
	public static String getBaseName(String path) {
		if (path == null) {
			return null;
		}

		if (path.contains("/")) {
			path = path.substring(path.lastIndexOf("/") + 1);
		}

		if (path.contains(".")) {
			path = path.substring(0, path.indexOf("."));
		}

		return path;
	}
	
	/**
	 * The context must be an Activity. A failed cast, a missing column, an empty cursor or any
	 * query error all end in null.
	 */
	public static String getPathFromUri(Context context, Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };
		String result = null;

		Cursor cursor = null;
		try {
			cursor = ((Activity) context).managedQuery(uri, projection, null, null, null);

			if (cursor == null) {
				// Do nothing
			} else {
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				if (columnIndex != -1) {
					try {
						result = cursor.getString(columnIndex);
					} catch (Exception e) {
						// Do nothing
					}
				}
			}
		} catch (Exception e) {
			// Do nothing
		}
		return result;

	}
	
	public static boolean isSavedFileExists(String savePath,String fileName,SaveType saveType) {
		String fileType = "";
		if (saveType == SaveType.SAVE_TYPE_PNG) {
			fileType = ".png";
		} else if (saveType == SaveType.SAVE_TYPE_JPG) {
			fileType = ".jpg";
		}
		// The parts are joined with no separator, so savePath must end with one: "/sdcard/out/" +
		// "img" + ".png". Any other SaveType adds no extension.
		String filePath = savePath + fileName + fileType;
		File file = new File(filePath);
		return file.exists();
	}
	
	public static boolean deleteFileByPath(String path){
		return deleteRecursively(new File(path));
	}
	
	/**
	 * Returns false only when the path does not exist. Otherwise it returns true, whether or not
	 * each delete worked. Children go before their directory because File.delete cannot remove a
	 * non-empty directory.
	 */
	public static boolean deleteRecursively(File f) {
		if (!f.exists()) {
			return false;
		}

		// now it's file
		if (f.isFile()) {
			f.delete();
			return true;
		}

		// it's directory
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			// empty dir.
			if (files == null || files.length == 0) {
				f.delete();
				return true;
			}

			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}

			f.delete();
		}
		return true;
	}
	
    /**
     * Delete a folder asynchronous.
     *
     * @param path file to delete
     */
    public static void deleteFileAsync(String path) {
        // Runs on an AsyncTask, so the caller gets no result and the path may still exist when
        // this returns.
        new DeleteFileTask().execute(path);
    }

    /**
     * Delete a folder.
     *
     * @param path file to delete
     */
    public static void deleteFolder(String path) {
        deleteDirectoryContents(path);
    }
	
    static class DeleteFileTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... paths) {
			return deletePath(paths);
		}
    	
        protected Void deletePath(String... paths) {
            deleteDirectoryContents(paths[0]);
            return null;
        }
    }
    
	/**
	 * 删除目录下的文件及目录本身
	 * 
	 * @param path 目录路径
	 */
	public static boolean deleteDirectoryContents(String path) {
		// Returns false only when the path is missing. Any exception, such as listFiles returning
		// null for a plain file, is logged and still gives true.
		try {
	    	File file = new File(path);
	    	if(!file.exists()) {
	    		return false;
	    	}
	    	File files[] = file.listFiles();
	    	for(File f : files) {
	    		f.delete();
	    	}
	    	file.delete(); 
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return true;
	}

    /**
     * Sanitize filename by removing non-permitted characters from string, applying fallback if
     * required.
     *
     * @param s String to sanitize.
     * @return The new string.
     */
    public static String sanitizeFileName(String s) {
        // Removes : space / \ * ? " < > |, so "a:b c?.jpg" becomes "abc.jpg". An empty result
        // becomes the literal text "null", never "".
        s = s.replaceAll("[: /\\*?\"<>|]*", "");
        return "".equals(s) ? "null" : s;
    }
    
	/**
	 *
	 * 获取url中文件名
	 * @param url 链接url
	 * @return 文件名
	 */
	public static String getFileNameFromUrl(String url) {
    	if(TextUtils.isEmpty(url)) {
    		return null;
    	}
        final int questionMarkIndex = url.lastIndexOf('?');
        final int lastSlashIndex = url.lastIndexOf("/");

        final String filename = questionMarkIndex > 0 && lastSlashIndex >= questionMarkIndex
                ? UUID.randomUUID().toString()
                : url.substring(lastSlashIndex + 1, questionMarkIndex < 0 ? url.length() : questionMarkIndex);

        return filename;
	}

	/**
	 * 获取文件扩展名
	 * @param filename 文件名
	 * @return 文件扩展名
	 */
	public static String getFileExtension(String filename) {
		if(TextUtils.isEmpty(filename)) {
			return null;
		}
		int lastDotIndex = filename.lastIndexOf('.');
		// "a.tar.gz" gives "gz", a name with no dot gives "unknown", and a trailing dot gives "".
		return lastDotIndex < 0 ? "unknown" : filename.substring(lastDotIndex + 1);
	}


	/**
	 * Checks if file or folder at path exists.
	 *
	 * @param path file or folder to check for
	 * @return True if file exists.
	 */
	public static boolean isPathExists(final String path) {
		return !TextUtils.isEmpty(path)  && (new File(path)).exists();
	}

	/**
	 * 读取文件二进制数据部分
	 * @param path
	 * @param offset
	 * @param length
	 * @return
	 */
	public static byte[] readFileBytes(String path, int offset, int length) {
		if (path == null ) {
			return null;
		}

		/**
		 * Using File to get file length
		 * Check file is existed or not
		 **/
		File file = new File(path);
		if (file.exists() == false) {
			return null;
		}

		/**
		 * Check read length
		 **/
		if (length == -1) {
			// -1 means the whole file length, so with any offset above 0 the bounds check below
			// rejects it.
			length = (int) file.length();
		}

		/**
		 * Check offset and length
		 **/
		if (offset < 0) {
			return null;
		}

		if ( length <= 0) {
			return null;
		}

		// For example, offset 10 with length 20 needs a file of at least 30 bytes.
		if (offset + length > (int) file.length()) {
			return null;
		}


		byte[] bytes = null;
		try {
			RandomAccessFile rf = new RandomAccessFile(path, "r");
			bytes = new byte[length];
			rf.seek(offset);
			rf.readFully(bytes);
			rf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;
	}
	
	public static String readTextFile(String file) {
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = br.readLine()) != null) {
				// Every line, the last included, gets CRLF. The final trim strips the trailing one
				// along with any outer whitespace. A missing file gives "".
				builder.append(line + "\r\n");
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.toString().trim();
	}

	public static void writeTextFile(String file, String str, boolean addOn) {
		FileWriter fw = null;
		try {
			// With addOn true, text is appended; with false, the file is truncated. Errors are
			// only logged.
			fw = new FileWriter(file, addOn);

			fw.write(str);
			fw.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static boolean writeInternalFileDefault(Context context, String fileName, String string) {
		return writeInternalFile(context,fileName,string,"UTF-8");
	}

	/**
	 * Writes to app-private storage in MODE_PRIVATE, replacing any earlier content. A null string
	 * returns false and leaves the file untouched.
	 */
	public static boolean writeInternalFile(Context context, String fileName, String string, String code) {
		if (string == null) {
			return false;
		}
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			fos.write(string.getBytes(code));
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	public static boolean writeExternalFileDefault(String path, String string ) {
		return writeExternalFile(path,string,"UTF-8");
	}

    /**
     * Write a string to a file. Also include file creation in case that file isn't there. If the
     * Folder at path isn't empty its content will be deleted
     *
     * @param path   file path
     * @param string String data to write
     */
    public static boolean writeExternalFile(String path, String string, String charset ) {
        String mExternalStorageState = Environment.getExternalStorageState();
        // Nothing is written unless external storage is mounted; otherwise it returns false.
        if (mExternalStorageState.equals(Environment.MEDIA_MOUNTED)) {

            if (string == null) {
                return false;
            }
            try {
                File file = new File(path);
                // A directory at the target path is removed first, folder included, so that
                // FileOutputStream can create a file there.
                if (file.isDirectory()) {
                    deleteChildrenOf(file);
                }

                FileOutputStream fos = new FileOutputStream(file);

                fos.write(string.getBytes(charset));
                fos.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    /**
     * Delete the children of a folder. This function is used for folder path reference.
     *
     * @param file folder path
     * @return boolean, true if files deleted
     */
    public static boolean deleteChildrenOf(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteChildrenOf(f);
                } else {
                    f.delete();
                }
            }
        }
        file.delete();
        return true;
    }
    
    
    
    
	
	/**
	 * dateMark is in the same epoch milliseconds as lastModified. Subdirectories are handled first
	 * so they may be empty by the time they are checked. The count includes deletions inside them.
	 * A failed delete of a file falls back to deleteFolder and is not counted; a directory that
	 * still holds newer files is kept.
	 */
	public static int deleteOldFiles(File file,long dateMark) {
		int deletedFiles = 0;
		if (file!= null && file.isDirectory()){
			try {
				for (File child:file.listFiles()){
					if (child.isDirectory()){
						deletedFiles += deleteOldFiles(child, dateMark);
					}
					if (child.lastModified() < dateMark){
						if (child.delete()){
							deletedFiles ++;
						} else if (!child.isDirectory()) {
							FileUtil.deleteFolder(child.getAbsolutePath());
						}
					}
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	public static int deleteOldFilesFiltered(File file, long dateMark, FilenameFilter fileNameFilter) {
		int deletedFiles = 0;
		if (file != null && file.isDirectory()) {
			try {
				// The filter applies only to direct children. Nested directories go through the
				// unfiltered deleteOldFiles.
				for (File child : file.listFiles(fileNameFilter)) {
					if (child.isDirectory()) {
						deletedFiles += deleteOldFiles(child, dateMark);
					}
					if (child.lastModified() < dateMark) {
						if (child.delete()) {
							deletedFiles++;
						} else if (!child.isDirectory()) {
							FileUtil.deleteFileAsync(child.getAbsolutePath());
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	
	/**
	 * Byte total of all files below, plus the length reported for each subdirectory entry. Null or
	 * a non-directory gives 0.
	 */
	public static long getDirectorySize(File file) {
		if (file == null) {
			return 0;
		}
		if (!file.isDirectory()) {
			return 0;
		}

		long dirSize = 0;

		for (File fileChild : file.listFiles()) {
			if (fileChild.isFile()) {
				dirSize += fileChild.length();
			} else if (fileChild.isDirectory()) {
				dirSize += fileChild.length();
				dirSize += getDirectorySize(fileChild);
			}
		}

		return dirSize;
	}
	
	public enum SaveType {
		SAVE_TYPE_PNG, SAVE_TYPE_JPG
	}

}
