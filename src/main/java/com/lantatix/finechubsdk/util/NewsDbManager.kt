/*
 * A single SQLite helper, plus a SharedPreferences file for the update timer, holds the news data.
 * NewsRequester fills line news through saveLineNews. PersonalizedNewsHelper reads line news,
 * clicked ids and categories, then writes its picks back through savePersonalizedNews, which also
 * records each category's picked title.
 */
package com.lantatix.finechubsdk.util

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lantatix.finechubsdk.data.CategoryClickItem
import com.lantatix.finechubsdk.data.NewsContent

/**
 * 뉴스 DB: 한 줄 뉴스, 카테고리별 클릭, 맞춤 뉴스, 노출/클릭한 뉴스 ID, 다음 업데이트 시간.
 */
class NewsDbManager private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "chub_news.db"
        private const val DB_VERSION = 1
        private const val PREF_NAME = "chub_news"
        private const val KEY_LINE_NEWS_UPDATED = "lineNewsUpdated"
        private const val KEY_LINE_NEWS_TERM = "lineNewsUpdateTerm"

        /**
         * Double-checked locking: once the instance is built, the volatile read skips the lock,
         * and the second null check inside synchronized keeps two threads from each creating a
         * helper.
         */
        @Volatile
        private var instance: NewsDbManager? = null

        @JvmStatic
        fun getInstance(context: Context): NewsDbManager =
            instance ?: synchronized(this) {
                instance ?: NewsDbManager(context).also { instance = it }
            }
    }

    /**
     * Holds the time of the last line-news save and the server's update term, both in ms.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE line_news (id INTEGER PRIMARY KEY, title TEXT, category TEXT, category_name TEXT)")
        db.execSQL("CREATE TABLE personalized_news (id INTEGER PRIMARY KEY, title TEXT, category TEXT, category_name TEXT)")
        db.execSQL("CREATE TABLE category_click (category TEXT PRIMARY KEY, category_name TEXT, click_count INTEGER, personalized_title TEXT)")
        db.execSQL("CREATE TABLE news_log (news_id TEXT, type TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** 다음 한 줄 뉴스 업데이트까지 남은 시간(ms) */
    val getLineNewsUpdateTime: Long
        get() {
            // Before any save both values are 0, so the result is 0, meaning update now. Example:
            // saved at 1,000,000 with term 600,000 and read at 1,300,000 gives 300,000; read at
            // 1,700,000 it gives 0 instead of a negative number.
            val next = prefs.getLong(KEY_LINE_NEWS_UPDATED, 0) + prefs.getLong(KEY_LINE_NEWS_TERM, 0)
            return maxOf(0L, next - System.currentTimeMillis())
        }

    val getClickNewsItems: List<String>
        get() = newsIds("clicked")

    val getShownNewsItems: List<String>
        get() = newsIds("shown")

    fun getOneLineNewsContents(): List<NewsContent> = contents("line_news")

    fun getPersonalizedNewsItems(): List<NewsContent> = contents("personalized_news")

    /** 클릭이 많은 카테고리부터 */
    fun getCategoryClickItems(): ArrayList<CategoryClickItem> {
        // PersonalizedNewsHelper walks this order, so the most-clicked category gets its pick
        // first. personalized_title is null for a category with no current pick.
        val list = ArrayList<CategoryClickItem>()
        readableDatabase.rawQuery(
            "SELECT category, category_name, personalized_title FROM category_click ORDER BY click_count DESC",
            null
        ).use { c ->
            while (c.moveToNext()) {
                list.add(CategoryClickItem(c.getString(0), c.getString(1), c.getString(2)))
            }
        }
        return list
    }

    /** 받아 온 한 줄 뉴스로 바꾸고, 다음 업데이트 시간을 정한다. */
    fun saveLineNews(items: List<NewsContent>, updateTerm: Long) {
        // The delete and the inserts share one transaction, so a failure part-way keeps the old
        // line news. The preference times are written only after the commit, so a failed save does
        // not push back the next update.
        writableDatabase.run {
            beginTransaction()
            try {
                delete("line_news", null, null)
                // A repeated id fails its insert, which insert reports by returning -1 instead of
                // throwing, so the first copy stays.
                for (item in items) insert("line_news", null, values(item))
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
        prefs.edit().putLong(KEY_LINE_NEWS_UPDATED, System.currentTimeMillis())
            .putLong(KEY_LINE_NEWS_TERM, updateTerm).apply()
    }

    /** 맞춤 뉴스를 바꾸고, 카테고리마다 고른 뉴스 제목을 적어 둔다. */
    fun savePersonalizedNews(items: List<NewsContent>) {
        writableDatabase.run {
            beginTransaction()
            try {
                delete("personalized_news", null, null)
                // Every category's title is cleared first, so a category with no item in this
                // batch ends up null; if two items share a category, the later title wins.
                val cleared = ContentValues().apply { putNull("personalized_title") }
                update("category_click", cleared, null, null)
                for (item in items) {
                    insert("personalized_news", null, values(item))
                    val title = ContentValues().apply { put("personalized_title", item.title) }
                    update("category_click", title, "category = ?", arrayOf(item.category))
                }
                setTransactionSuccessful()
            } finally {
                endTransaction()
            }
        }
    }

    private fun values(item: NewsContent) = ContentValues().apply {
        put("id", item.id)
        put("title", item.title)
        put("category", item.category)
        put("category_name", item.categoryName)
    }

    /**
     * ORDER BY id DESC puts the highest id first, and PersonalizedNewsHelper treats that as the
     * newest. The table name is interpolated, and it only ever comes from the two callers above.
     */
    private fun contents(table: String): List<NewsContent> {
        val list = ArrayList<NewsContent>()
        readableDatabase.rawQuery("SELECT id, title, category, category_name FROM $table ORDER BY id DESC", null).use { c ->
            while (c.moveToNext()) {
                list.add(NewsContent(c.getLong(0), c.getString(1), c.getString(2), c.getString(3)))
            }
        }
        return list
    }

    /**
     * Ids are stored as text, so callers compare them against String.valueOf of a numeric id.
     */
    private fun newsIds(type: String): List<String> {
        val list = ArrayList<String>()
        readableDatabase.rawQuery("SELECT news_id FROM news_log WHERE type = ?", arrayOf(type)).use { c ->
            while (c.moveToNext()) list.add(c.getString(0))
        }
        return list
    }
}
