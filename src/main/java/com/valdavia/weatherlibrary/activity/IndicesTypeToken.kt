/*
 * Gson type token that keeps the element type IndicesData when parsing a list.
 */
package com.valdavia.weatherlibrary.activity

import com.google.gson.reflect.TypeToken
import com.valdavia.weatherlibrary.data.IndicesData

class IndicesTypeToken : TypeToken<List<IndicesData>>()
