package com.lantatix.fineadscreensdk.data;

import android.content.Context;
import android.text.format.Formatter;

public class FineFont extends GSONData {
    public static final int SYSTEM_FONT_FILE_ID = -1;
    /**
     * 폰트 ID
     */
    public int id = SYSTEM_FONT_FILE_ID;

    /**
     * 폰트 파일 용량(BYTE)
     */
    private long fileSizeByte = 0;

    /**
     * 폰트
     */
    public String name;
    /**
     * 폰트 이미지
     */
    public String imageUrl;

    public boolean isHot = false;

    public boolean isNew;

    public boolean isLoading = false;

    /**
     * 폰트 파일명 (폰트 ID 조정)
     * @return
     */
    public String getFontFileName() {
        // The system font (id -1) has no file, so callers get null.
        String fileName = null;
        if (id != SYSTEM_FONT_FILE_ID)
            fileName = "KBD_FONT_" + id + ".ttf";
        return fileName;
    }

    /**
     * 폰트파일 용량 출력
     * @return
     */
    public String getFontSizeString(Context mContext) {
        // Formats the byte count for the user's locale, e.g. 1536 bytes shows as roughly "1.5 kB".
        return Formatter.formatFileSize(mContext, fileSizeByte);
    }

}
