/*
 * Shows the about screen: a disclaimer rendered from HTML with clickable links, and buttons that
 * open a social profile and a translation page. A menu item opens a dialog of open-source license
 * notices. ButterKnife.inject in onCreate connects the buttons to the two open methods through the
 * generated injector.
 */
package com.lanriza.saveit.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.lanriza.saveit.R;

import butterknife.ButterKnife;

import de.psdev.licensesdialog.LicensesDialog;

public class AboutAppActivity extends ActionBarActivity {

    public void openFacebookPage() {
        try {
            // Tries the app URI scheme first; if no activity handles it, startActivity throws and
            // the catch falls back to the web page.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + "100000000000000"));
            startActivity(i);
        } catch(Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + "example.page")));
        }
    }

    public void openTranslatePage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ackuna.com/translate-/example-media-downloader")));
        } catch(Exception e) {
            // Nothing we can do it
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run after setContentView, since injection looks the buttons up in the inflated
        // layout.
        ButterKnife.inject(this);

        TextView text = (TextView) findViewById(R.id.disclaimerText);
        text.setText(Html.fromHtml(getString(R.string.disclaimer_text)));
        // LinkMovementMethod is needed for links in the HTML text to respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_open_source_libraries) {
            showDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void showDialog() {
        new LicensesDialog.Builder(this).setNotices(R.raw.notices).setShowFullLicenseText(false)
                .setIncludeOwnLicense(false).build().show();
    }
}
