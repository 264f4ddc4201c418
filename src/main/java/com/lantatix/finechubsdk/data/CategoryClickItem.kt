package com.lantatix.finechubsdk.data

/**
 * 뉴스 카테고리별 클릭 기록과, 그 카테고리로 골라 둔 맞춤 뉴스 제목.
 */
data class CategoryClickItem(
    val category: String,
    val categoryName: String,
    val personalizedNewsTitle: String?
)
