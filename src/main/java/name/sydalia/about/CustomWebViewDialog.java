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

import about.items.IdResources;
import about.items.LayoutResources;

public class CustomWebViewDialog extends DialogFragment {

    public static CustomWebViewDialog newInstance(
        int accentColor,
        String content
    ) {
        CustomWebViewDialog _dialog = new CustomWebViewDialog();
        Bundle _arguments = new Bundle();
        _arguments.putInt("accentColor", accentColor);
        _arguments.putString("content", content);
        // The accent colour and content are stored as arguments so they survive the fragment being
        // recreated.
        _dialog.setArguments(_arguments);
        return _dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View _view;
        try {
            _view = LayoutInflater.from(requireContext())
                    .inflate(LayoutResources.dialogWebView, null);
        } catch (InflateException _exception) {
            // Inflation fails when the platform WebView is unavailable, and this is reported as an
            // unsupported device.
            throw new IllegalStateException("This device does not support Web Views.");
        }

        AlertDialog _alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle("开源许可")
                .setView(_view)
                .setPositiveButton("知道了", null)
                .create();

        WebView _webView = (WebView) _view.findViewById(IdResources.webView);


        _webView.getSettings().setDefaultTextEncodingName("utf-8");
        try {
            StringBuilder _html = new StringBuilder();
            InputStream _stream = requireContext().getAssets().open("changeLog.html");
            // The asset is read as UTF-8 to match the encoding given to the WebView.
            BufferedReader _reader = new BufferedReader(new InputStreamReader(_stream, "UTF-8"));
            String _line = "";
            while ((_line = _reader.readLine()) != null) {
                // Lines are joined without separators, which works for HTML as whitespace between
                // tags is insignificant.
                _html.append(_line);
            }
            _reader.close();

            int _accentColor = requireArguments().getInt("accentColor");
            String _content = requireArguments().getString("content");
            // The template placeholders are replaced with a fixed light style, a lightened accent
            // for links, the licence content, and the plain accent for active links.
            _webView.loadDataWithBaseURL(null, _html.toString().replace("{style-placeholder}", "body { background-color: #ffffff; color: #000; }")
                        .replace("{link-color}", toHex(adjustBrightness(_accentColor, true))).replace("{licenses-placeholder}", _content)
                        .replace("{link-color-active}", toHex(_accentColor)),
                    "text/html", "UTF-8", null);
        } catch (Throwable _error) {
            // Any failure, including a missing asset, shows an inline error page instead of
            // crashing the dialog.
            _webView.loadData("<h1>Unable to load</h1><p>"
                + _error.getLocalizedMessage()
                + "</p>", "text/html", "UTF-8");
        }
        return _alertDialog;
    }
    /**
     * Drops the first two hex digits, the alpha byte; for example 0xFF3366CC gives "3366cc". This
     * holds only when alpha is at least 0x10, since shorter strings lose colour digits.
     */
    public final String toHex(int color) {
        return Integer.toHexString(color)
                .substring(2);
    }

    public final int adjustBrightness(int color, boolean lighten) {
        float[] _hsv = new float[3];
        Color.colorToHSV(color, _hsv);

        // Value is scaled by 10%; for example 0.8 becomes 0.88 when lightening or 0.72 when
        // darkening.
        _hsv[2] = _hsv[2] * (lighten ? 1.1F : 0.9F);

        return Color.HSVToColor(_hsv);
    }
}
