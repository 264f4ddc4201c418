/*
 * Reads clicked ids, line news and click-ordered categories from NewsDbManager and picks at most
 * one item per category. The picks replace the personalized table through savePersonalizedNews.
 */
package com.lantatix.finechubsdk.util;

import android.content.Context;

import com.lantatix.finechubsdk.data.CategoryClickItem;
import com.lantatix.finechubsdk.data.NewsContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.HashSet;

/**
 * 맞춤 뉴스: 사용자가 뉴스를 누른 카테고리마다, 아직 누르지 않은 가장 새 한 줄 뉴스를 하나씩 고른다.
 */
public class PersonalizedNewsHelper {

    public static void getPersonalizedNews(Context context) {
        NewsDbManager db = NewsDbManager.getInstance(context);
        Set<String> clicked = new HashSet<>(db.getGetClickNewsItems());
        List<NewsContent> lineNews = db.getOneLineNewsContents();
        List<NewsContent> picked = new ArrayList<>();
        for (CategoryClickItem category : db.getCategoryClickItems()) {
            // lineNews is sorted by id descending, so the first match has the highest id. Example:
            // for category A with news 7(A), 5(A), 3(B) and clicked {"7"}, the pick is 5; a
            // category with no unclicked news adds nothing.
            for (NewsContent news : lineNews) {
                if (news.getCategory().equals(category.getCategory()) && !clicked.contains(String.valueOf(news.getId()))) {
                    picked.add(news);
                    break;
                }
            }
        }
        db.savePersonalizedNews(picked);
    }
}
