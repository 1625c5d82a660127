/*
 * Ticks about once a minute to keep the home screen's live icons current, with
 * home.dynamicIconState remembering the last minute, day and date shown. Each run updates the
 * clock icon when the minute changes, the calendar icon when the day changes, reloads the icon of
 * item 3 after a date change, pushes the battery level and an unread count, then performs any
 * pending page refresh. It reposts itself on home.handler only while home is not stopped, so
 * resuming needs a fresh post; in floating mode it skips all work and just reposts every 60 s.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;

import com.weldator.iosapp.kulauncher.utilities.Util;

import java.util.Calendar;
import java.util.Vector;

final class HomePeriodicTask implements Runnable {
    final Home home;

    HomePeriodicTask(Home home) {
        this.home = home;
    }

    @Override
	public final void run() {
		if (home.isFinishing()) {
			return;
		}
		
		if (home.floatingMode.isEnabled()) {
			// only reschedule while floating mode is on
			if (!home.stopped) {
				home.handler.postDelayed(this, 60000);
			}
			return;
		}

        boolean update = false;

        // check if the minute has changed
        if (home.dynamicIconState.clockCount > 0) {
            int minute = home.getCurrentMinute();
            // A negative minute is skipped and lastMinute is kept, so the check is retried on the
            // next tick.
            if (minute >= 0 && minute != home.dynamicIconState.lastMinute) {
            	home.dynamicIconState.lastMinute = minute;
                home.updateDynamicIcon(1, minute);
                update = true;
            }
        }

        // check if the day has changed
        if (home.dynamicIconState.calendarCount > 0) {
            int day = home.getCurrentDay();
            if (day >= 0 && day != home.dynamicIconState.lastDay) {
            	home.dynamicIconState.lastDay = day;
                home.updateDynamicIcon(2, day);
                update = true;
            }
        }

        // check if the date has changed, so we can reload the icon of item 3
        if (home.dynamicIconState.trackDate) {
            Calendar now = Calendar.getInstance();
            // Math.abs makes a date moved back a day count as a change too; lastDate is stored at
            // midnight so only the day part is compared.
            if (Math.abs(Util.daysBetween(now.getTimeInMillis(), home.dynamicIconState.lastDate.getTimeInMillis())) > 0) {
                now.set(Calendar.HOUR_OF_DAY, 0);
                now.set(Calendar.MINUTE, 0);
                now.set(Calendar.SECOND, 0);
                now.set(Calendar.MILLISECOND, 0);
                home.dynamicIconState.lastDate = now;
                int pages = home.pageContainer.getChildCount();
                // Only children 1 through childCount - 2 are searched, leaving out the container's
                // first and last; the break reloads item 3 on the first page holding it.
                for (int i = 1; i < pages - 1; i++) {
                    final SpringBoardPage page = home.getPage(i);
                    AppInfo info = page.findApplication(3);
                    if (info != null) {
                        info.iconBitmap = home.iconLoader.getIcon(null, info,
                                new ComponentName(info.resolveTitle(), ""),
                                home.getPackageManager());
                        page.dirty();
                        break;
                    }
                }
                update = true;
            }
        }

        // update the battery icon
        if (home.dynamicIconState.trackBattery) {
            int batteryLevel = home.dynamicIconState.batteryLevel;
            // A negative battery level leaves the icon untouched.
            if (batteryLevel >= 0) {
                home.updateDynamicIcon(7, batteryLevel);
                update = true;
            }
        }

        // update the first app of type 8
        if (!home.skipUnreadCheck) {
        	Vector<AppInfo> allAppInfos = home.getAllApps(true, true);
        	for (AppInfo appInfo : allAppInfos) {
        		if (appInfo != null && appInfo.unreadCount == 8 && home.panelHelper != null) {
        			home.updateUnread(home.panelHelper.getCount(), appInfo);
        			break;
        		}
        	}
        }
        
        // While an ad window is shown or drawing is suspended, refreshPending stays set and is
        // tried again on the next tick.
        if (home.dynamicIconState.refreshPending && home.adWindow == null && !home.drawingSuspended) {
            home.dynamicIconState.refreshPending = false;
            home.refreshPages();
        }

		if (!home.stopped) {
			// again as the next minute starts, when the clocks' minute hands move on
			home.handler.postDelayed(this, 60000 - Calendar.getInstance().get(Calendar.SECOND) * 1000);
		}
		
		if (!home.stopped && update) {
            // The page container is redrawn once per run, only when some icon changed.
            home.pageContainer.postInvalidate();
        }
    }
}
