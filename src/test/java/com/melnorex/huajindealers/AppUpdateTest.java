/*
 * Tests the app update flow with a dealer saved. MainActivity checks the server on start and
 * offers version 1.1 in a CustomDialog, and the account tab's update row reports when nothing
 * newer exists. PackageInstallReceiver then launches a package that has just been installed.
 */
package com.melnorex.huajindealers;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorex.huajindealers.app.PackageInstallReceiver;
import com.melnorex.huajindealers.utils.CacheAppPath;
import com.melnorex.huajindealers.widget.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateTest extends ServerTestBase {

    private Application app;

    @Before
    public void loggedIn() {
        app = RuntimeEnvironment.getApplication();
        saveDealer("1");
    }

    @Test
    public void customersTabOffersTheNewerVersionAndInstallsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer appears only after the asynchronous version check, so the test waits until the
        // latest dialog is a CustomDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().contains("1.1"));

        // Accepting downloads the APK into CacheAppPath.CachePath as dealers-1.1.apk and then
        // starts the installer intent.
        dialog.findViewById(R.id.dialog_positive).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        File apk = new File(CacheAppPath.CachePath + "dealers-1.1.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        // The package-archive MIME type on a file URI makes the intent an install request, and a
        // nonzero length shows the download was written.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void accountTabSaysAVersionThatIsNotNewerIsTheLatest() throws Exception {
        // Setting the installed versionName to 1.1 before the activity is built makes the local
        // and remote versions equal, and isNewerVersion("1.1", "1.1") is false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(3).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.account_rl_update).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("版本已经是最新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedPackageIsStarted() {
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        // A launcher activity is registered for the other package so that the receiver can resolve
        // its launch intent.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);

        // The manifest's filter (with its package scheme) names the receiver; Robolectric's own
        // broadcast delivery drops data schemes, so the receiver is handed the broadcast here.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(PackageInstallReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new PackageInstallReceiver().onReceive(app, added);

        // The receiver starts the added package's launcher activity from the application context.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.other.Main", started.getComponent().getClassName());
    }
}
