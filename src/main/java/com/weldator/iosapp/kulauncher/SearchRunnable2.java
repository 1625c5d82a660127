/*
 * Builds a new KeywordSearchTask on every run and executes it with the stored query.
 */
package com.weldator.iosapp.kulauncher;

final class SearchRunnable2 implements Runnable {
    final Home home;
    final String query;

    SearchRunnable2(Home home, String query) {
        this.home = home;
        this.query = query;
    }

    @Override
    public final void run() {
        Home.KeywordSearchTask task = home.new KeywordSearchTask(home);
        task.execute(query);
    }
}
