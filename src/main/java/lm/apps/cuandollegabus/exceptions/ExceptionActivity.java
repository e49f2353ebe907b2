/*
 * Crash-report screen opened with a "STACKTRACE" string extra. On creation it binds its views and
 * builds one report string from the app version, the device build fields and that extra, then
 * shows an apology layout with buttons while the report text stays hidden. The buttons reveal the
 * text, close the screen, or hand the report to an email chooser. The report is built once into
 * stackTrace, and the text view, the email body and the file writer all read that field.
 */
package lm.apps.cuandollegabus.exceptions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

import lm.apps.cuandollegabus.R;

public class ExceptionActivity extends Activity implements View.OnClickListener {
    private Button seereport, cancelreport, sendreport;
    private TextView reporttext;
    private LinearLayout oopslyt;
    /**
     * Filled once by showErrorLayout and never rebuilt, so every path uses the same text.
     */
    private String stackTrace = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.bug_report_view);

        seereport = findViewById(R.id.see_error);
        cancelreport = findViewById(R.id.cancel_report);
        sendreport = findViewById(R.id.send_report);
        reporttext = findViewById(R.id.reportTextView);
        oopslyt = findViewById(R.id.oopslyt);

        // Must run after the findViewById calls above, because initControls uses every bound
        // field.
        showErrorLayout();

    }

    private void showErrorLayout() {
        try {
            stackTrace = getStackTrace();
        } catch (Exception e) {
            // Falling back to an empty string keeps setText and the email extra from receiving
            // null when the report cannot be built.
            stackTrace = "";
        }

        initControls();
    }

    private void initControls() {

        reporttext.setMovementMethod(ScrollingMovementMethod.getInstance());
        reporttext.setClickable(false);
        reporttext.setLongClickable(false);

        reporttext.setText(stackTrace);
        // INVISIBLE keeps the view's space in the layout, unlike GONE. The text appears only after
        // the see-error button is pressed.
        reporttext.setVisibility(View.INVISIBLE);

        seereport.setOnClickListener(this);
        cancelreport.setOnClickListener(this);
        sendreport.setOnClickListener(this);

        sendreport.setVisibility(View.VISIBLE);
        seereport.setVisibility(View.VISIBLE);

        //Show error text
        oopslyt.setVisibility(View.VISIBLE);
    }

    private String getStackTrace() {
        String versionName = getVersionName();
        StringBuilder reportText = new StringBuilder();
        // The version part is empty when getVersionName fails. For example, app name "Bus" with
        // version "1.2 (12)" gives "Bus 1.2 (12) has been crached...".
        reportText.append(getString(R.string.app_name)).append(" ").append(versionName).append(" has been crached. You can send the report to developers.\n\n");
        reportText.append("Package:").append(getPackageName()).append("\n");
        reportText.append("Model:").append(Build.MODEL).append("\n");
        reportText.append("Device:").append(Build.DEVICE).append("\n");
        reportText.append("Product:").append(Build.PRODUCT).append("\n");
        reportText.append("Manufacturer:").append(Build.MANUFACTURER).append("\n");
        reportText.append("Version:").append(Build.VERSION.RELEASE).append("\n");
        // If the intent has no such extra, StringBuilder appends the literal text "null".
        reportText.append(getIntent().getStringExtra("STACKTRACE")).append("\n");

        return reportText.toString();
    }

    private void writeToFile() {
        try {
            // Builds the folder path from the public Downloads directory, then an app-name folder,
            // then a "log" subfolder.
            String filesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name) + File.separator + "log";
            Date dateNow=new Date();
            // The name is the app name plus Date.toString() with spaces turned into underscores,
            // so calls in different seconds produce different files.
            String filename=getString(R.string.app_name)+"_"+dateNow.toString().replace(" ","_");
            File folder = new File(filesDirectory);
            if (!folder.exists()) {
                // mkdir creates only the last path segment and its result is not checked. Any
                // failure shows up as an exception from FileWriter and lands in the catch below.
                folder.mkdir();
            }
            File file = new File(folder, filename);
            FileWriter fos = new FileWriter(file);
            fos.write(stackTrace);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // For example, versionName "1.2" and versionCode 12 give "1.2 (12)". A lookup failure
            // leaves the empty string.
            versionName = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (Exception e) {
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.see_error) {
            // Swaps the apology layout for the report text and hides this button, since the text
            // cannot be hidden again.
            seereport.setVisibility(View.GONE);
            sendreport.setVisibility(View.VISIBLE);
            oopslyt.setVisibility(View.GONE);
            reporttext.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.cancel_report) {
            finish();
        } else if (v.getId() == R.id.send_report) {
            sendEmail();
        }
    }

    private void sendEmail() {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:" + "crash.reports@mail.example"));
        // Intent.setType clears the mailto data set just above, so the recipient comes only from
        // EXTRA_EMAIL.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash.reports@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Error]Cuando llega Bus");
        emailIntent.putExtra(Intent.EXTRA_TEXT, stackTrace);
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            // The screen closes only once the chooser has started. If no activity handles the
            // intent, the exception is swallowed and the screen stays open.
            finish();
        } catch (ActivityNotFoundException e) {
        }
    }
}
