/*
 * Drives the app under Robolectric from its manifest launcher entry and checks the permission
 * screen that comes first: its labels and bar colours, the request for the five permissions in
 * POVOLENI, the stored permissions_granted flag, and the hand-off to MainActivity or
 * ConditionsActivity. Each test sets permission state on the application's shadow and the flag
 * through the default shared preferences before launching or before delivering a result, so it
 * controls both inputs the screen is checked against.
 */
package com.eltalor.kladno;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KladnoAppTest {

    /**
     * Order matters: assertArrayEquals checks the request in exactly this order, and the result
     * arrays are indexed by it, so index 3 is CALL_PHONE.
     */
    private static final String[] POVOLENI = {
            ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS, CALL_PHONE, READ_CONTACTS
    };

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as Android does: the activity that the manifest's launcher entry names. */
    private ActivityController<? extends Activity> spustit() throws Exception {
        // Returns null when the manifest has no launcher entry, which makes the next line throw
        // NullPointerException and fails the test.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Only builds the controller; callers choose setup() for the full lifecycle or create()
        // alone.
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the key the tests expect the permission screen to write; it gives false when the key
     * is absent, as on a first start.
     */
    private boolean priznak() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("permissions_granted", false);
    }

    /**
     * commit() writes synchronously, so the flag is stored before the next launch reads it.
     */
    private void ulozitPriznak() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("permissions_granted", true).commit();
    }

    /**
     * Fails unless the intent targets the expected class, then builds and fully sets up that
     * activity from the same intent.
     */
    private Activity otevrit(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void firstStartShowsMissingPermissionsOnBlackBars() throws Exception {
        Activity activity = spustit().setup().get();

        assertTrue(activity instanceof PermissionActivity);
        assertEquals("\u26a0\ufe0f   Poloha", text(activity, R.id.textPolohaNadpis));
        assertEquals("\u26a0\ufe0f   Ozn\u00e1men\u00ed", text(activity, R.id.textNotifikaceNadpis));
        assertEquals("\u26a0\ufe0f   Telefonn\u00ed hovory", text(activity, R.id.textVolaniNadpis));
        assertEquals("\u26a0\ufe0f   Kontakty", text(activity, R.id.textKontaktyNadpis));
        assertEquals("Ud\u011blit povolen\u00ed", text(activity, R.id.btnUdelitPovoleni));
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        assertEquals(Color.BLACK, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void locationIsTickedOnlyWithFineAndCoarse() throws Exception {
        // COARSE is left out on purpose: fine location alone must not tick the location row, while
        // the notification grant alone ticks its row.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, POST_NOTIFICATIONS);
        Activity activity = spustit().setup().get();

        assertEquals("\u26a0\ufe0f   Poloha", text(activity, R.id.textPolohaNadpis));
        assertEquals("\u2705   Ozn\u00e1men\u00ed", text(activity, R.id.textNotifikaceNadpis));
    }

    @Test
    public void fullGrantStoresFlagAndRelabelsButton() throws Exception {
        Activity activity = spustit().setup().get();
        ((Button) activity.findViewById(R.id.btnUdelitPovoleni)).performClick();

        // The click must have issued one request for all five permissions, in POVOLENI order.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(POVOLENI, request.requestedPermissions);

        // The shadow grant is set along with the result array so both views of permission state
        // agree; new int[] is all zeros, which equals PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(POVOLENI);
        int[] vysledky = new int[POVOLENI.length];
        activity.onRequestPermissionsResult(request.requestCode, POVOLENI, vysledky);

        assertTrue(priznak());
        assertEquals("Pokra\u010dovat", text(activity, R.id.btnUdelitPovoleni));
        // A full grant alone does not leave the screen; the user still has to press the relabelled
        // button.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedAnswerWarnsAndStoresNothing() throws Exception {
        Activity activity = spustit().setup().get();
        ((Button) activity.findViewById(R.id.btnUdelitPovoleni)).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        // Everything but CALL_PHONE is granted, matching the single denied entry at index 3 below.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, POST_NOTIFICATIONS, READ_CONTACTS);
        int[] vysledky = new int[POVOLENI.length];
        vysledky[3] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, POVOLENI, vysledky);

        assertEquals("Bez povolen\u00ed aplikace nemus\u00ed spr\u00e1vn\u011b fungovat.", ShadowToast.getTextOfLatestToast());
        // One denial keeps the flag unset, and each row is expected to reflect its own permission.
        assertFalse(priznak());
        assertEquals("\u26a0\ufe0f   Telefonn\u00ed hovory", text(activity, R.id.textVolaniNadpis));
        assertEquals("\u2705   Kontakty", text(activity, R.id.textKontaktyNadpis));
        assertEquals("Ud\u011blit povolen\u00ed", text(activity, R.id.btnUdelitPovoleni));
    }

    /** "Pokračovat" opens the main screen, whose web view loads the app's address. */
    @Test
    public void continueOpensMainScreenWithWebView() throws Exception {
        // Granting all five before launch makes the screen open already showing the continue
        // label, so the first click leaves it.
        shadowOf(app).grantPermissions(POVOLENI);
        Activity activity = spustit().setup().get();
        assertEquals("Pokra\u010dovat", text(activity, R.id.btnUdelitPovoleni));
        ((Button) activity.findViewById(R.id.btnUdelitPovoleni)).performClick();

        assertTrue(priznak());
        assertTrue(activity.isFinishing());
        Activity main = otevrit(shadowOf(activity).getNextStartedActivity(), MainActivity.class);
        WebView webView = main.findViewById(R.id.webView);
        // Must match WEB_URL in MainActivity.
        assertEquals("https://example.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(webView.getWebViewClient());
    }

    @Test
    public void laterStartSkipsScreenOnlyWhileAllAreGranted() throws Exception {
        ulozitPriznak();
        shadowOf(app).grantPermissions(POVOLENI);
        // Only create() is run: with the flag stored and all five granted, the screen is expected
        // to finish during creation and forward to MainActivity.
        Activity activity = spustit().create().get();
        assertTrue(activity.isFinishing());
        otevrit(shadowOf(activity).getNextStartedActivity(), MainActivity.class);

        // Revoking one permission while the flag stays stored must bring the screen back, so the
        // flag alone is not enough to skip it.
        shadowOf(app).denyPermissions(READ_CONTACTS);
        activity = spustit().setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("\u26a0\ufe0f   Kontakty", text(activity, R.id.textKontaktyNadpis));
    }

    @Test
    public void termsWordsOpenConditionsPage() throws Exception {
        Activity activity = spustit().setup().get();
        TextView textObchody = activity.findViewById(R.id.textObchodniPodminky);
        Spanned text = (Spanned) textObchody.getText();
        // Takes the first clickable span; the test throws if the text is not a Spanned or carries
        // no span.
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Zobrazit obchodn\u00ed podm\u00ednky",
                text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());

        // Clicking the span directly must start ConditionsActivity, which is expected to load
        // terms_link.
        span.onClick(textObchody);
        Activity conditions = otevrit(shadowOf(activity).getNextStartedActivity(), ConditionsActivity.class);
        WebView webView = conditions.findViewById(R.id.webViewConditions);
        assertEquals(app.getString(R.string.terms_link), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backDoesNothing() throws Exception {
        Activity activity = spustit().setup().get();
        // Back is expected to be swallowed, so the activity must not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fontScaleStaysOne() throws Exception {
        // A larger system font scale is set before launch; the activity's own configuration must
        // still report exactly 1.0, with zero tolerance.
        RuntimeEnvironment.setFontScale(1.5f);
        Activity activity = spustit().setup().get();
        assertEquals(1.0f, activity.getResources().getConfiguration().fontScale, 0f);
    }
}
