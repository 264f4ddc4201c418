package com.lantatix.finechubsdk.data

/**
 * 한 줄 뉴스 / 맞춤 뉴스 한 건.
 */
data class NewsContent(
    val id: Long,
    val title: String,
    val category: String,
    val categoryName: String?
)
