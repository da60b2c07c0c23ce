/*
 * Helpers for files: a shared instance keeps a Context to find the cache directory, and there are
 * path-based stream save and load, plus static object serialization into app-private files.
 * saveInputStream writes only when the path is free and deletes the partial file after a read or
 * write error. loadInputStream returns null when the file is missing. WriteObject and readObject
 * take a bare file name resolved by openFileOutput and openFileInput, not a path.
 */
package dou.winscredit.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {
	private static FileManager manager;
	private Context context;

	public FileManager(Context context) {
		this.context = context;
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static FileManager getInitialize(Context context) {
		if (manager == null) {
			manager = new FileManager(context);
		}
		return manager;
	}

	/** 获取缓存目录 */
	public String getCacheDir() {
		return context.getCacheDir().getAbsolutePath();
	}

	/** 获取SD卡目录 */
	public String getSDDir() {
		// The returned directory ends with "/", so a file name can be appended directly.
		return Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 将路径中的 : 和 / 替换为 _，得到可用作文件名的字符串
	 */
	public String formatPath(String imgUrl) {
		return imgUrl.replace(":", "_").replace("/", "_");
	}

	/** 判断文件是否存在 */
	public boolean isExists(String imgUrl) {
		File f = new File(imgUrl);
		return f.exists();
	}

	/**
	 * 将输入流写入文件，文件已存在时不写
	 * 
	 * @param imgUrl
	 *            文件路径
	 * @param is
	 *            输入流
	 */
	public void saveInputStream(String imgUrl, InputStream is) {
		// An existing file, even a truncated one, is never overwritten. The input stream is not
		// closed here; the caller keeps ownership.
		if (!isExists(imgUrl)) {
			File f = new File(imgUrl);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(f);
				int size = 0;
				byte[] buf = new byte[1024];
				while ((size = is.read(buf)) != -1) {
					fos.write(buf, 0, size);
				}
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				f.delete();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获得文件输入流，文件不存在时返回 null
	 * 
	 * @param imgUrl
	 *            文件路径
	 */
	public InputStream loadInputStream(String imgUrl) {
		InputStream is = null;
		if (isExists(imgUrl)) {
			File f = new File(imgUrl);
			try {
				is = new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return is;
	}

	public static void WriteObject(Object object, Context context, String strFile) throws Exception {
		// MODE_PRIVATE replaces any existing file of that name, and a name containing a path
		// separator makes openFileOutput throw.
		FileOutputStream fos = context.openFileOutput(strFile, Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(object);
		oos.close();
		fos.close();
	}

	public static Object readObject(Context context, String strFile) throws Exception {
		Object object = new Object();
		// A missing file throws FileNotFoundException; the file stream is closed in finally even
		// when deserialization fails.
		FileInputStream fis = context.openFileInput(strFile);
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			object = ois.readObject();
			ois.close();
		} finally {
			fis.close();
		}
		return object;
	}

	/**
	 * Does nothing when the path is missing, and the result of delete is ignored.
	 */
	public static void delete(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}
}
