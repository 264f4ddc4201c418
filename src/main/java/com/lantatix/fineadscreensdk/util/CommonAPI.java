/*
 * Process-wide singleton that reacts to screen-contents database actions. A plain action refreshes
 * the loader for the current contents category and rebroadcasts. A JSON payload may first force a
 * full database reload. Every broadcast it sends is limited to the app's own package, and
 * registerReceiver subscribes to the same three actions. Only the application context is kept, so
 * the instance outlives the activity that first asked for it.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lantatix.fineadscreensdk.config.ScreenCategoryDBListener;
import com.lantatix.fineadscreensdk.config.ScreenContentsManager;
import com.lantatix.fineadscreensdk.model.CommonsenseContentsModel;
import com.lantatix.fineadscreensdk.screen.ScreenContentsLoaderProvider;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;
import com.google.gson.Gson;

import java.util.Arrays;

public class CommonAPI {

    public static final String TAG = CommonAPI.class.getSimpleName();

    public static final int UPDATE_DB_FILE = 201;

    private Context mContext;

    private BroadcastReceiver mReceiver;

    /**
     * Created lazily by getInstance; later calls reuse it whatever context they pass.
     */
    private static CommonAPI singletone;

    private CommonAPI (Context context){
        mContext = context;
    }

    private void updateCategory(){
        // No category update is performed here.
    }

    /**
     * The model argument is not read; the method only sends a package-scoped UPDATE broadcast,
     * which receivers registered through registerReceiver will see.
     */
    private void updateDB(CommonsenseContentsModel model){
        Intent intent = new Intent("ACTION_SCREEN_CONTENTS_DB_UPDATE");
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    public static CommonAPI getInstance(Context context){
        if(singletone==null){
            singletone = new CommonAPI(context.getApplicationContext());
        }
        return singletone;
    }

    /**
     * Same as passing a null payload, so only the action-based branch runs.
     */
    public void onDatabaseChanged(String action) {
        onDatabaseChanged(action, null);
    }

    /**
     * Registers the receiver for the LOADED, UPDATE and ERROR actions through the project's
     * helper; a null receiver registers nothing.
     */
    public void registerReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SCREEN_CONTENTS_DB_LOADED");
        intentFilter.addAction("ACTION_SCREEN_CONTENTS_DB_UPDATE");
        intentFilter.addAction("ACTION_SCREEN_CONTENTS_DB_ERROR");
        if (receiver != null)
            CommonUtil.registerReceiver(context, receiver, intentFilter);
    }

    /**
     * The second argument holds a JSON string, not a file name, and is parsed with Gson; action
     * must be non-null when it is null, because equals is called on it.
     */
    public void onDatabaseChanged(String action, String fileName) {
        LogUtil.e(TAG, "action : " + action);
        String category = TNotificationManager.getContentsCategory(mContext);
        ScreenContentsLoaderProvider provider = new ScreenContentsLoaderProvider(mContext);
        ScreenContentsLoader screenContentsLoader = provider.getScreenContentsLoader(category);

        // LOADED and UPDATE both refresh the category's loader and then announce UPDATE; ERROR is
        // passed on unchanged; any other action does nothing.
        if (fileName == null) { // Default
            if (action.equals("ACTION_SCREEN_CONTENTS_DB_LOADED")) {
                screenContentsLoader.updateDatabase();
                Intent intent = new Intent("ACTION_SCREEN_CONTENTS_DB_UPDATE");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            } else if (action.equals("ACTION_SCREEN_CONTENTS_DB_UPDATE")) {
                screenContentsLoader.updateDatabase();
                Intent intent = new Intent("ACTION_SCREEN_CONTENTS_DB_UPDATE");
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
            }  else if (action.equals("ACTION_SCREEN_CONTENTS_DB_ERROR")) {
                Intent errorIntent = new Intent("ACTION_SCREEN_CONTENTS_DB_ERROR");
                errorIntent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(errorIntent);
            }
        } else {
            // An empty string skips everything, including the broadcast.
            if (!TextUtils.isEmpty(fileName)) {
                LogUtil.e(TAG, "json : " + fileName);
                // Parsing JSON String to Java Object
                Gson gson = new Gson();
                CommonsenseContentsModel model = gson.fromJson(fileName, CommonsenseContentsModel.class);
                // These reads sit outside the try, so the payload must carry contents with insert
                // and remove lists and a category.
                LogUtil.e(TAG, "insert : " + Arrays.toString(model.getContents().getInsert().toArray()));
                LogUtil.e(TAG, "remove : " + Arrays.toString(model.getContents().getRemove().toArray()));
                LogUtil.e(TAG, "category : " + model.getCategory().toString());

                try{
                    LogUtil.e(TAG, "resultCode : " + model.getResultCode());
                    // Result code 201 (UPDATE_DB_FILE) forces a full database reload; the UPDATE
                    // broadcast is then sent from onLoad after the loader reopens its database,
                    // and the return stops the immediate broadcast below.
                    if(model.getResultCode()!=null && model.getResultCode()==UPDATE_DB_FILE){
                        ScreenContentsManager.getInstance(mContext).doUpdateDBForce(new ScreenCategoryDBListener() {
                            @Override
                            public void onLoad(int result) {
                                LogUtil.e(TAG, "onLoad : " + result);

                                screenContentsLoader.openDatabase();
                                try{
                                    CommonAPI.triggerCategoryUpdate(CommonAPI.this);
                                    CommonAPI.triggerDBUpdate(CommonAPI.this, model);
                                }catch (Exception e){
                                }
                            }
                        });
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reached for any other result code, a null code, or an exception while checking
                // it.
                updateDB(model);
            }
        }
    }

    /**
     * Static wrappers let the anonymous listener reach the private updateDB and updateCategory
     * through CommonAPI.this.
     */
    public static void triggerDBUpdate(CommonAPI api, CommonsenseContentsModel model) {
        api.updateDB(model);
    }

    public static void triggerCategoryUpdate(CommonAPI api) {
        api.updateCategory();
    }
}
