/*
 * Classifies a launchable app, given its package name and activity class name, as one of a fixed
 * set of app kinds (camera, dialer, mail, gallery, music and so on) or as one of this app's own
 * screens. Most checks are static and compare the pair against hard-coded {package, activity}
 * tables through containsComponent, or against literal names. Six instance checks (calendar,
 * dialer, gallery, mail, messaging, music) fall back to asking the PackageManager which system
 * apps handle a representative intent. They cache the answer in a field on first use, and a table
 * hit in the dialer, gallery, mail, messaging and music checks overwrites that cache, so the
 * outcome of later calls depends on the order of earlier ones. The remaining instance checks
 * recognise this app's own activities by comparing against the package name read in the
 * constructor.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.weldator.iosapp.kulauncher.utilities.AppConstants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Instance state is only the application context, this app's package name and lazily filled lookup
 * caches, so the caching checks must go through one shared matcher to avoid repeating
 * PackageManager queries; the static tables and static checks need no instance.
 */
public final class SystemAppMatcher {
    /**
     * Every row is {package name, fully qualified activity class name}, and containsComponent
     * requires both halves to be equal. The activity half may belong to a different namespace than
     * its package. Repeated rows, as found here, change nothing because the scan stops at the
     * first hit.
     */
    private static final String[][] CAMERA_APPS = { { "com.android.camera", "com.android.camera.CameraEntry" }, { "com.android.camera", "com.android.camera.Camera" }, { "com.android.camera", "com.android.camera.CameraLoading" }, { "com.sec.android.app.camera", "com.sec.android.app.camera.Camera" }, { "com.google.android.camera", "com.android.camera.Camera" }, { "com.lge.camera", "com.lge.camera.CameraApp" }, { "com.lge.camera", "com.lge.camera.CameraMain" }, { "com.android.lgecamera", "com.android.lgecamera.ArcCamera" }, { "com.android.lgecamera", "com.android.lgecamera.CameraLoading" }, { "com.sonyericsson.android.camera", "com.sonyericsson.android.camera.CameraActivity" }, { "com.sonyericsson.camera", "com.sonyericsson.camera.photo.Camera" }, { "com.motorola.Camera", "com.motorola.Camera.Camera" }, { "com.miui.camera", "com.miui.camera.Camera" }, { "com.mediatek.camera", "com.mediatek.camera.LaunchCamera" }, { "com.pantech.app.camera", "com.pantech.app.camera.Camera" }, { "com.arcsoft.camera", "com.arcsoft.camera.ArcCameraApp" }, { "com.android.gallery3d", "com.android.camera.CameraLauncher" }, { "com.sonyericsson.android.camera", "com.sonyericsson.android.camera.CameraActivity" }, { "com.google.android.GoogleCamera", "com.android.camera.CameraLauncher" } };
    private static final String[][] CONTACTS_APPS = { { "com.android.htccontacts", "com.android.htccontacts.ContactsTabActivity" }, { "com.android.htccontacts", "com.android.htccontacts.BrowseLayerCarouselActivity" }, { "com.android.contacts", "com.sec.android.app.contacts.PhoneBookTopMenuActivity" }, { "com.android.contacts", "com.sec.android.app.contacts.PhoneBookSplitTopMenuActivity" }, { "com.android.contacts", "com.sec.android.app.contacts.ContactsEntryActivity" }, { "com.android.contacts", "com.android.contacts.DialtactsContactsEntryActivity" }, { "com.android.contacts", "com.android.contacts.activities.ContactsFrontDoor" }, { "com.android.contacts", "com.android.contacts.activities.PeopleActivity" }, { "com.sonyericsson.android.socialphonebook", "com.sonyericsson.android.socialphonebook.LaunchActivity" }, { "com.sonyericsson.contacts", "com.sonyericsson.contacts.ContactTabActivity" }, { "com.motorola.blur.contacts", "com.motorola.blur.contacts.ViewIdentitiesFacetActivity" }, { "com.lenovo.ideafriend", "com.lenovo.ideafriend.alias.PeopleActivity" } };
    private static final String[][] CALCULATOR_APPS = { { "com.android.calculator2", "com.android.calculator2.Calculator" }, { "com.sec.android.app.calculator", "com.sec.android.app.calculator.Calculator" }, { "com.pantech.app.skyengcalculator", "com.pantech.app.skyengcalculator.SkyEngCalculator" }, { "com.weldator.iphonecalculator", "com.weldator.iphonecalculator.ConversationStarterActivity" }, { "com.sec.android.app.popupcalculator", "com.sec.android.app.popupcalculator.Calculator" } };
    private static final String[][] CLOCK_APPS = { { "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" }, { "com.android.alarmclock", "com.android.alarmclock.AlarmClock" }, { "com.android.deskclock", "com.android.deskclock.AlarmClock" }, { "com.android.deskclock", "com.android.deskclock.DeskClock" }, { "com.google.android.deskclock", "com.android.deskclock.DeskClock" }, { "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" }, { "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" }, { "com.lge.clock", "com.lge.clock.Clock" }, { "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm" }, { "zte.com.cn.alarmclock", "zte.com.cn.alarmclock.AlarmClock" }, { "com.lenovo.deskclock", "com.lenovo.clock.Clock" }, { "com.android.deskclock", "com.android.deskclock.DeskClockTabActivity" }, { "com.lenovo.deskclock", "com.lenovo.clock.Clock" }, { "com.lenovo.deskclock", "com.android.deskclock.ConversationStarterActivity" }, { "com.android.deskclock", "com.android.deskclock.ConversationStarterActivity" } };
    /**
     * A hit in this table is also cached by isDialer as the dialer component, replacing any value
     * found earlier by intent resolution.
     */
    private static final String[][] DIALER_APPS = { { "com.sec.android.app.dialertab", "com.sec.android.app.dialertab.DialerTabActivity" }, { "com.android.htcdialer", "com.android.htcdialer.Dialer" }, { "com.android.contacts", "com.android.contacts.DialtactsActivity" }, { "com.android.contacts", "com.android.contacts.activities.DialtactsActivity" }, { "com.android.contacts", "com.sec.android.app.contacts.DialerEntryActivity" }, { "com.android.phone", "com.android.phone.DialtactsContactsEntryActivity" }, { "com.motorola.dialer", "com.motorola.dialer.DialtactsContactsEntryActivity" }, { "com.lenovo.ideafriend", "com.lenovo.ideafriend.alias.DialtactsActivity" }, { "com.android.contacts", "com.android.contacts.activities.TwelveKeyDialer" }, { "com.android.dialer", "com.android.dialer.DialtactsActivity" }, { "com.android.contacts", "com.android.dialer.DialtactsActivity" } };
    /**
     * The only wildcard row in these tables is here: a second slot of "*" makes every activity of
     * that package count as mail.
     */
    private static final String[][] EMAIL_APPS = { { "com.android.email", "com.google.android.email" }, { "com.android.email", "com.android.email.activity.Welcome" }, { "com.google.android.email", "com.android.email.activity.Welcome" }, { "com.motorola.blur.email", "com.motorola.blur.email.mailbox.ViewFolderActivity" }, { "com.lge.email", "*" }, { "com.htc.android.mail", "com.htc.android.mail.MailListTab" }, { "com.lenovo.email", "com.android.email.activity.Welcome" } };
    /**
     * A hit here makes isMessaging cache the package; isSmsActivity keeps its own literal list,
     * which repeats these pairs, and does not consult this table.
     */
    private static final String[][] MESSAGING_APPS = { { "com.motorola.blur.messaging", "com.motorola.blur.messaging.MessagingActivity" }, { "com.lenovo.ideafriend", "com.lenovo.ideafriend.alias.MmsActivity" }, { "com.huawei.message", "com.huawei.hotalk.MainActivity" } };
    /**
     * A hit here is cached by isGallery as the gallery component, after which only that exact
     * component passes the fallback path.
     */
    private static final String[][] GALLERY_APPS = { { "arcsoft.android.arcmediagallery", "arcsoft.android.arcmediagallery.ArcPictureGallery" }, { "com.sonyericsson.album", "com.sonyericsson.album.MainActivity" }, { "com.miui.gallery", "com.miui.gallery.app.Gallery" }, { "com.android.gallery3d", "com.android.gallery3d.app.Gallery" }, { "com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery" }, { "com.google.android.gallery3d", "com.android.gallery3d.app.GalleryActivity" } };
    /**
     * A hit here makes isMusic cache the package, replacing whatever package intent resolution
     * found.
     */
    private static final String[][] MUSIC_APPS = { { "com.android.music", "com.android.music.list.activity.MpMainTabActivity" }, { "com.htc.music", "com.htc.music.browserlayer.MusicBrowserTabActivity" }, { "com.htc.music", "com.htc.music.HtcMusic" }, { "com.show.player", "com.show.player.PlayerActivity" }, { "com.cricket.shima.handset.android.v1.muvemusic", "com.cricket.shima.handset.android.v1.muvemusic.ui.activities.Home" }, { "com.lenovo.music", "com.lenovo.music.ui.LeAppLoadingActivity" }, { "com.miui.player", "com.miui.player.ui.MusicBrowserActivity" }, { "com.sec.android.app.music", "com.sec.android.app.music.MusicActionTabActivity" }, { "com.sonyericsson.music", "com.sonyericsson.music.MusicActivity" }, { "com.google.android.music", "com.android.music.activitymanagement.TopLevelActivity" }, { "com.sec.android.app.music", "com.samsung.musicplus.MusicMainActivity" } };
    private static final String[][] NOTES_APPS = { { "com.sec.android.app.memo", "com.sec.android.app.memo.Memo" }, { "com.sonyericsson.notes", "com.sonyericsson.notes.Notes" }, { "com.example.android.notepad", "com.example.android.notepad.NotesList" }, { "com.lge.memo", "com.lge.memo.MemoMain" }, { "com.miui.notes", "com.miui.notes.ui.NotesListActivity" }, { "com.pantech.app.notepad", "com.pantech.app.notepad.NoteMain" }, { "zte.com.cn.notepad", "zte.com.cn.notepad.NotesList" } };
    private static final String[][] SETTINGS_APPS = { { "com.android.settings", "com.android.settings.framework.activity.HtcSettings" }, { "com.android.settings", "com.android.settings.Settings" }, { "com.pantech.app.skysettings", "com.pantech.app.skysettings.SKYSettings" }, { "com.android.settings", "com.android.settings.MiuiSettings" }, { "com.android.settings", "com.android.settings.SettingsTabActivity" } };
    private static final String[][] STOCK_APPS = { { "com.htc.android.Stock", "com.htc.android.Stock.StockWidget" }, { "com.htc.stock", "com.htc.stock.ui.HomeActivity" } };
    private static final String[][] VIDEO_APPS = { { "com.htc.album", "com.htc.album.AllVideos" }, { "com.sec.android.app.videoplayer", "com.sec.android.app.videoplayer.activity.MainTab" }, { "com.sec.android.app.videoplayer", "com.sec.android.app.videoplayer.activity.VideoList" }, { "com.sktelecom.pmdevice.hoppin", "com.sktelecom.pmdevice.video.list.VideoListActivity" }, { "com.wise.movie_player", "com.wise.movie_player.movie_list" }, { "com.sonyericsson.video", "com.sonyericsson.video.browser.MainBrowserActivity" }, { "com.lge.videoplayer", "com.lge.videoplayer.VideoFileList_New" }, { "com.lge.media", "com.lge.media.LGEVideoList" }, { "com.pantech.app.video", "com.pantech.app.video.ui.playlist.VideoListActivity" }, { "arcsoft.android.arcmmp", "arcsoft.android.arcmmp.StartPage" }, { "com.lifevibes.lgevideoplayer", "com.lifevibes.lgevideoplayer.LGEVideoList" }, { "com.sonyericsson.video", "com.sonyericsson.video.browser.BrowserActivity" }, { "com.miui.video", "com.miui.video.HomeActivity" } };
    private static final String[][] WEATHER_APPS = { { "com.htc.Weather", "com.htc.Weather.WeatherActivity" }, { "com.weathernews.Weather", "com.weathernews.Weather.Startup" }, { "com.lge.sizechangable.weather", "com.lge.sizechangable.weather.activities.WeatherDetailsTabView" }, { "com.pantech.weather", "com.pantech.weather.app.WeatherListActivity" }, { "com.miui.weather2", "com.miui.weather2.ActivityWeatherCycle" }, { "sina.mobile.tianqitong", "com.sina.tianqitong.ui.main.Splash" }, { "com.weldator.iphoneweather", "com.weldator.iphoneweather.activity.ConversationStarterActivity" }, { "com.google.android.apps.genie.geniewidget", "com.google.android.apps.genie.geniewidget.activities.NewsActivity" } };
    /**
     * Package of the system calendar app: null until isCalendar first resolves it, then a package
     * name or "" when no matching handler exists, so the query runs at most once.
     */
    private String calendarPackage;
    /**
     * Application context taken from the Activity passed to the constructor, so the matcher keeps
     * no reference to that Activity; it is used only to reach the PackageManager and the package
     * name.
     */
    private Context context;
    /**
     * Cached "package/activity" string, the same format collectAppsWithComponents produces when
     * asked for components; "" means resolution found no single answer.
     */
    private String dialerComponent;
    /**
     * Cached "package/activity" of the gallery, set either by a GALLERY_APPS hit or by the first
     * non-video activity of imagePickerPackage that isGallery sees.
     */
    private String galleryComponent;
    /**
     * Package of the system handler for picking images, or "" when none has the com.android.
     * prefix or the one found is the excluded file explorer.
     */
    private String imagePickerPackage;
    /**
     * Package-only cache for isMail; activity names are not stored, so any activity of this
     * package matches later.
     */
    private String mailPackage;
    private String musicPackage;
    /**
     * This app's own package, compared by every self-screen check below.
     */
    private String selfPackageName;
    private String smsPackage;
    
    public SystemAppMatcher(final Activity context) {
        this.context = context.getApplicationContext();
        this.selfPackageName = this.context.getPackageName();
    }
    
    /**
     * Returns the first element that starts with "com.android.". HashSet iteration order is
     * unspecified, so with two such packages either may be returned. An empty set or no prefixed
     * entry gives "", which callers cache and which only an empty package argument could equal.
     */
    private static String pickAndroidPackage(final Set<String> set) {
        for (final String s : set) {
            if (s.startsWith("com.android.")) {
                return s;
            }
        }
        return "";
    }
    
    /**
     * Linear scan that stops at the first row matching both halves. Example: ("com.lge.email",
     * "AnyActivity") hits the wildcard row and returns true, while a listed package paired with an
     * unlisted activity returns false.
     */
    private static boolean containsComponent(final String s, final String s2, final String[][] array) {
        final int length = array.length;
        int n = 0;
        int n2;
        while (true) {
            // n2 doubles as the result flag: 1 on a match, 0 once the table is used up without
            // one.
            n2 = n;
            if (n >= length) {
                n2 = 0;
                break;
            }
            final String[] array2 = array[n];
            // The "*" test runs before the activity comparison, so a wildcard row matches whatever
            // activity name is passed, null included.
            if (array2[0].equals(s) && (array2[1].equals("*") || array2[1].equals(s2))) {
                n2 = 1;
                break;
            }
            ++n;
        }
        return n2 != 0;
    }
    
    /**
     * Collects package names only; several matching activities from one package collapse into one
     * set entry.
     */
    private void collectApps(final Set<String> set, final Intent intent) {
        this.collectAppsWithComponents(set, intent, false);
    }
    
    private void collectAppsWithComponents(final Set<String> set, final Intent intent, final boolean b) {
        // With flags 0 the query also returns activities outside the default category, drawn from
        // every installed app before the system filter below.
        final Iterator<ResolveInfo> iterator = this.context.getPackageManager().queryIntentActivities(intent, 0).iterator();
        while (iterator.hasNext()) {
            final ResolveInfo resolveInfo = iterator.next();
            // only system apps are collected
            if ((resolveInfo.activityInfo.applicationInfo.flags & 0x1) != 0x0) {
                if (b) {
                    // Joins package and activity with "/", matching how isDialer builds the string
                    // it compares against.
                    set.add(resolveInfo.activityInfo.applicationInfo.packageName + "/" + resolveInfo.activityInfo.name);
                }
                else {
                    set.add(resolveInfo.activityInfo.applicationInfo.packageName);
                }
            }
        }
    }
    
    /**
     * The uri may be null, as isMusic passes, which yields an intent that carries only the action.
     */
    private void collectAppsForAction(final Set<String> set, final String s, final Uri uri) {
        this.collectAppsWithComponents(set, new Intent(s, uri), false);
    }
    
    /**
     * Exact package comparison only; the activity is not consulted, and s must be non-null.
     */
    public static boolean isBrowserPackage(final String s) {
        return s.equals("com.android.browser") || s.equals("com.google.android.browser") || s.equals("com.lenovo.browser") || s.equals("com.sec.android.app.sbrowser") || s.equals("com.weldator.Safari") || s.equals("com.android.chrome");
    }
    
    public static boolean isCalculator(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.CALCULATOR_APPS);
    }
    
    /**
     * Resolves once, using an EDIT intent for the calendar event item MIME type. Only the package
     * is compared, so every activity of the resolved package counts as the calendar.
     */
    public final boolean isCalendar(final String s) {
        if (this.calendarPackage == null) {
            final HashSet<String> set = new HashSet<String>();
            final Intent intent = new Intent("android.intent.action.EDIT");
            intent.setType("vnd.android.cursor.item/event");
            this.collectApps(set, intent);
            this.calendarPackage = pickAndroidPackage(set);
        }
        return this.calendarPackage.equals(s);
    }
    
    public static boolean isCamera(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.CAMERA_APPS);
    }
    
    public static boolean isContacts(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.CONTACTS_APPS);
    }
    
    /**
     * A DIALER_APPS hit returns true and caches that component. Otherwise, the first time, the
     * DIAL intent is resolved to full components, and later calls need an exact "package/activity"
     * match with the cache.
     */
    public final boolean isDialer(final String dialerComponent, final String s) {
        boolean b = true;
        if (containsComponent(dialerComponent, s, SystemAppMatcher.DIALER_APPS)) {
            // Overwrites the cache even when resolution stored another component earlier, so a
            // later non-table call must match this hit instead.
            this.dialerComponent = dialerComponent + "/" + s;
        }
        else {
            if (this.dialerComponent == null) {
                final HashSet<String> set = new HashSet<String>();
                final Intent intent = new Intent("android.intent.action.DIAL", (Uri)null);
                // The tel: URI limits resolution to activities that accept phone-number data for
                // DIAL.
                intent.setData(Uri.parse("tel:+112341234"));
                this.collectAppsWithComponents(set, intent, true);
                // the dialer is only known when a single system activity handles the intent
                if (set.size() == 1) {
                    this.dialerComponent = set.iterator().next();
                }
                else {
                    // Caching "" with zero or several handlers stops the query from repeating.
                    // Because the compared string always contains "/", "" never matches, and every
                    // non-table component then returns false.
                    this.dialerComponent = "";
                }
            }
            // Example: with the cache holding "p/a", the call ("p", "a") builds "p/a" and returns
            // true, while ("p", "b") returns false.
            b = this.dialerComponent.equals(dialerComponent + "/" + s);
        }
        return b;
    }
    
    /**
     * A GALLERY_APPS hit returns true and caches the component. Otherwise, while nothing is
     * cached, the first non-video activity of the image-picker package claims the gallery slot.
     * After that, only an exact component match passes.
     */
    public final boolean isGallery(final String galleryComponent, final String s) {
        boolean b = true;
        if (containsComponent(galleryComponent, s, SystemAppMatcher.GALLERY_APPS)) {
            this.galleryComponent = galleryComponent + "/" + s;
        }
        else {
            if (this.galleryComponent == null) {
                // The picker package is resolved only while no gallery component is cached, and at
                // most once, because "" is cached as well.
                if (this.imagePickerPackage == null) {
                    final HashSet<String> set = new HashSet<String>();
                    final Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    this.collectApps(set, intent);
                    this.imagePickerPackage = pickAndroidPackage(set);
                    // The file explorer passes the com.android. prefix test but is excluded here;
                    // "" can match no real package, so the fallback then never claims a gallery.
                    if (this.imagePickerPackage.equals("com.android.fileexplorer")) {
                        this.imagePickerPackage = "";
                    }
                }
                // Example with picker "p": ("p", "p.VideoList") lowercases to text containing
                // "video" and returns false without caching, so a later ("p", "p.Main") still gets
                // cached as "p/p.Main" and returns true.
                if (!galleryComponent.equals(this.imagePickerPackage) || s.toLowerCase().contains("video")) {
                    b = false;
                    return b;
                }
                this.galleryComponent = galleryComponent + "/" + s;
            }
            else {
                // Once cached, whether by a table hit or by the picker path, only the identical
                // "package/activity" string returns true.
                b = this.galleryComponent.equals(galleryComponent + "/" + s);
            }
        }
        return b;
    }
    
    /**
     * Exact package comparison only; s must be non-null.
     */
    public static boolean isGmail(final String s) {
        return s.equals("com.google.android.gm");
    }
    
    /**
     * A table hit caches only the package. Otherwise the SENDTO handler resolved on the first call
     * is compared by package, and the activity argument is ignored.
     */
    public final boolean isMail(final String mailPackage, final String s) {
        if (containsComponent(mailPackage, s, SystemAppMatcher.EMAIL_APPS)) {
            this.mailPackage = mailPackage;
            return true;
        }
        if (this.mailPackage == null) {
            final HashSet<String> set = new HashSet<String>();
            // A mailto: URI limits resolution to activities that can compose mail.
            this.collectAppsForAction(set, "android.intent.action.SENDTO", Uri.parse("mailto:a@a.com"));
            set.remove("com.google.android.gm");
            this.mailPackage = pickAndroidPackage(set);
        }
        // After a table hit has stored one package, a different package with a non-table activity
        // returns false even when it handles SENDTO.
        return this.mailPackage.equals(mailPackage);
    }
    
    /**
     * Same test as isGoogleMapsActivity: both the package and the activity must equal the
     * literals.
     */
    public static boolean isGoogleMaps(final String s, final String s2) {
        return s.equals("com.google.android.apps.maps") && s2.equals("com.google.android.maps.MapsActivity");
    }
    
    /**
     * Package-only check; s must be non-null.
     */
    public static boolean isPlayStore(final String s) {
        return s.equals("com.android.vending");
    }
    
    /**
     * Same flow as isMail: a MESSAGING_APPS hit caches the package, otherwise the package resolved
     * for SENDTO is compared.
     */
    public final boolean isMessaging(final String smsPackage, final String s) {
        if (containsComponent(smsPackage, s, SystemAppMatcher.MESSAGING_APPS)) {
            this.smsPackage = smsPackage;
            return true;
        }
        if (this.smsPackage == null) {
            final HashSet<String> set = new HashSet<String>();
            // An smsto: URI limits resolution to activities that can send text messages.
            this.collectAppsForAction(set, "android.intent.action.SENDTO", Uri.parse("smsto:0"));
            this.smsPackage = pickAndroidPackage(set);
        }
        return this.smsPackage.equals(smsPackage);
    }
    
    public static boolean isNotes(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.NOTES_APPS);
    }
    
    /**
     * Same flow as isMail, with MUSIC_APPS and a music-player intent chosen by API level.
     */
    public final boolean isMusic(final String musicPackage, final String s) {
        if (containsComponent(musicPackage, s, SystemAppMatcher.MUSIC_APPS)) {
            this.musicPackage = musicPackage;
            return true;
        }
        if (this.musicPackage == null) {
            final HashSet<String> set = new HashSet<String>();
            // The MUSIC_PLAYER action is used from API level 8; older levels fall back to a VIEW
            // intent for audio.
            if (Build.VERSION.SDK_INT >= 8) {
                this.collectAppsForAction(set, "android.intent.action.MUSIC_PLAYER", null);
            }
            else {
                final Intent intent = new Intent("android.intent.action.VIEW", (Uri)null);
                // setDataAndType is needed because setData and setType each clear the other, and
                // the query needs both the file URI and the audio type.
                intent.setDataAndType(Uri.parse("file:///a.mp3"), "audio/*");
                this.collectApps(set, intent);
            }
            this.musicPackage = pickAndroidPackage(set);
        }
        return this.musicPackage.equals(musicPackage);
    }
    
    /**
     * Table check for system settings apps, unlike isSettingsActivity, which matches this app's
     * own settings screen.
     */
    public static boolean isSettings(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.SETTINGS_APPS);
    }
    
    /**
     * Null arguments give false. The package must be this app, and the activity matches by
     * substring, so any class name containing the fragment qualifies.
     */
    public final boolean isSettingsActivity(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.contains("SettingsActivity4Launcher");
    }
    
    public final boolean isNotificationManager(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.contains("notiman.MainActivity");
    }
    
    public final boolean isSingleHandActivity(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.contains("SingleHandActivity");
    }
    
    public final boolean isH5GameActivity(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.contains("H5GameActivity");
    }
    
    public final boolean isRecommendOrEmbedBrowser(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && (s2.contains("RecommendActivity") || s2.contains("EmbedBrowserActivity"));
    }
    
    public final boolean isShuffleActivity(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.contains("ShuffleMainActivity");
    }
    
    /**
     * Requires the exact class name, unlike the substring-based self checks around it.
     */
    public final boolean isGuideActivity(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.equals("com.weldator.iosapp.kulauncher.activity.GuideActivity");
    }
    
    public final boolean isThemeStoreActivity(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.equals("com.weldator.themestore.activity.ThemeActivity");
    }
    
    /**
     * True when s starts with any entry of AppConstants.ThemePackages.themePackages. A null array
     * or no matching prefix gives false, and s must be non-null whenever the array has entries.
     */
    public static boolean matchesExcludedPrefix(final String s) {
        final String[] themePackages = AppConstants.ThemePackages.themePackages;
        if (themePackages != null) {
            for (int length = themePackages.length, i = 0; i < length; ++i) {
                if (s.startsWith(themePackages[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Exact class-name match within this app's package; null arguments give false.
     */
    public final boolean isWallpaperStore(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.equals("cn.weldator.store.wallpaper.app.WallpaperStore");
    }
    
    /**
     * Substring match, so any activity of this app whose name contains the fragment passes.
     */
    public final boolean isAllAppsActivity(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.contains("allapps.AllAppsActivity");
    }
    
    /**
     * Exact class-name match within this app's package; null arguments give false.
     */
    public final boolean isSearchActivity(final String s, final String s2) {
        return s != null && s2 != null && s.equals(this.selfPackageName) && s2.equals("com.weldator.one.app.SearchActivity");
    }
    
    /**
     * Table checks like this and the two that follow keep no state and need non-null arguments
     * only when a row's package matches.
     */
    public static boolean isStock(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.STOCK_APPS);
    }
    
    public static boolean isVideo(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.VIDEO_APPS);
    }
    
    public static boolean isWeather(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.WEATHER_APPS);
    }
    
    /**
     * This and the three checks after it compare the package only and ignore any activity; s must
     * be non-null.
     */
    public static boolean isYouTube(final String s) {
        return s.equals("com.google.android.youtube");
    }
    
    public static boolean isFacebook(final String s) {
        return s.equals("com.facebook.katana");
    }
    
    public static boolean isTwitter(final String s) {
        return s.equals("com.twitter.android");
    }
    
    public static boolean isWhatsApp(final String s) {
        return s.equals("com.whatsapp");
    }
    
    /**
     * Accepts either of two activity names in the same package; both arguments must be non-null.
     */
    public static boolean isBaiduMap(final String s, final String s2) {
        return s.equals("com.baidu.BaiduMap") && s2.equals("com.baidu.BaiduMap.BaiduMap") || (s.equals("com.baidu.BaiduMap") && s2.equals("com.baidu.baidumaps.WelcomeScreen"));
    }
    
    public static boolean isGoogleMapsActivity(final String s, final String s2) {
        return s.equals("com.google.android.apps.maps") && s2.equals("com.google.android.maps.MapsActivity");
    }
    
    /**
     * Covers the two MESSAGING_APPS pairs plus five activities of com.android.mms, without
     * consulting the table or the smsPackage cache.
     */
    public static boolean isSmsActivity(final String s, final String s2) {
        return ("com.huawei.message".equals(s) && "com.huawei.hotalk.MainActivity".equals(s2)) || (s.equals("com.lenovo.ideafriend") && s2.equals("com.lenovo.ideafriend.alias.MmsActivity")) || (s.equals("com.android.mms") && s2.equals("com.android.mms.ui.ConversationStarterActivity")) || (s.equals("com.android.mms") && s2.equals("com.android.mms.ui.BootActivity")) || (s.equals("com.android.mms") && s2.equals("com.android.mms.ui.MmsTabActivity")) || (s.equals("com.android.mms") && s2.equals("com.android.mms.ui.ConversationComposer")) || (s.equals("com.android.mms") && s2.equals("com.android.mms.ui.ConversationList"));
    }
    
    /**
     * Exact pair check over four literal pairs, independent of the package-only lookup that
     * isCalendar caches.
     */
    public static boolean isCalendarApp(final String s, final String s2) {
        return (s.equals("com.lenovo.calendar") && s2.equals("com.lenovo.calendar.AllInOneActivity")) || (s.equals("com.android.calendar") && s2.equals("com.android.calendar.LaunchActivity")) || (s.equals("com.android.calendar") && s2.equals("com.android.calendar.AllInOneActivity")) || (s.equals("com.google.android.calendar") && s2.equals("com.android.calendar.AllInOneActivity"));
    }
    
    /**
     * Same scan as the other table checks, over CLOCK_APPS, which contains repeated rows.
     */
    public static boolean isClockApp(final String s, final String s2) {
        return containsComponent(s, s2, SystemAppMatcher.CLOCK_APPS);
    }
    
    /**
     * Exact package and activity pair; both arguments must be non-null.
     */
    public static boolean isQqSplash(final String s, final String s2) {
        return s.equals("com.tencent.mobileqq") && s2.equals("com.tencent.mobileqq.activity.SplashActivity");
    }
    
    /**
     * Accepts either of two exact package and activity pairs.
     */
    public static boolean isVoiceRecorder(final String s, final String s2) {
        return (s.equals("com.android.soundrecorder") && s2.equals("com.android.soundrecorder.SoundRecorder")) || (s.equals("com.sec.android.app.voicerecorder") && s2.equals("com.sec.android.app.voicerecorder.VoiceRecorderMainActivity"));
    }
    
    /**
     * In the first pair the activity's namespace differs from its package, so both literals must
     * match exactly as written.
     */
    public static boolean isCompass(final String s, final String s2) {
        return (s.equals("com.weldator.compass") && s2.equals("com.weldator.iphonecompass.ConversationStarterActivity")) || (s.equals("com.miui.compass") && s2.equals("com.miui.compass.CompassActivity"));
    }
    
    /**
     * Accepts any of three exact package and activity pairs.
     */
    public static boolean isFmRadio(final String s, final String s2) {
        return (s.equals("com.lenovo.fm") && s2.equals("com.lenovo.fm.RadioActivity")) || (s.equals("com.miui.fmradio") && s2.equals("com.miui.fmradio.FmRadioActivity")) || (s.equals("com.mediatek.FMRadio") && s2.equals("com.mediatek.FMRadio.FMRadioActivity"));
    }
    
    /**
     * The second pair accepts an activity inside com.android.systemui.
     */
    public static boolean isFlashlight(final String s, final String s2) {
        return (s.equals("com.lenovo.lenovohdllight") && s2.equals("com.lenovo.lenovohdllight.LenovoHdlLight")) || (s.equals("com.android.systemui") && s2.equals("com.android.systemui.TorchActivity"));
    }
    
    /**
     * Single exact package and activity pair.
     */
    public static boolean isTetherSettings(final String s, final String s2) {
        return s.equals("com.lenovo.android.settings.tether") && s2.equals("com.lenovo.android.settings.tether.TetherSettings");
    }
    
    /**
     * Accepts any of three exact pairs; in the last one the activity namespace differs from the
     * package.
     */
    public static boolean isSearchApp(final String s, final String s2) {
        return (s.equals("com.lenovo.lenovosearch") && s2.equals("com.lenovo.lenovosearch.SearchActivity")) || (s.equals("com.android.quicksearchbox") && s2.equals("com.android.quicksearchbox.SearchActivity")) || (s.equals("com.baidu.searchbox_samsung") && s2.equals("com.baidu.searchbox.SearchActivity"));
    }
    
    /**
     * Single exact package and activity pair.
     */
    public static boolean isWeChat(final String s, final String s2) {
        return s.equals("com.tencent.mm") && s2.equals("com.tencent.mm.ui.LauncherUI");
    }
    
    /**
     * Package-only check; s must be non-null.
     */
    public static boolean isWeibo(final String s) {
        return s.equals("com.sina.weibo");
    }
    
    /**
     * Applies to a caller-supplied flags value the same lowest-bit test that
     * collectAppsWithComponents uses to keep only system apps.
     */
    public static boolean isSystemFlagSet(final int n) {
        return (n & 0x1) != 0x0;
    }
}
