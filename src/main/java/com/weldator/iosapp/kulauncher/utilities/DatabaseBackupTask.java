/*
 * Runs launcher data maintenance off the UI thread: backing up the app's database and shared_prefs
 * folders to external storage, restoring them from there, or wiping them for a reset.
 * doInBackground passes the string commands to performOperation, which stores the operation name
 * and optional argument in fields and returns 1 for success or 2 for failure. onPostExecute then
 * reads those fields on the UI thread to choose the toast, analytics event and launcher reload. A
 * second command suppresses all of that feedback.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.IconLoader;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.theme.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class DatabaseBackupTask extends AsyncTask{
	private Context context;
	private String operation = null;
	/**
	 * Optional second command; when non-null, onPostExecute shows nothing at all.
	 */
	private String argument = null;
	
	public DatabaseBackupTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected final Object doInBackground(Object[] cmds) {
		// The cast needs the caller to pass a real String[] as the argument array, e.g.
		// execute(new String[] {"backupDatabase"}); separate string arguments arrive as an
		// Object[] and would throw ClassCastException.
		String[] strCmds = (String[]) cmds;
		int status = performOperation(strCmds);
		// Restore state 1 is set here, on the worker thread, so it is already in place when
		// onPostExecute reloads the launcher.
		if (status == 1
				&& "restroeDatabase".equals(operation)) {
			Home home = LauncherApplication.getInstance().getHome();
			if (home != null) {
				home.setRestoreState(1);
			}
		}
		return status;
		
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		Home home = LauncherApplication.getInstance()
				.getHome();
		// Only results 1 and 2 produce feedback, and both need the Home activity as the toast
		// context.
		if (home != null && argument == null) {
			switch ((Integer) result) {
			case 1:
				if (operation.equals("backupDatabase")) {
					Toast.makeText(home,
							context.getResources().getString(R.string.backup_ok),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent("com.weldator.iosapp.kulauncher.activity.backup_updata");
					context.sendBroadcast(intent);
					MobclickAgent.onEvent(context, operation + "_ok");
				} else if (operation.equals("restroeDatabase") || operation.equals("defaultDatabase")) {
					MobclickAgent.onEvent(context, operation + "_ok");
					Toast.makeText(home,
							context.getResources().getString(R.string.restore_ok),
							Toast.LENGTH_SHORT).show();
					// A reset also lands here, because "defaultDatabase" returns 1 after wiping
					// the data.
					home.reloadLauncher(0);
				}
				break;
			case 2:
				if (operation.equals("backupDatabase")) {
					Toast.makeText(home,
							R.string.backup_error,
							Toast.LENGTH_SHORT).show();
				} else if (operation.equals("restroeDatabase") || operation.equals("defaultDatabase")) {
					Toast.makeText(home,
							R.string.restore_error,
							Toast.LENGTH_SHORT).show();
				}
				MobclickAgent.onEvent(context, operation + "_error");
				break;

			}
		}
	}
	
	private int performOperation(String... string) {
		try {
			operation = string[0];// 参数1：操作类型
			if (string.length > 1) {
				argument = string[1];
			}
			// 得到默认数据库路径
			File resouceDircetory = context.getDatabasePath(
					LauncherApplication.launcherType).getParentFile();
			// 再用获得到的数据库路径得到shared_prefs文件夹路径
			File preferencesDir = new File(resouceDircetory.getParent()
					+ "/shared_prefs");
			// The reset path returns 1 in every case; failed deletions or a failed marker-file
			// creation do not change the result.
			if (operation.equals("defaultDatabase")) {
				Home home = LauncherApplication.getInstance()
						.getHome();
				if (home != null) {
					home.setRestoreState(0);
					home.isResetting = true;
					ThemeManager pManager = ThemeManager.getInstance();
					if (pManager != null) {
						pManager.removePackage(pManager.context
								.getPackageName());
					}
					if (home.iconLoader != null) {
						IconLoader.clearDiskCache();
					}
				}

				// 在外部存储创建空的 default.db 文件
				File defaultDb = new File(Environment.getExternalStorageDirectory(),
						"weldator_ioslauncher/default.db");
				try {
					defaultDb.createNewFile();
				} catch (Exception e) {
					new StringBuilder("create defaultDB error == ").append(e);;
				}

				// Only direct children are deleted, so a subdirectory that still holds files
				// survives because File.delete fails on non-empty folders.
				clearDirectory(context.getFilesDir());
				clearDirectory(context.getCacheDir());
				clearDirectory(resouceDircetory);
				clearDirectory(preferencesDir);
				return 1;
			}
			// Backup and restore share this layout, with databases and shared_prefs subfolders
			// created here if absent. With empty backup folders, a restore therefore copies
			// nothing and still reports 1.
			File destinationDirectory = new File(
					Environment.getExternalStorageDirectory(),
					"weldator_ioslauncher");
			if (!destinationDirectory.exists()) {
				destinationDirectory.mkdirs();
			}
			File databaseDirectory = new File(
					Environment.getExternalStorageDirectory(),
					"weldator_ioslauncher/databases");
			if (!databaseDirectory.exists()) {
				databaseDirectory.mkdirs();
			}
			File preferDir = new File(
					Environment.getExternalStorageDirectory(),
					"weldator_ioslauncher/shared_prefs");
			if (!preferDir.exists()) {
				preferDir.mkdirs();
			}
			if (operation.equals("backupDatabase")) {
				boolean cpyDb = copyDirectory(resouceDircetory,
						databaseDirectory);
				// The && short-circuits, so preferences are copied only after the database copy
				// succeeded.
				boolean cpyPre = cpyDb && copyDirectory(preferencesDir, preferDir);
				if (cpyDb && cpyPre) {
					return 1;
				}
			} else if (operation.equals("restroeDatabase")) {
				// Restore overwrites same-named files in the app folders and keeps files that
				// exist only there.
				boolean cpyDb = copyDirectory(databaseDirectory,
						resouceDircetory);
				boolean cpyPre = cpyDb && copyDirectory(preferDir,
						preferencesDir);
				if (cpyDb && cpyPre) {
					return 1;
				}
			}
			// Reached when a copy fails or the operation name matches none of the three.
			return 2;
		} catch (Exception e) {
			new StringBuilder().append(operation).append("  error == ").append(e);;
			return 2;
		}
	}
	
	// 整个文件夹拷贝
	public static boolean copyDirectory(File sourceDir, File destinationDir) {
		// Copies only the top-level entries, and both folders must already be directories, else
		// false. Each entry is opened as a file, so a subdirectory entry returns false with
		// earlier files already copied. Existing targets are truncated and overwritten, and an
		// empty source yields true.
		try {
			if (sourceDir.isDirectory() && destinationDir.isDirectory()) {
				String[] files = sourceDir.list();
				if (files == null) {
					return false;
				}
				for (int i = 0; i < files.length; i++) {
					try {
						File sourceFile = new File(sourceDir, files[i]);
						File destinationFile = new File(destinationDir,
								files[i]);
						destinationFile.createNewFile();
						FileInputStream fin = new FileInputStream(sourceFile);
						FileChannel source = fin.getChannel();
						FileOutputStream fout;
						try {
							fout = new FileOutputStream(destinationFile);
						} catch (IOException e) {
							// Closes the input before rethrowing, so a failed output open leaves
							// no stream open.
							fin.close();
							throw e;
						}
						FileChannel destination = fout.getChannel();
						try {
							source.transferTo(0, source.size(), destination);
						} catch (IOException e) {
							new StringBuilder("fileCopy error == ").append(e);;
							throw e;
						}finally {
							if (source != null) {
								source.close();
							}
							fin.close();
							if (destination != null) {
								destination.close();
							}
							fout.close();
						}
					} catch (Exception e) {
						return false;
					}
				}
				return true;
			}
		} catch (Exception e) {
			new StringBuilder("directoryCopy error == ").append(e);;
		}
		return false;
	}
	
	// 删除文件夹中的文件
	private static void clearDirectory(File directory) {
		// Null, missing or non-directory arguments are ignored.
		if (directory != null) {
			if (directory.exists()) {
				if (directory.isDirectory()) {
					File[] childs = directory.listFiles();
					for (File f : childs) {
						f.delete();
					}
				}
			}
		}
	}
}
