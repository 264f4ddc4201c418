/*
 * Manages downloadable fonts: it fetches a font list from a server with Retrofit POST calls,
 * downloads a chosen font as a zip on a background thread, extracts it under the app's files
 * directory in "font", and turns the user's selected font into a Typeface. Each request body
 * starts from getDefaultRequestParam (app key, language, country), and the parsed list goes
 * through makeDisplayList, which puts the database's default font first. A download runs
 * downloadFont, then doFileDownload into a ".zip" beside the target path, then extractZipFile,
 * then deletes the zip. The selected font and click flags live in the app database, while lists
 * fetched with usage "setting" are cached in memory for one day.
 */
package com.lantatix.fineadscreensdk.config.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.AppDatabase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class FineFontManager {
    /**
     * Read from a string resource; Retrofit resolves the relative paths "get" and "download"
     * against it, so it must end with "/".
     */
    private final String SERVER_URL;
    private static final String TAG = "FineFontManager";

    /**
     * Codes given to FontDownloadReceiveListener. RESULT_ERROR_SERVER also covers file download
     * and zip extraction failures, and RESULT_ERROR_UNKNOWN is sent only when downloadFont throws
     * before the request is queued.
     */
    public static final int RESULT_OK = 0;  //  ok
    public static final int RESULT_ERROR_UNKNOWN = 1;  //  unknown error
    public static final int RESULT_ERROR_PARAM = 2;  //  error param
    public static final int RESULT_ERROR_SERVER = 3;  //  server error

    /**
     * Values for the usage argument of doLoadFontList; only "setting", compared ignoring case,
     * reads and fills the in-memory cache.
     */
    public static final String FONT_TITLE_TYPE_THEME = "theme";
    public static final String FONT_TITLE_TYPE_SETTING = "setting";

    /**
     * Created lazily and guarded by the class lock in getInstance.
     */
    private static FineFontManager singleton = null;

    private final String appKey;
    private final Context mContext;
    private final AppDatabase userDB;
    /**
     * 24*60*60*1000 = 86,400,000 ms, one day: how long the cached settings list is served without
     * a new request.
     */
    private final long TERM_UPDATE = 24*60*60*1000;
    /**
     * Memo for getCurrentTypface: the font whose typeface is held in mCurrentTypeface, compared by
     * id to decide whether to rebuild.
     */
    private FineFont mCurrentFont = null;
    private Typeface mCurrentTypeface = null;

    /**
     * Last list fetched with usage "setting"; setFontClickAll and hasNewFont read only this list,
     * so they do nothing until such a fetch has succeeded.
     */
    private ArrayList<FineFont> mCachedFontList  ;

    /**
     * Time in ms when mCachedFontList was last filled; the cache check also needs a non-empty
     * list, so the initial 0 never makes a hit on its own.
     */
    private long mLastUpdateDate = 0;

    /**
     * Both endpoints take a JSON body and return a JSON object; the paths are relative to
     * SERVER_URL.
     */
    public interface FontService {
        @POST("get")
        Call<JsonObject> doLoadList(@Body JsonObject bodyParam);

        @POST("download")
        Call<JsonObject> doDownloadFile(@Body JsonObject bodyParam);
    }

    /**
     * isSuccess false always comes with a null list; true comes with a new list whose first
     * element is the database default font.
     */
    public interface FontListReceiveListener {
        void onReceive(boolean isSuccess, ArrayList<FineFont> arrList);
    }
    /**
     * Callbacks reached through doFileDownload run on its worker thread, not on the thread that
     * called downloadFont.
     */
    public interface FontDownloadReceiveListener {
        /**
         * @param nResult :   RESULT_XXX
         */
        void onReceive(int nResult);
    }


    /*  field name  */
    private static final String FIELD_APP_KEY = "appKey";
    /**
     * Keys of the request body built in getDefaultRequestParam and the two request methods.
     */
    private static final String FIELD_LANGUAGE_CODE = "langCode";
    private static final String FIELD_COUNTRY_CODE = "countryCode";
    private static final String FIELD_ID = "id";
    private static final String FIELD_USAGE = "usage";
    private static final String FIELD_HANJA = "isHanjaRequired";

    /**
     * Only reached through getInstance, which passes the application context, so the held context
     * outlives no activity.
     */
    private FineFontManager(Context context) {
        mContext = context;
        SERVER_URL = context.getString(com.lantatix.fineadscreensdk.R.string.font_api_base_url);
        userDB = AppDatabase.getDatabase(context);
        appKey = ConfigManager.getInstance(context).getAppKey();
    }

    /**
     * The first caller's context creates the instance; contexts passed later are ignored.
     */
    public static FineFontManager getInstance(Context context){
        synchronized (FineFontManager.class) {
            if (singleton ==null){
                singleton = new FineFontManager(context.getApplicationContext());
            }
            return singleton;
        }
    }

    /**
     * 폰트 목록 다운로드
     * @param usage :   사용 용도 값 여러가지
     * @param listener: 다운로드 리스너
     */
    public void doLoadFontList(final String usage, final FontListReceiveListener listener) {

        try {
            LogUtil.e(TAG, "doLoadFontList call");
            // Cache hit needs usage "setting", a non-empty cache and now before last fill plus one
            // day: filled at T, a call at T+23h is served from memory, at T+25h it refetches. Any
            // other usage always sends a request.
            if(FONT_TITLE_TYPE_SETTING.equalsIgnoreCase(usage) && mCachedFontList != null && !mCachedFontList.isEmpty() && System.currentTimeMillis() < mLastUpdateDate + TERM_UPDATE){
                makeDisplayList(listener, mCachedFontList);
                LogUtil.e(TAG, "cached doLoadFontList");
                return;
            }

            // Null only if building the base body threw; the failure is then reported
            // synchronously.
            JsonObject paramRoot = getDefaultRequestParam();
            if (paramRoot == null) {
                if (listener != null) {
                    listener.onReceive(false, null);
                }
                LogUtil.e(TAG, "default param error ::: return");
                return;
            }

            // A null or empty usage is left out of the body.
            if(!TextUtils.isEmpty(usage)){
                paramRoot.addProperty(FIELD_USAGE, usage);
            }

            /*  테스트 버전일 경우 테스트 버전 키 세팅  */
            if(LibraryConfig.isDebug()) {
                // The test flag is sent only when the library runs in debug mode.
                paramRoot.addProperty("isTestVer", true);
            }

            /*  한자 사용 필수  */
            paramRoot.addProperty(FIELD_HANJA, true);

            LogUtil.e(TAG, "request_url : " + SERVER_URL + "get");
            LogUtil.e(TAG, "SEND : " + paramRoot);


            // A lenient Gson, a new OkHttpClient and a new Retrofit instance are built on every
            // call.
            Gson gson = new GsonBuilder().setLenient().create();

            OkHttpClient httpClient = new OkHttpClient();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_URL)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            FontService service = retrofit.create(FontService.class);

            // Asynchronous: the method returns before the listener runs, except on the
            // early-return paths above.
            service.doLoadList(paramRoot).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    try{
                        JsonObject obj = response.body();

                        if (obj != null) {
                            LogUtil.e(TAG, "RES Org : " + obj);
                            // Needs a non-null body and a successful HTTP status; "data.fonts" is
                            // parsed into FineFont items, and a missing "data" or "fonts" ends in
                            // the failure call at the bottom.
                            if (response.isSuccessful()){
                                JsonArray arrFont = obj.getAsJsonObject("data").getAsJsonArray("fonts");
                                Gson gson = new Gson();
                                ArrayList<FineFont> arrRes = gson.fromJson(arrFont, new TypeToken<List<FineFont>>(){}.getType());
                                if(arrRes != null){
                                    try{
                                        // Only a "setting" request refreshes the cache; clear then
                                        // addAll replaces the contents while keeping the same list
                                        // object.
                                        if(FONT_TITLE_TYPE_SETTING.equalsIgnoreCase(usage)) {

                                            if (mCachedFontList == null) {
                                                mCachedFontList = new ArrayList<FineFont>();
                                            }
                                            mCachedFontList.clear();
                                            mCachedFontList.addAll(arrRes);
                                            mLastUpdateDate = System.currentTimeMillis();
                                        }
                                    }catch (Exception e1){
                                        LogUtil.printStackTrace(e1);
                                    }

                                    // The return skips the failure notification below.
                                    makeDisplayList(listener, arrRes);
                                    return;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }

                    /*  error return    */
                    if (listener != null) {
                        // Reached on a null body, a non-success status, a missing field or a parse
                        // error.
                        listener.onReceive(false, null);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    /*  error return    */
                    if (listener != null) {
                        // Network-level failure such as no connection or a timeout.
                        listener.onReceive(false, null);
                    }
                    LogUtil.e(TAG, "onErrorResponse : "+t.getMessage());
                }
            });
        } catch (Exception e) {
            /*  error return    */
            if (listener != null) {
                // Exceptions thrown while building or queuing the request, before any callback
                // exists.
                listener.onReceive(false, null);
            }
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 디스플레이 폰트 목록 생성
     * @param listener
     * @param arrFonts
     */
    private void makeDisplayList(FontListReceiveListener listener, ArrayList<FineFont> arrFonts) {
        // Copies the fonts into a new list so the cache is never changed by the prepend: server
        // fonts [A, B] reach the listener as [default, A, B].
        try{
            /*  내장 폰트는 다운로드 가능 목록에 기본적으로 추가    */
            ArrayList<FineFont> arrRes = new ArrayList<>();

            arrRes.addAll(arrFonts);

            FineFont defaultFont = userDB.getDefaultFont();
            // Index 0 puts the built-in default font first.
            arrRes.add(0, defaultFont);


            if (listener != null) {
                listener.onReceive(true, arrRes);
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);

        }
    }

    /**
     * 폰트 파일 다운로드
     * @param fineFont : 다운로드 폰트 정보
     * @param listener : 콜백 리스너
     */
    public void downloadFont(FineFont fineFont, final FontDownloadReceiveListener listener) {

        try {
            final int id = fineFont.id;
            // The zip sits beside the target with ".zip" added: for a font file name N both are in
            // files/font, as N.zip and N.
            final File zipFile = new File(getFontFilePath(fineFont) + ".zip");
            final File saveFile = new File(getFontFilePath(fineFont));

            LogUtil.e(TAG, "getDownloadInfo call");

            JsonObject paramRoot = getDefaultRequestParam();
            if (paramRoot == null) {
                if (listener != null) {
                    // The only place RESULT_ERROR_PARAM is sent.
                    listener.onReceive(RESULT_ERROR_PARAM);
                }
                LogUtil.e(TAG, "default param error ::: return");
                return;
            }else{
                // The font id tells the server which file's download info to return.
                paramRoot.addProperty(FIELD_ID, id);
            }

            LogUtil.e(TAG, "request_url : " + SERVER_URL + "download");
            LogUtil.e(TAG, "SEND : " + paramRoot);


            Gson gson = new GsonBuilder().setLenient().create();

            OkHttpClient httpClient = new OkHttpClient();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(SERVER_URL)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            FontService service = retrofit.create(FontService.class);

            service.doDownloadFile(paramRoot).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                    try{
                        JsonObject obj = response.body();

                        if (obj != null) {
                            LogUtil.e(TAG, "RES Org : " + obj);
                            // A body without "resultCode" throws here and is reported as
                            // RESULT_ERROR_SERVER.
                            LogUtil.e(TAG, "resultCode : " + obj.get("resultCode").getAsInt());
                            // Needs both a successful HTTP status and resultCode 200 in the body.
                            if (response.isSuccessful()  && obj.get("resultCode").getAsInt() == 200){
                                // "downloadInfo" carries the "url" and "headerInfo" read by
                                // doFileDownload.
                                JsonObject downloadInfo = obj.getAsJsonObject("data").getAsJsonObject("downloadInfo");

                                // The rest of the chain, extraction included, runs on the download
                                // thread.
                                doFileDownload(zipFile, downloadInfo, new FontDownloadReceiveListener() {
                                    @Override
                                    public void onReceive(int nResult) {

                                        // Only a completed download is extracted; any other code
                                        // is passed to the caller unchanged.
                                        if(nResult == RESULT_OK) {
                                            try {
                                                // extractZipFile calls its listener only on success;
                                                // on failure it throws and the catch below reports
                                                // it, and the zip is deleted only in the success
                                                // listener.
                                                extractZipFile(saveFile, zipFile, new FontDownloadReceiveListener() {
                                                    @Override
                                                    public void onReceive(int nResult) {
                                                        /*  사용자에게 결과를 전달함    */
                                                        if (listener != null) {
                                                            listener.onReceive(nResult);
                                                        }
                                                        /*  download zip 파일을 삭제함  */
                                                        zipFile.delete();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                LogUtil.printStackTrace(e);
                                                /*  사용자에게 결과를 전달함    */
                                                if (listener != null) {
                                                    listener.onReceive(RESULT_ERROR_SERVER);
                                                }
                                            }
                                        } else if (listener != null) {
                                            listener.onReceive(nResult);
                                        }
                                    }
                                });
                                // The result now comes from the download chain, so the failure
                                // notification below must be skipped.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }

                    /*  error return    */
                    if (listener != null) {
                        // Reached on a null body, a resultCode other than 200, or a missing field.
                        listener.onReceive(RESULT_ERROR_SERVER);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    /*  error return    */
                    if (listener != null) {
                        listener.onReceive(RESULT_ERROR_SERVER);
                    }
                    LogUtil.e(TAG, "onErrorResponse : "+t.getMessage());
                }
            });
        } catch (Exception e) {
            /*  error return    */
            if (listener != null) {
                // For example a null fineFont, whose id read throws before any request is made.
                listener.onReceive(RESULT_ERROR_UNKNOWN);
            }
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 압축 해제
     * @param saveFile : 압축 해제 될 파일명
     * @param zipFile : 압축 파일 명
     * @throws Exception : 예외처리
     */
    private void extractZipFile(final File saveFile, File zipFile, final FontDownloadReceiveListener listener) throws Exception {

        // Creates the font directory and any missing parents before writing.
        prepareDir(saveFile.getParentFile());

        FileInputStream input = null;
        ZipInputStream zipIn = null;
        FileOutputStream output = null;
        Exception resultException = null;
        try{
            input = new FileInputStream(zipFile);
            zipIn  = new ZipInputStream(input);

            ZipEntry entt = null;
            File file = null;

            // Every entry is written to saveFile through a new stream that truncates it, so with
            // several entries only the last one's bytes remain.
            while((entt = zipIn.getNextEntry()) != null) {
                byte[] buffer = new byte[1024];
                file = saveFile;
                // Does nothing if the file exists; the FileOutputStream opened next truncates it
                // anyway.
                file.createNewFile();
                output = new FileOutputStream(file);
                int i = 0;
                while ((i = zipIn.read(buffer)) != -1) {
                    output.write(buffer, 0, i);
                }
                zipIn.closeEntry();
            }
        }catch(Exception e){
            // Kept so the streams are closed in finally before the error is rethrown.
            resultException = e;
            LogUtil.printStackTrace(e);
        }finally{
            CommonUtil.closeStream(zipIn);
            CommonUtil.closeStream(input);
            CommonUtil.closeStream(output);
        }

        // The exception is rethrown; the caller reports the error to its listener once.
        if(resultException != null){
            throw resultException;
        }


        // Reached only when extraction raised no exception.
        if (listener != null) {
            listener.onReceive(RESULT_OK);
        }

    }

    /**
     * 다운로드 정보를 통해서 파일 다운로드
     * @param saveFile : 저장될 디바이스 내 파일명
     * @param downloadInfo : 다운로드 실제 URL 정보
     * @param listener : 콜백 리스너
     */
    private void doFileDownload(final File saveFile, final JsonObject downloadInfo, final FontDownloadReceiveListener listener) {
        // A plain thread because OkHttp's execute blocks; the listener is called on this thread.
        Thread th = new Thread() {
            @Override
            public void run() {
                LogUtil.e(TAG, "doFileDownload");

                FileOutputStream output = null;
                ByteArrayOutputStream os = null;
                InputStream input = null;
                Response response = null;
                try {

                    // Ensures the font directory exists before the zip is written.
                    prepareDir(saveFile.getParentFile());

                    // A missing "url" or "headerInfo" throws and is reported as
                    // RESULT_ERROR_SERVER by the catch below.
                    String fileUrl = downloadInfo.get("url").getAsString();
                    URL url = new URL(fileUrl);

                    OkHttpClient client = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);

                    JsonObject headerInfo = downloadInfo.getAsJsonObject("headerInfo");
                    // Each headerInfo entry becomes a request header, with its value read as a
                    // string.
                    for (String key : headerInfo.keySet()) {
                        String val = headerInfo.get(key).getAsString();
                        requestBuilder.addHeader(key, val);
                    }

                    response = client.newCall(requestBuilder.build()).execute();
                    // A non-2xx status is turned into an exception so the catch reports
                    // RESULT_ERROR_SERVER.
                    if (!response.isSuccessful()) {
                        throw new Exception("doFileDownload HTTP " + response.code());
                    }

                    // The whole body is buffered in memory in 4 KB reads, then written to the file
                    // in one call.
                    input = new BufferedInputStream(response.body().byteStream());
                    os = new ByteArrayOutputStream();

                    int nRead = 0;
                    byte[] data = new byte[1024 * 4];
                    while ((nRead = input.read(data)) != -1) {
                        os.write(data, 0, nRead);
                    }
                    byte[] byteOutput = os.toByteArray();

                    output = new FileOutputStream(saveFile);
                    output.write(byteOutput);

                    // A zero-length file is treated as a failed download.
                    if (saveFile.length() > 0) {
                        if (listener != null) {
                            listener.onReceive(RESULT_OK);
                        }
                    }else{
                        LogUtil.e(TAG, "doFileDownload saveFile.length() < 0");
                        if (listener != null) {
                            listener.onReceive(RESULT_ERROR_SERVER);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                    if (listener != null) {
                        listener.onReceive(RESULT_ERROR_SERVER);
                    }
                }finally {
                    // Closes the file, the buffer, the stream and the response, in that order.
                    try {
                        if (output != null) {
                            output.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (response != null) {
                            response.close();
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            }
        };
        th.start();
    }

    /**
     * Recursive: climbs to the nearest existing ancestor, then creates each directory on the way
     * back down. With files present but files/font missing, the call on font recurses on files,
     * which returns, then makes font.
     */
    private void prepareDir(File file) throws Exception{
        if(file.exists()){
            return ;
        }

        prepareDir(file.getParentFile());

        file.mkdir();
    }

    /**
     * 파일자체가 존재하는지 검사
     * @param fineFont : 폰트 정보
     * @return : true, false
     */
    public boolean isExistFontFile(FineFont fineFont){
        // A null font makes the path lookup throw, which is caught, so the result is false.
        try{
            File fileFont = getFontFile(fineFont);

            if(fileFont != null && fileFont.exists()){
                return true;
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        return false;
    }

    /**
     * 폰트 삭제
     * @param fontItem : 삭제할 폰트 정보
     * @return:  true, false
     */
    public boolean deleteFont(FineFont fontItem) {
        // Returns true once the file existed and delete was called; the result of delete itself is
        // not checked.
        try {
            File file = getFontFile(fontItem);
            if(file != null && file.exists()) {
                file.delete();
                return true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * 디비에 저장된 선택 폰트의 폰트 반환
     * @return : 폰트
     */
    public FineFont getCurrentFont(){
        // The stored choice, replaced by the database default when its file is missing; a null
        // stored font also falls back, since isExistFontFile returns false for it.
        FineFont fontRes = userDB.getFont();

        /*  파일이 누락된 경우 기본 폰트 반환   */
        if(!isExistFontFile(fontRes)){
            fontRes = userDB.getDefaultFont();
        }

        return fontRes;
    }

    /**
     * 디비에 저장된 선택 폰트의 폰트 반환
     * @return : 폰트
     */
    public Typeface getCurrentTypface(){

        try{
            FineFont tempFont = getCurrentFont();
            // Rebuilds only when there is no typeface yet or the selected id changed: held id 3
            // and selected id 5 loads the new file, while the same id reuses the held typeface.
            if(mCurrentTypeface == null || mCurrentFont.id != tempFont.id){
                mCurrentFont = tempFont;
                // Id -1 maps to the system default typeface with no file.
                if(mCurrentFont.id == -1){
                    mCurrentTypeface = Typeface.DEFAULT;
                }else{
                    mCurrentTypeface = Typeface.createFromFile(getFontFilePath(mCurrentFont));
                }
            }
        }catch (Exception e){
            // On error the previously held typeface, possibly null, is returned.
            LogUtil.printStackTrace(e);
        }

        return mCurrentTypeface;
    }

    /**
     * 폰트 정보를 받아 Typefac 반환
     * @param fineFont : 폰트 정보
     * @return : typeface 객체
     */
    public Typeface getTypeface(FineFont fineFont){
        // Uncached: a new Typeface from the file on each call, and null for a null font or a
        // failed load.
        try{
            if(fineFont != null){
                if(fineFont.id == -1){
                    return Typeface.DEFAULT;
                }else{
                    return Typeface.createFromFile(getFontFilePath(fineFont));
                }
            }
        }catch (Exception ex){
            LogUtil.printStackTrace(ex);
        }

        return null;
    }

    /**
     * 선택 폰트 저장
     * @param fineFont : 폰트정보
     */
    public void setCurrentFont(FineFont fineFont){
        // A null font is ignored; getCurrentTypface picks up the new choice on its next call
        // through the id comparison.
        try{
            if(fineFont != null) {
                userDB.setFont(fineFont);
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * 폰트 파일 Path 반환
     * @param fineFont : 폰트 정보
     * @return : 폰트 파일 path
     */
    public String getFontFilePath(FineFont fineFont){
        // Path is the font directory plus the font's file name; a null font throws, which callers
        // catch.
        return (getFontDir() + File.separator + fineFont.getFontFileName());
    }

    private String getFontDir(){
        // The "font" directory inside the app's private files directory.
        return (mContext.getFilesDir() + File.separator + "font");
    }

    /**
     * Returns null if building the path throws, which the callers check.
     */
    private File getFontFile(FineFont fineFont){
        try{
            String path = getFontFilePath(fineFont);
            return new File(path);
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        return null;
    }

    /**
     * 기본 요청 Param 반환
     * @return : Param 객체
     */
    private JsonObject getDefaultRequestParam(){
        // Base body with app key, language code and country code; null only if building it throws.
        try{
            JsonObject paramRoot = new JsonObject();
            paramRoot.addProperty(FIELD_APP_KEY, appKey);
            paramRoot.addProperty(FIELD_LANGUAGE_CODE, CommonUtil.getLanguageCode());
            paramRoot.addProperty(FIELD_COUNTRY_CODE, CommonUtil.getCountryCode());

            return paramRoot;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * New only while the server marks it new and the database has no click recorded for it.
     */
    public boolean isNew(FineFont fineFont){
        if(fineFont == null){
            return false;
        }

        return (fineFont.isNew && !isFontClick(fineFont));
    }

    /**
     * Returns the server's hot flag, or false for a null font.
     */
    public boolean isHot(FineFont fineFont){
        if(fineFont == null){
            return false;
        }

        return fineFont.isHot;
    }

    /**
     * Marks every font in the cached settings list as clicked; has no effect before that cache is
     * filled.
     */
    public void setFontClickAll(){
        try{
            if(mCachedFontList != null && !mCachedFontList.isEmpty()){
                for(FineFont fineFont : mCachedFontList){
                    setFontClick(fineFont);
                }
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Click state is kept in the app database, so it persists beyond this instance.
     */
    public void setFontClick(FineFont fineFont){
        userDB.setFontClick(fineFont);
    }

    public boolean isFontClick(FineFont fineFont){
        return userDB.isFontClick(fineFont);
    }

    /**
     * Applies the isNew rule across the cached settings list and stops at the first match; false
     * when the cache is empty.
     */
    public boolean hasNewFont(){
        try{
            if(mCachedFontList != null && !mCachedFontList.isEmpty()){
                for(FineFont fineFont : mCachedFontList){
                    if(fineFont.isNew && !isFontClick(fineFont)){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        return false;
    }
}
