/*
 * Loads an app's label from the PackageManager and then asks the icon loader for its icon, as
 * tasks run on the shared executor. The singleton's home and executor fields are assigned from
 * outside, and home must be set before any task runs. UnwrappingFuture wraps such a task so that
 * get waits for the task and then for the icon future it returned.
 */
package com.weldator.iosapp.kulauncher.loader;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.weldator.iosapp.kulauncher.AppInfo;
import com.weldator.iosapp.kulauncher.Home;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class AppLabelLoader {
    private final static String TAG = AppLabelLoader.class.getName();
    private static AppLabelLoader INSTANCE = new AppLabelLoader();
    public Home home;
    public ExecutorService executor;
    private AppLabelLoader() {
    }
    public static AppLabelLoader getInstance() {
        return INSTANCE;
    }

    public final class LabelLoadTask implements Callable<Object> {
        private final AppInfo info;

        public LabelLoadTask(AppInfo info) {
            this.info = info;
        }

        private Future<?> loadLabel3() {
            // Locking on the AppInfo lets only one task at a time read and fill its title, so
            // concurrent tasks for the same app look the label up once.
            synchronized (info) {
                if (info.title == null) {
                    PackageManager pManager = home.getPackageManager();
                    try {
                        ComponentName componentName = new ComponentName(
                                info.getPackageName(),
                                info.getClassName());
                        ActivityInfo activityInfo = pManager.getActivityInfo(
                                componentName, 0);
                        info.title = activityInfo.loadLabel(pManager);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
            return home.iconLoader.requestIcon( info );
        }

        @Override
        public final Object call() throws Exception {
            return loadLabel3();
        }
    }

    public static final class UnwrappingFuture extends FutureTask<Object> {
        @SuppressWarnings("unchecked")
        public UnwrappingFuture(Callable callable) {
            super(callable);
        }

        @Override
        public final Object get() throws InterruptedException,
                ExecutionException {
            // The task's result is itself a future. A null one is returned as is; otherwise this
            // blocks on it too and returns its result. Only this untimed get unwraps.
            Future<?> actual = (Future<?>) super.get();
            return actual != null ? (Future<?>) actual.get() : actual;
        }
    }
}
