/*
 * Gates entry to MainActivity behind a set of runtime permissions: fine and coarse location, phone
 * calls, contacts and, on Android 13 and later, notifications. On create it jumps straight to
 * MainActivity when a stored preference flag is set and every permission is still granted right
 * now. Otherwise it shows a checklist whose labels and button text are refreshed on each resume
 * and after each permission result. Tapping the button either launches MainActivity, when all are
 * granted, or asks the system for the whole set. The flag is written only after a check or a
 * result finds everything granted, and it is always read together with a fresh check.
 */
package com.eltalor.kladno;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Tags the request made in zkontrolujOpravneni so that onRequestPermissionsResult ignores
     * results carrying any other request code.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * These views are assigned in onCreate only when the checklist is shown, and
     * aktualizujStavOpravneni relies on them being non-null.
     */
    private Button buttonAgree;
    private TextView textPolohaNadpis;
    private TextView textNotifikaceNadpis;
    private TextView textVolaniNadpis;


    // Keep the font scale fixed at 1.0 regardless of the system setting.
    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        // When the scale is already 1.0, the incoming context is used as is and no extra
        // configuration context is created.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            Context context = newBase.createConfigurationContext(config);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves before any view is inflated; calling finish() inside onCreate makes the framework
        // skip onResume, so aktualizujStavOpravneni never runs against the null view fields.
        if (uzBylaPovoleniUdelena()) {
            spustitHlavniAplikaci();
            return;
        }
        setContentView(R.layout.activity_permission);

        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);
        // On Android 11 and later, clearing both light-appearance bits makes the bar icons draw in
        // the light style over the black bars; older versions get layout flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            controller.setSystemBarsAppearance(
                    0,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                            | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            );
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
        }
        buttonAgree = findViewById(R.id.btnUdelitPovoleni);
        buttonAgree.setOnClickListener(v -> zkontrolujOpravneni());

        textPolohaNadpis = findViewById(R.id.textPolohaNadpis);
        textNotifikaceNadpis = findViewById(R.id.textNotifikaceNadpis);
        textVolaniNadpis = findViewById(R.id.textVolaniNadpis);

        TextView textObchody = findViewById(R.id.textObchodniPodminky);
        String text = "\u2728 Zobrazit obchodn\u00ed podm\u00ednky \u2728";
        SpannableString ss = new SpannableString(text);

        // The range from 2 to length - 2 leaves out the escaped symbol and its space at each end,
        // so only the middle phrase is clickable and styled.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PermissionActivity.this, ConditionsActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the theme's link colour with a fixed one and forces the underline on.
                ds.setColor(Color.parseColor("#FFD700"));
                ds.setUnderlineText(true);
            }
        }, 2, text.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textObchody.setText(ss);
        // Without LinkMovementMethod the TextView would still draw the span but would not deliver
        // taps to onClick.
        textObchody.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from system settings or
        // ConditionsActivity, so the labels reflect grants that were changed elsewhere.
        aktualizujStavOpravneni();
    }

    private void zkontrolujOpravneni() {
        String[] povoleni;
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so it is requested only
        // there. This list must stay in step with the checks in aktualizujStavOpravneni and
        // vsechnaOpravneniJsouUdelena.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            povoleni = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS
            };
        } else {
            povoleni = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CONTACTS
            };
        }

        boolean vsechnyUdelena = true;
        // Stops at the first missing permission, since a single denial is enough to send the whole
        // array to the system.
        for (String p : povoleni) {
            if (ContextCompat.checkSelfPermission(this, p)
                    != PackageManager.PERMISSION_GRANTED) {
                vsechnyUdelena = false;
                break;
            }
        }

        if (vsechnyUdelena) {
            ulozitPriznakPovoleni();
            spustitHlavniAplikaci();
        } else {
            // The full array is passed even when some entries are already granted; those come back
            // as granted in the result.
            ActivityCompat.requestPermissions(this, povoleni, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After a full grant the activity stays open: the flag is saved and the button switches to
        // continue_text. The next tap then goes through zkontrolujOpravneni, which launches
        // MainActivity.
        if (requestCode == REQUEST_CODE) {
            boolean vsechnaUdelena = true;
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    vsechnaUdelena = false;
                    break;
                }
            }

            if (vsechnaUdelena) {
                ulozitPriznakPovoleni();
            } else {
                Toast.makeText(this,
                                "Bez povolen\u00ed aplikace nemus\u00ed spr\u00e1vn\u011b fungovat.",
                                Toast.LENGTH_LONG)
                        .show();
            }

            aktualizujStavOpravneni();
        }
    }

    private void aktualizujStavOpravneni() {
        boolean polohaPovolena = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean polohaCoarse = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean volatelny = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;

        boolean notifikacePovolena;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notifikacePovolena = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below Android 13 there is no notification permission to ask for, so it counts as
            // granted.
            notifikacePovolena = true;
        }

        // The location label shows the check mark only when fine and coarse are both granted; for
        // example, fine granted with coarse denied gives the warning symbol.
        textPolohaNadpis.setText((polohaPovolena && polohaCoarse ? "\u2705   " : "\u26a0\ufe0f   ")
                + getString(R.string.location_permission_title_plain));
        textNotifikaceNadpis.setText((notifikacePovolena ? "\u2705   " : "\u26a0\ufe0f   ")
                + getString(R.string.notification_permission_title_plain));
        textVolaniNadpis.setText((volatelny ? "\u2705   " : "\u26a0\ufe0f   ")
                + getString(R.string.call_permission_title_plain));

        boolean povoleniKontaktu = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        // This label is looked up on each refresh instead of being held in a field like the other
        // three.
        TextView textKontakty = findViewById(R.id.textKontaktyNadpis);
        textKontakty.setText((povoleniKontaktu ? "\u2705   " : "\u26a0\ufe0f   ")
                + getString(R.string.contacts_permission_title_plain));

        // The same five conditions as in vsechnaOpravneniJsouUdelena decide the button text.
        if (polohaPovolena && polohaCoarse && volatelny && notifikacePovolena && povoleniKontaktu) {
            buttonAgree.setText(getString(R.string.continue_text));
            buttonAgree.setEnabled(true);
        } else {
            buttonAgree.setText(getString(R.string.grant_permissions));
        }
    }

    private void spustitHlavniAplikaci() {
        Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
        startActivity(intent);
        // finish() takes this screen off the back stack, so leaving MainActivity does not land
        // back here.
        finish();
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    private boolean uzBylaPovoleniUdelena() {
        boolean flag = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean("permissions_granted", false);
        // The stored flag alone is not enough: a permission revoked later in system settings makes
        // this false, and the checklist is shown again.
        return flag && vsechnaOpravneniJsouUdelena();
    }

    private void ulozitPriznakPovoleni() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // apply() writes to disk asynchronously, but the in-memory value is visible to later reads
        // straight away.
        sp.edit().putBoolean("permissions_granted", true).apply();
    }

    private boolean vsechnaOpravneniJsouUdelena() {
        boolean polohaPovolena = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean polohaCoarse = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean volatelny = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        // The short-circuit skips the notification check below Android 13, matching the rule in
        // aktualizujStavOpravneni.
        boolean notifikacePovolena = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        boolean povoleniKontaktu = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        return polohaPovolena
                && polohaCoarse
                && volatelny
                && notifikacePovolena
                && povoleniKontaktu;
    }
}
