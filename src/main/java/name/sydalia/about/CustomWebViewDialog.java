/*
 * Shows an alert dialog with a WebView that renders the bundled changeLog.html asset as a
 * template. newInstance stores an accent colour and HTML content in the fragment arguments.
 * onCreateDialog reads them back and fills the template's placeholders with a fixed style, the
 * content, and link colours derived from the accent. If reading or filling fails, a short error
 * page is shown instead.
 */
package name.sydalia.about;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import name.sydalia.habit.R;

public class CustomWebViewDialog extends DialogFragment {

    /**
     * Android restores fragment arguments when it re-creates the fragment, so the values go in the
     * Bundle, and onCreateDialog reads them back under the same keys.
     */
    public static CustomWebViewDialog newInstance(
        int accentColor,
        String content
    ) {
        CustomWebViewDialog dialog = new CustomWebViewDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("accentColor", accentColor);
        arguments.putString("content", content);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view;
        try {
            view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.dialog_web_view, null);
        } catch (InflateException exception) {
            // A failed inflation is taken to mean the device has no WebView support and is
            // rethrown as IllegalStateException, so no dialog is created.
            throw new IllegalStateException("This device does not support Web Views.");
        }

        AlertDialog alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle("开源许可")
                .setView(view)
                .setPositiveButton("知道了", null)
                .create();

        WebView webView = view.findViewById(R.id.webView);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        try {
            StringBuilder html = new StringBuilder();
            InputStream stream = requireContext().getAssets().open("changeLog.html");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so the lines are joined with nothing between them.
                html.append(line);
            }
            reader.close();

            int accentColor = requireArguments().getInt("accentColor");
            String content = requireArguments().getString("content");
            // The lightened accent replaces {link-color} and the plain accent replaces
            // {link-color-active}. The closing brace in the first pattern keeps that replacement
            // from matching the second placeholder.
            webView.loadDataWithBaseURL(null, html.toString().replace("{style-placeholder}", "body { background-color: #ffffff; color: #000; }")
                        .replace("{link-color}", toHex(adjustBrightness(accentColor, true))).replace("{licenses-placeholder}", content)
                        .replace("{link-color-active}", toHex(accentColor)),
                    "text/html", "UTF-8", null);
        } catch (Throwable error) {
            // Any Throwable, including a missing asset or missing arguments, replaces the page
            // with the error's localized message.
            webView.loadData("<h1>Unable to load</h1><p>"
                + error.getLocalizedMessage()
                + "</p>", "text/html", "UTF-8");
        }
        return alertDialog;
    }
    /**
     * Drops the first two hex digits, the alpha byte of an opaque colour: 0xFF3366CC gives
     * "ff3366cc", then "3366cc".
     */
    public final String toHex(int color) {
        return Integer.toHexString(color)
                .substring(2);
    }

    public final int adjustBrightness(int color, boolean lighten) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // Scales only the HSV value, by 1.1 to lighten or 0.9 to darken, so a value of 0.5 becomes
        // 0.55 or 0.45.
        hsv[2] = hsv[2] * (lighten ? 1.1F : 0.9F);

        return Color.HSVToColor(hsv);
    }
}
