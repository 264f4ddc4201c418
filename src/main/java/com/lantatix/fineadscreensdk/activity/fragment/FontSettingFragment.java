/*
 * Shows the font list with a status line per font and applies a font when it is tapped. The list
 * is requested each time the page is shown, and the result arrives on a listener that moves back
 * to the UI thread before storing it and rebuilding. Until a list arrives, only the current font
 * is shown. Tapping a font that is available locally selects it at once; otherwise the font is
 * marked as loading, its row is redrawn, and it is selected only if the download reports
 * RESULT_OK.
 */
package com.lantatix.fineadscreensdk.activity.fragment;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;

import java.util.ArrayList;

/**
 * Font page: the fonts from the font server; a tap selects the font, downloading it first when
 * its file is not on the device yet.
 */
public class FontSettingFragment extends SettingFragmentBase {

    /**
     * Stays null until a load succeeds; a failed load keeps whatever list was there before.
     */
    public ArrayList<FineFont> fontList = null;
    /**
     * Blocks overlapping list requests; it is cleared on the UI thread when the answer arrives.
     */
    public boolean isLoading = false;

    @Override
    public String getTitle() {
        return getString("fassdk_setting_font");
    }

    @Override
    public void onShow() {
        super.onShow();
        // The list is requested every time the page becomes visible, so newly published fonts
        // appear without reopening settings.
        loadFontList();
    }

    public void loadFontList() {
        if (isLoading || getContext() == null)
            return;
        isLoading = true;
        FineFontManager.getInstance(requireContext()).doLoadFontList("setting", new FineFontManager.FontListReceiveListener() {
            @Override
            public void onReceive(final boolean isSuccess, final ArrayList<FineFont> arrList) {
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        // On failure the page is still rebuilt, showing the previous list or only
                        // the current font.
                        if (isSuccess && arrList != null)
                            fontList = arrList;
                        refresh();
                    }
                });
            }
        });
    }

    @Override
    public void onCreateItems() {
        final FineFontManager fontManager = FineFontManager.getInstance(requireContext());
        FineFont current = fontManager.getCurrentFont();

        ArrayList<FineFont> list = fontList;
        if (list == null) {
            list = new ArrayList<>();
            if (current != null)
                list.add(current);
        }

        for (final FineFont font : list) {
            // Fonts are matched by id, so a freshly loaded list still marks the current font.
            boolean selected = current != null && current.id == font.id;
            String summary;
            // Status order is downloading, then selected, then needs download; the new-font mark
            // is appended afterwards. For example, a new font not yet downloaded shows the
            // download text, then " · ", then the new-font text.
            if (font.isLoading)
                summary = getString("fassdk_setting_font_downloading");
            else if (selected)
                summary = getString("fassdk_setting_font_selected");
            else if (font.id != FineFont.SYSTEM_FONT_FILE_ID && !fontManager.isExistFontFile(font))
                summary = getString("fassdk_setting_font_download");
            else
                summary = null;
            if (fontManager.isNew(font))
                summary = (summary == null ? "" : summary + " · ") + getString("fassdk_setting_new_font");

            View row = addItem(font.name, summary, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFont(font);
                }
            });
            try {
                // The title view is reached through the row's first child and then that child's
                // first child; if the layout differs, the cast fails, the error is logged and the
                // title keeps its default typeface.
                TextView title = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(0)).getChildAt(0);
                GraphicsUtil.setTypepace(title, fontManager.getTypeface(font));
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
    }

    public void selectFont(final FineFont font) {
        final FineFontManager fontManager = FineFontManager.getInstance(requireContext());
        // The tap is recorded before anything else, even when a download is about to start.
        fontManager.setFontClick(font);
        // The system font needs no file, so it is selected without downloading.
        if (font.id == FineFont.SYSTEM_FONT_FILE_ID || fontManager.isExistFontFile(font)) {
            fontManager.setCurrentFont(font);
            if (owner != null) owner.onSettingChanged();
            refresh();
            return;
        }
        // A second tap on a font that is already downloading is ignored, so only one download runs
        // per font.
        if (font.isLoading)
            return;
        font.isLoading = true;
        // The page is rebuilt at once so the row shows the downloading status during the transfer.
        refresh();
        fontManager.downloadFont(font, new FineFontManager.FontDownloadReceiveListener() {
            @Override
            public void onReceive(final int nResult) {
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading flag is cleared on every result, so a failed font can be
                        // tapped again to retry.
                        font.isLoading = false;
                        if (nResult == FineFontManager.RESULT_OK) {
                            fontManager.setCurrentFont(font);
                            if (owner != null) owner.onSettingChanged();
                        } else if (getContext() != null) {
                            // The failure toast is shown only while the page still has a context.
                            Toast.makeText(getContext(), getString("fassdk_setting_font_download_fail"), Toast.LENGTH_SHORT).show();
                        }
                        refresh();
                    }
                });
            }
        });
    }
}
