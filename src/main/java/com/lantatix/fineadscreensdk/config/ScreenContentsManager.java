/*
 * Maps screen content category ids to their icons, names, setting texts and groups, and decides
 * when the downloadable categories' database files must be fetched again. A check starts from
 * doCheckAndUpdateDB or doUpdateDBForce. It reads the selected categories from ConfigManager,
 * keeps only the ids in serverDBCategories, asks ConfigClient for their configurations and, when
 * that answers 1, hands them to ScreenCategoryDBLoader. Each outcome reaches the caller's listener
 * through a wrapper that also broadcasts an action via CommonAPI, found by reflection, when any
 * selected category is server-backed. The forced path first rewrites each stored CategoryDBInfo
 * version to "required" and records the force date and count.
 */
package com.lantatix.fineadscreensdk.config;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.data.CategoryDBInfo;
import com.lantatix.fineadscreensdk.util.CommonAPI;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ScreenContentsManager {
    private static final String TAG = "ScreenContentsManager";
    /**
     * Action names passed to doNotifyDatabaseChanged; the wrapper listener in doCheckAndUpdateDB
     * picks LOADED, UPDATE or ERROR from the status code it receives.
     */
    public static final String ACTION_DB_LOADED = "ACTION_SCREEN_CONTENTS_DB_LOADED";
    public static final String ACTION_DB_UPDATE = "ACTION_SCREEN_CONTENTS_DB_UPDATE";
    public static final String ACTION_DB_ERROR = "ACTION_SCREEN_CONTENTS_DB_ERROR";

    /**
     * Only these category ids are downloaded as database files. isCategoryDBOnServer compares
     * against them ignoring case, and doUpdateDBForce resets exactly their stored info.
     */
    private static final String[] serverDBCategories = new String[] {
            "english",
            "commonsense",
            "chunjamun",
            "idiom"
    };

    /**
     * Shared instance created on the first getInstance call; later calls return it and ignore the
     * context they pass.
     */
    private static ScreenContentsManager mInstance = null;

    private ResourceLoader resourceLoader;
    private Context mContext = null;

    public static ScreenContentsManager getInstance(Context context){
        if(mInstance == null){
            mInstance = new ScreenContentsManager(context);
        }

        return mInstance;
    }

    /**
     * The constructor is public, so a direct new creates a separate manager with its own
     * ResourceLoader besides the shared instance.
     */
    public ScreenContentsManager(Context context){
        mContext = context;
        resourceLoader = ResourceLoader.createInstance(context);
    }

    /**
     * Returns 0 when a forced update may run, 2 when ConfigManager reports the force count or term
     * is not available, and 3 when internal storage has too little room. The free-space check runs
     * only after both ConfigManager checks pass.
     */
    private int getStatusUpdateDBForce(){
        ConfigManager configManager = ConfigManager.getInstance(mContext);
        if(configManager.isAvailableDBForceUpdateCount() && configManager.isAvailableDBForceUpdateTerm()){

            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            // Bytes free on the data partition, turned into whole megabytes below: 15 MB gives 15
            // > 10 and returns 0, while exactly 10 MB gives 10, which is not above 10, so it
            // returns 3. A reading of 0 bytes also returns 3.
            long freeSpace = stat.getAvailableBytes();

            // 가용용량이 10MB 초과
            if(freeSpace != 0 && ((int) (freeSpace / (1024 * 1024))  > 10)){
                // 업데이트 할 수 있다.
                return 0;
            }

            // 가용용량 부족
            return 3;
        }

        // 최대 회수 초과 혹은 간격이 충분하지 않음.
        return 2;
    }

    /**
     * Resets a category to its default info with a null version. With the file gone,
     * needToCheckCategoryDB returns true for this id on the next unforced check if it is a server
     * category.
     */
    public void clearCategoryDBInfo(String category_id){
        // DB 파일 삭제, CategoryDBInfo 역시 기본값으로 초기화 한다.
        deleteContentsDBFile(category_id);
        ConfigManager.getInstance(mContext).setCategoryDBInfo(category_id, new CategoryDBInfo(category_id, null).toString());
    }

    /**
     * Public unforced entry: runs the check for the selected categories and may answer 0 at once
     * when nothing is due.
     */
    public synchronized void doCheckAndUpdateDB(ScreenCategoryDBListener dbListener){
        doCheckAndUpdateDB(dbListener, false);
    }

    /**
     * Calls CommonAPI.getInstance(Context) and then onDatabaseChanged through reflection. It uses
     * the one-argument overload when category_id is null or empty and the two-argument one
     * otherwise. Every error, including NoClassDefFoundError, is logged and swallowed, so callers
     * never see a failure.
     */
    public void doNotifyDatabaseChanged(String action, String category_id){
        try{
            Class<?> aClass = CommonAPI.class;

            Method m3 = aClass.getMethod("getInstance", Context.class);
            Object o = m3.invoke(null, mContext);

            LogUtil.e(TAG, "call onDatabaseChanged : " + action + " / " + category_id);

            if(TextUtils.isEmpty(category_id)){
                Method m4 = aClass.getMethod("onDatabaseChanged", String.class);
                m4.invoke(o, action);
            }else {
                Method m5 = aClass.getMethod("onDatabaseChanged", String.class, String.class);
                m5.invoke(o, action, category_id);
            }

        }catch (NoClassDefFoundError cnfe){
            LogUtil.printStackTrace(cnfe);
        }catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * When getStatusUpdateDBForce refuses, the listener gets that status (2 or 3) and nothing else
     * happens. No action is broadcast, since the wrapping listener is only built further down.
     */
    public synchronized void doUpdateDBForce(ScreenCategoryDBListener dbListener){
        int status = getStatusUpdateDBForce();
        if(status != 0){
            // 업데이트를 할 수 없는 상태
            if(dbListener != null){
                dbListener.onLoad(status);
            }

            return;
        }

        // 서버DB에 있는 분류에 대해서 다운로드 플래그를 다시 설정해 준다.
        ConfigManager configManager = ConfigManager.getInstance(mContext);
        // Sets the version of every returned info for the server categories to "required" and
        // saves each under its own id before the forced check runs.
        ArrayList<CategoryDBInfo> infos = configManager.getCategoryDBInfos(serverDBCategories);
        if(infos != null && infos.size() > 0){
            for (CategoryDBInfo info : infos){
                info.setDBVersion("required");
                configManager.setCategoryDBInfo(info.getCategoryID(), info.toString());
            }
        }

        // Passes bForce true, which skips the expiry and file checks and bumps the force date and
        // count instead.
        doCheckAndUpdateDB(dbListener, true);
    }

    /**
     * 선택된 분류에 대한 icon을 반환한다.
     */
    public int getContentsCategoryIcon(String category_id){
        // Matches ids ignoring case to drawable ids looked up by name. weather and weather2 share
        // one icon, and ids not listed here, such as chinese and japanese, return 0.
        if("news".equalsIgnoreCase(category_id)) {
            return resourceLoader.drawable.get("fassdk_all_news");
        }else if("optimization".equalsIgnoreCase(category_id)) {
            return resourceLoader.drawable.get("fassdk_all_battery");
        }else if("todo".equalsIgnoreCase(category_id)) {
            return resourceLoader.drawable.get("fassdk_all_todo");
        }else if("weather".equalsIgnoreCase(category_id) ||
                "weather2".equalsIgnoreCase(category_id)) {
            return resourceLoader.drawable.get("fassdk_all_weather");
        }else if("english".equalsIgnoreCase(category_id)) {
            return resourceLoader.drawable.get("fassdk_all_english");
        }else if("commonsense".equalsIgnoreCase(category_id)) {
            return resourceLoader.drawable.get("fassdk_all_commonsense");
        }else if("idiom".equalsIgnoreCase(category_id)) {
            return resourceLoader.drawable.get("fassdk_all_idiom");
        }else if("chunjamun".equalsIgnoreCase(category_id)) {
            return resourceLoader.drawable.get("fassdk_all_chunjamun");
        }

        return 0;
    }

    /**
     * 선택된 분류에 대한 이름을 반환한다.
     */
    public String getContentsCategoryName(String category_id){
        // Same lookup for display names. Unlike the icon table it also covers chinese, japanese
        // and setting; unknown ids give null.
        if("news".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_news");
        }else if("optimization".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_optimization");
        }else if("todo".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_todo");
        }else if("weather".equalsIgnoreCase(category_id) ||
                "weather2".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_weather");
        }else if("english".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_eng");
        }else if("chinese".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_chn");
        }else if("japanese".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_jpn");
        }else if("setting".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_edit");
        }else if("commonsense".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_commonsense");
        }else if("idiom".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_idiom");
        }else if("chunjamun".equalsIgnoreCase(category_id)){
            return resourceLoader.getString("fassdk_screen_category_chunjamun");
        }

        return null;
    }

    public String getContentsSettingDesc(String category_id){
        String text = null;

        try {
            if("todo".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_todo_desc");
            }else if("english".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_english_desc");
            }else if("commonsense".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_commonsense_desc");
            }else if("idiom".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_idiom_desc");
            }else if("chunjamun".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_chunjamun_desc");
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        return text;
    }

    /**
     * Settings icon for the same five ids; any other id or a lookup error gives 0.
     */
    public int getContentsSettingIcon(String category_id){
        try {
            if("todo".equalsIgnoreCase(category_id)){
                return resourceLoader.drawable.get("fassdk_set_contents_todo");
            }else if("english".equalsIgnoreCase(category_id)){
                return resourceLoader.drawable.get("fassdk_set_contents_english");
            }else if("commonsense".equalsIgnoreCase(category_id)){
                return resourceLoader.drawable.get("fassdk_set_contents_commonsense");
            }else if("idiom".equalsIgnoreCase(category_id)){
                return resourceLoader.drawable.get("fassdk_set_contents_idiom");
            }else if("chunjamun".equalsIgnoreCase(category_id)){
                return resourceLoader.drawable.get("fassdk_set_contents_chunjamun");
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        return 0;
    }

    /**
     * Settings title for the same five ids as the description; null otherwise or on error.
     */
    public String getContentsSettingTitle(String category_id){
        String text = null;

        try {
            if("todo".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_todo");
            }else if("english".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_english");
            }else if("commonsense".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_commonsense");
            }else if("idiom".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_idiom");
            }else if("chunjamun".equalsIgnoreCase(category_id)){
                text = resourceLoader.getString("fassdk_setting_contents_chunjamun");
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        return text;
    }

    public int getContentstCategoryGroup(String category_id){
        if("news".equalsIgnoreCase(category_id)){
            return 2;
        }else if("optimization".equalsIgnoreCase(category_id)){
            return 2;
        }else if("todo".equalsIgnoreCase(category_id)){
            return 2;
        }else if("weather".equalsIgnoreCase(category_id)){
            return 2;
        }else if("weather2".equalsIgnoreCase(category_id)){
            return 2;
        }else if("english".equalsIgnoreCase(category_id)){
            return 1;
        }else if("chinese".equalsIgnoreCase(category_id)){
            return 1;
        }else if("japanese".equalsIgnoreCase(category_id)){
            return 1;
        }else if("commonsense".equalsIgnoreCase(category_id)){
            return 1;
        }else if("idiom".equalsIgnoreCase(category_id)){
            return 1;
        }else if("chunjamun".equalsIgnoreCase(category_id)){
            return 1;
        }
        return 0;
    }

    /**
     * 0, 1 and 2 map to the default, education and information group labels; any other number
     * gives null.
     */
    public String getContentstCategoryGroupName(int type){
        if(type == 0) {
            return resourceLoader.getString("fassdk_screen_category_group_default");
        }else if(1 == type){
            return resourceLoader.getString("fassdk_screen_category_group_education");
        }else if(2 == type){
            return resourceLoader.getString("fassdk_screen_category_group_information");
        }

        return null;
    }

    /**
     * Case-insensitive membership test against serverDBCategories, so "English" counts; a null id
     * matches nothing.
     */
    public boolean isCategoryDBOnServer(String category_id){
        for(String db_category : serverDBCategories){
            if(db_category.equalsIgnoreCase(category_id)){
                return true;
            }
        }

        return false;
    }

    /**
     * 서버 DB에서 받는 분류가 있다면 true 반환
     */
    public boolean isNeedDownloadContents(ArrayList<String> category_ids){
        // Stops at the first server category; an empty list returns false.
        for(String category_id : category_ids){
            if(isCategoryDBOnServer(category_id)){
                return true;
            }
        }

        return false;
    }

    /**
     * Failures are logged only; if the file is already missing, delete returns false, and that
     * result is ignored.
     */
    private void deleteContentsDBFile(String category_id){
        try {
            File file = new File(getDBFilePath(mContext, category_id));
            file.delete();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * english is stored as db_word.edb; every other id becomes the id plus .edb, e.g. idiom gives
     * idiom.edb. The comparison is case-sensitive, so English gives English.edb.
     */
    public static String getDBFileName(String category_id){
        if("english".equals(category_id)){
            category_id = "db_word";
        }

        return category_id + ".edb";
    }

    private String getDBFilePath(Context context, String category_id)
    {
        // Resolves the name inside the app's databases directory, where Context.getDatabasePath
        // places database files.
        File file = context.getDatabasePath(getDBFileName(category_id));
        return file.getAbsolutePath();
    }

    /**
     * False both when the file is absent and when building the path throws.
     */
    public boolean isDBFileExist(String category_id){
        try {
            File file = new File(getDBFilePath(mContext, category_id));

            return file.exists();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return false;
        }
    }

    /**
     * True as soon as one server category has no database file, has no stored info, or has info
     * reporting a required download. Non-server ids are skipped, and any exception ends the scan
     * with false.
     */
    private boolean needToCheckCategoryDB(String[] category_ids){

        try {
            for (String category_id : category_ids) {
                if (isCategoryDBOnServer(category_id)) {

                    // DB파일 자체가 없음..
                    if (!isDBFileExist(category_id)) {
                        LogUtil.e(TAG, "needToCheckCategoryDB isDBFileExist(category_id) == false) : return true");

                        return true;
                    }

                    // Info 정보가 없거나, DB파일이 존재하나 status가 REQUIRED인 경우는 새로 업데이트 해야함.
                    CategoryDBInfo categoryDBInfo = ConfigManager.getInstance(mContext).getCategoryDBInfo(category_id);
                    if (categoryDBInfo == null || categoryDBInfo.isRequiredDownloadDB()) {

                        LogUtil.e(TAG, "needToCheckCategoryDB ConfigManager.getInstance(mContext).getCategoryDBInfo(category_id) == null : return true");
                        return true;
                    }
                }
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }

        return false;
    }

    /**
     * Wraps the caller's listener. The caller hears the status first; then, if any currently
     * selected category is server-backed, one broadcast goes out with no category id. Status 2 and
     * -1 become ACTION_DB_ERROR, 1 becomes ACTION_DB_UPDATE, and anything else, including 0,
     * becomes ACTION_DB_LOADED.
     */
    private synchronized void doCheckAndUpdateDB(final ScreenCategoryDBListener dbListener, boolean bForce){
        final ScreenCategoryDBListener dbListenerResult = new ScreenCategoryDBListener() {
            @Override
            public void onLoad(int statusCode) {
                if(dbListener != null){
                    dbListener.onLoad(statusCode);
                }

                // 선택된 분류 중 서버 DB에서 받는 분류가 있다면 데이터 변경 메소드 호출
                try {
                    boolean needToNotify = false;
                    // Read again here, so the broadcast decision uses the selection at callback
                    // time rather than when the check started.
                    ArrayList<String> selectedCategories = ConfigManager.getInstance(mContext).getSelectedContentsCategory();
                    if(selectedCategories != null) {
                        for (String category_id : selectedCategories) {
                            // 서버 DB에서 다운로드 하려는 분류가 있음.
                            if (isCategoryDBOnServer(category_id)) {
                                needToNotify = true;
                                break;
                            }
                        }
                    }

                    LogUtil.e(TAG, "needToNotify : " + needToNotify);

                    if(needToNotify) {
                        String action;
                        switch (statusCode){
                            case 2:
                            case -1:
                                action = ACTION_DB_ERROR;
                                break;
                            case 1:
                                action = ACTION_DB_UPDATE;
                                break;
                            default:
                                action = ACTION_DB_LOADED;
                                break;
                        }

                        doNotifyDatabaseChanged(action, null);
                    }
                }catch (Exception e){
                    LogUtil.printStackTrace(e);
                }
            }
        };


        try {
            ArrayList<String> selectedCategories = ConfigManager.getInstance(mContext).getSelectedContentsCategory();

            // With nothing selected the wrapper gets 2. No server category is selected in that
            // case, so no broadcast follows.
            if (selectedCategories == null || selectedCategories.size() == 0) {
                // 사용한다고 설정한 분류가 없다. bypass
                dbListenerResult.onLoad(2);
                return;
            }

            doCheckAndUpdateDB(selectedCategories.toArray(new String[selectedCategories.size()]), dbListenerResult, bForce);

            return;
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        // Reached only when reading the selection or starting the check threw; the caller then
        // gets 2.
        dbListenerResult.onLoad(2);
    }

    /**
     * Unless forced, answers 0 at once when ConfigManager says the stored info has not expired and
     * needToCheckCategoryDB finds nothing missing. Otherwise it narrows the ids to server
     * categories and requests their configurations.
     */
    private synchronized void doCheckAndUpdateDB(final String[] category_ids, final ScreenCategoryDBListener dbListener, boolean bForce){

        if(category_ids == null || category_ids.length == 0){
            // 사용한다고 설정한 분류가 없다. bypass

            LogUtil.e(TAG, "category_ids == null || category_ids.length == 0 ::: return");
            if(dbListener != null) {
                dbListener.onLoad(2);
                return;
            }
        }

        if(!bForce){
            if(!ConfigManager.getInstance(mContext).isExpireCategoryDBInfo() && !needToCheckCategoryDB(category_ids)){

                LogUtil.e(TAG, "doGetContentsConfigurations isExpireCategoryDBInfo == false && needToCheckCategoryDB(category_ids) == false :::: return");

                // 갱신 주기가 아니다. 정보도 모두가 다 조회 되었음.
                if(dbListener != null){
                    dbListener.onLoad(0);
                }
                return;
            }
        }else{
            // 강제 업데이트 시에는 업데이트 조회횟수와 날짜를 업데이트 해준다.
            ConfigManager.getInstance(mContext).setDBForceUpdateDate();
            ConfigManager.getInstance(mContext).addDBForceUpdateCount();
        }

        // 서버 DB에 있는 분류에 대해서만 정보를 조회한다.
        final ArrayList<String> categories = new ArrayList<>();

        // Filtering keeps the selection order; if no server ids are selected, the request is made
        // with an empty array.
        for(String category_id : category_ids){
            // 서버 DB에서 다운로드 하려는 분류가 있음.
            if(isCategoryDBOnServer(category_id)){
                categories.add(category_id);
            }
        }

        ConfigClient configClient = new ConfigClient(mContext);
        configClient.doGetContentsConfigurations(categories.toArray(new String[categories.size()]), new ScreenCategoryDBListener() {
            @Override
            public void onLoad(int statusCode) {

                // Only status 1 goes on to the download, and ScreenCategoryDBLoader then reports
                // to the same wrapped listener. Any other status is passed straight through.
                if (statusCode == 1) {
                    ScreenCategoryDBLoader.getInstance(mContext).doUpdateDB(categories.toArray(new String[categories.size()]), dbListener);
                }else{
                    if(dbListener != null) {
                        dbListener.onLoad(statusCode);
                    }
                }
            }
        });
    }
}
