/*
 * Draws a multi-day short-term forecast graph. Each ForecastItem gets one column with a date
 * header, a time text, an icon, a dot on a polyline whose height follows the item's value, and a
 * value label above the dot. Below the graph are a row comparing each value with yesterday, then
 * either precipitation probability with precipitation bands (tab 0) or a second wind-gust line
 * (tab 1). setForecastData must run first: it computes all sizes, coordinates, labels, paths,
 * scaled bitmaps and bands into fields, sets the layout width and invalidates. onMeasure reports
 * the cached sizes, and onDraw reads only cached state plus the date flags that hideTimeLineDate
 * toggles.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.data.ForecastItem
import com.valdavia.weatherlibrary.data.PrecipitationRange

import java.util.Calendar
import java.util.Locale

import kotlin.math.abs

/**
 * Every dp/sp size and mode color held in a val below is resolved once, when the view is
 * constructed.
 */
class WeatherShortForecastGraphView(
    context: Context,
    attrs: AttributeSet?,
) : WeatherBaseView(context, attrs) {
    /**
     * Assigned only by setForecastData. onDraw returns before touching it while xPositions is
     * still null, so drawing before any data is set does not read this lateinit field.
     */
    private lateinit var mGraphData: ArrayList<ForecastItem> // 예보 데이터

    private var tabPosition: Int = 0 // 탭 위치 (0, 1, 2)
    private var precipitationMode: Boolean = false // 강수 모드 여부
    private var yesterdayData: Boolean = false // 어제 데이터 사용 여부
    /**
     * Holds one entry per mGraphData item, sun items included, so onDraw can index it by column.
     * Missing values are stored as -100.
     */
    private var yesterdayValues: ArrayList<Int>? = null // 어제 값 목록
    private var unitSuffix: String? = null // 단위 접미사

    /**
     * Filled by calculatePoints during setForecastData, with one entry per mGraphData item. While
     * it is null, onDraw stops after the line paths.
     */
    private var xPositions: IntArray? = null // X 좌표 목록
    private var yPositions: IntArray? = null // Y 좌표 목록
    /**
     * Assigned only in tab 1, and only when the first item's windGust is above -100. onDraw reads
     * it only in tab 1 and skips the gust part of a column when it is null.
     */
    private var windGustYPositions: IntArray? = null // 돌풍 Y 포지션 (바람 탭일 때만)

    /**
     * Built only when setForecastData runs in precipitation mode. Each range holds pixel
     * startX/endX edges and the text shown inside the band.
     */
    private var precipitationRanges: ArrayList<PrecipitationRange>? = null // 강수 데이터 범위 정보

    /**
     * Holds one slot per item. A slot stays null when decoding failed, and onDraw then draws no
     * icon for that column.
     */
    private var bitmaps: Array<Bitmap?>? = null // 비트맵 배열
    private var linePath: Path? = null // 라인 패스
    private var windGustPath: Path? = null // 돌풍 라인 패스 (바람 탭일 때만)

    /**
     * These Rects are reused as getTextBounds targets so that onDraw does not allocate one per
     * call. nowBounds is shared by getYesterdayTextWidth, onDraw and setForecastData.
     */
    private val nowBounds = Rect() // Now Label Rect
    private val textBounds = Rect() // Text Rect
    private val sunBounds = Rect() // Sunrise / Sunset Bounds
    private val rangeBounds = Rect() // Precipitation Range Rect
    private val labels = ArrayList<String>() // 레이블 목록
    private val windGustLabels = ArrayList<String>() // 돌풍 레이블 목록 (바람 탭일 때만)

    /**
     * Equals columnMinWidth + columnPadding, set in setForecastData. It is the horizontal step
     * between ordinary columns.
     */
    private var columnWidth = 0 // 컬럼 Width
    /**
     * X where the first column starts: labelOffset plus the width of the yesterday label layout
     * plus an extra language-dependent gap. This leaves room at the left for the row labels.
     */
    private var graphLeft = 0 // 그래프 시작 위치
    private var nowLabelWidth = 0 // Now Label Width
    private lateinit var mYesterdayLayout: StaticLayout // 어제 Label Layout

    /**
     * Toggled by hideTimeLineDate. showToday governs dateType 1 headers and showTomorrow governs
     * dateType 2 headers. dateType 3 headers are never hidden.
     */
    private var showToday = true // Time Line 날짜 표시 flag
    private var showTomorrow = true // Time Line 날짜 표시 flag

    /**
     * Computed in setForecastData. It is reported by onMeasure, written into the layout params,
     * and used as the length of the gust separator line.
     */
    private var totalWidth = 0
    /**
     * Top of the area under the icons. The yesterday row is centered at graphTop + rowGap, and the
     * gust graph is placed relative to it.
     */
    private var graphTop = 0
    private var totalHeight = 0

    /**
     * Public fields written during onDraw. Each holds the x of the column just before an item with
     * dateType 1, 2 or 3. Every such item overwrites the value, so the last one drawn wins.
     */
    var mTimeLineWidth1 = 0
    var mTimeLineWidth2 = 0
    var mTimeLineWidth3 = 0

    /**
     * Radius used for the first item's dot. Every other dot uses smallDotRadius.
     */
    private val bigDotRadius =
        getWeatherUtil().convertDpToPx(context, 8f) / 2
    private val dotSize =
        getWeatherUtil().convertDpToPx(context, 5f)
    private val smallDotRadius =
        dotSize / 2
    private val dotGap =
        getWeatherUtil().convertDpToPx(context, 8f)
    private val timeTopOffset =
        getWeatherUtil().convertDpToPx(context, 13f)
    private val timeGap =
        getWeatherUtil().convertDpToPx(context, 10f)
    private val timeOffset =
        getWeatherUtil().convertDpToPx(context, 16f) // 날짜와 현재 시간 사이
    private val iconGap =
        getWeatherUtil().convertDpToPx(context, 13f) // 현재 시간과 아이콘 사이
    private val iconSize =
        getWeatherUtil().convertDpToPx(context, 34f) // 아이콘 원본 크기

    private val columnPadding =
        getWeatherUtil().convertDpToPx(context, 14f) // 컬럼 여백 (좌우)
    /**
     * A var because setForecastData widens it to the widest time text. Since it keeps its value
     * between calls, it can only grow.
     */
    private var columnMinWidth =
        getWeatherUtil().convertDpToPx(context, 50f) // 최소 컬럼 Width (시간 텍스트 중 가장 큰 width 반영)

    private val rowGap =
        getWeatherUtil().convertDpToPx(context, 14f) // 어제 기온 텍스트 간 간격
    private val rainRowOffset =
        getWeatherUtil().convertDpToPx(context, 16f) // 강수 확률 행 간격
    private val rangeBoxHeight =
        getWeatherUtil().convertDpToPx(context, 18f) // 범위 박스 높이
    private val rangeStrokeGap =
        getWeatherUtil().convertDpToPx(context, 1f) // 범위 박스 여백
    private val rangeTopGap =
        getWeatherUtil().convertDpToPx(context, 10f) // 강수 확률 text 와 범위 box 사이 간격

    /**
     * Computed once, at construction. The listed language codes get 12dp, all others 10dp. It is
     * the x of the row labels, and it is also the starting value of graphLeft.
     */
    private val labelOffset: Int = run {
        val lang = CommonUtil.getLanguageCode()

        return@run if (
            lang == Locale.KOREAN.language ||
            lang == Locale.JAPANESE.language ||
            lang == Locale.CHINESE.language ||
            lang == Locale.SIMPLIFIED_CHINESE.language ||
            lang == Locale.TRADITIONAL_CHINESE.language ||
            lang == Locale.FRANCE.language ||
            lang == "es" || lang == "ar"
        ) {
            getWeatherUtil().convertDpToPx(context, 12f)
        } else {
            getWeatherUtil().convertDpToPx(context, 10f)
        }
    }

    private val lineWidth =
        getWeatherUtil().convertDpToPx(context, 0.5f)

    /**
     * Target icon size for non-sun items. setForecastData sets it per tab: 36dp for tab 0, 20dp
     * for tab 1, 30dp for tab 2, and iconSize otherwise.
     */
    private var iconDrawSize =
        0    // 아이콘 그려질 실제 사이즈

    /**
     * setForecastData resets this to 0 and then adds columnPadding, so it ends up equal to
     * columnPadding. Sun columns use it only when it exceeds columnWidth.
     */
    private var sunLabelWidth =
        0    // sunrise, sunset Label Width

    // Color Mode
    private val weekDayColor =
        getModeColorUtil().getModeColor("weatherlib_week_day_text")
    private val weekTextColor =
        getModeColorUtil().getModeColor("weatherlib_week_text")

    private val coldColor =
        getModeColorUtil().getModeColor("weatherlib_compare_cold") // 어제 대비 기온이 낮을 때
    private val hotColor =
        getModeColorUtil().getModeColor("weatherlib_compare_hot") // 어제 대비 기온이 높을 때
    private val sameColor =
        getModeColorUtil().getModeColor("weatherlib_compare_same") // 어제 대비 같을 때

    private val windGrade1Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_02")
    private val windGrade2Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_03")
    private val windGrade3Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_04")

    private val gustGrade1Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_01")
    private val gustGrade2Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_02")
    private val gustGrade3Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_03")
    private val gustGrade4Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_04")
    private val gustGrade5Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_05")
    private val gustGrade6Color =
        getModeColorUtil().getModeColor("weatherlib_aqi_06")

    /**
     * The 60% split between these two colors is applied in onDraw to the precipitation probability
     * text.
     */
    private val rainOffColor =
        getModeColorUtil().getModeColor("weatherlib_week_rain_off") // 강수 확률 60% 미만
    private val rainOnColor =
        getModeColorUtil().getModeColor("weatherlib_week_rain_on") // 강수 확률 60% 이상

    private val dotPaint =
        Paint().apply {
            color = getModeColorUtil().getModeColor("weatherlib_tp_dot")
        }

    private val timePaint =
        TextPaint().apply {
            isAntiAlias = true
            textSize = getWeatherUtil().convertSpToPx(context, 11f).toFloat()
            color = getModeColorUtil().getModeColor("weatherlib_tap_on_text")
        }

    private val nowPaint =
        TextPaint().apply {
            isAntiAlias = true
            textSize = getWeatherUtil().convertSpToPx(context, 13f).toFloat()
        }

    private val bitmapPaint = Paint()

    private val linePaint =
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = getModeColorUtil().getModeColor("weatherlib_tp_line")
            strokeWidth =
                getWeatherUtil().convertDpToPx(context, 1f).toFloat()
        }

    private val windTextPaint =
        TextPaint().apply {
            isAntiAlias = true
            textSize = getWeatherUtil().convertSpToPx(context, 17f).toFloat()
            color = weekTextColor
        }

    private val whiteTextPaint =
        TextPaint().apply {
            isAntiAlias = true
            textSize = getWeatherUtil().convertSpToPx(context, 13f).toFloat() // 어제 대비 글씨 크기
            color = Color.WHITE
        }

    private val weekDayPaint =
        TextPaint().apply {
            isAntiAlias = true
            textSize = getWeatherUtil().convertSpToPx(context, 14f).toFloat() // 글씨 크기 (일출, 일몰)
            color = weekDayColor
        }

    private val rainOffPaint =
        TextPaint().apply {
            isAntiAlias = true
            textSize = getWeatherUtil().convertSpToPx(context, 13f).toFloat() // 글씨 크기
            color = rainOffColor
        }

    private val percentPaint =
        TextPaint().apply {
            isAntiAlias = true
            textSize = getWeatherUtil().convertSpToPx(context, 13f).toFloat() // PercentUnit Text 크기
        }

    private val rangeTextPaint =
        TextPaint().apply {
            isAntiAlias = true
            textSize = getWeatherUtil().convertSpToPx(context, 12f).toFloat()
            color = getModeColorUtil().getModeColor("weatherlib_tap_on_text")
        }

    private val rangeBoxPaint =
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = getModeColorUtil().getModeColor("weatherlib_rain_box")
        }

    /**
     * These three fields are declared without initializers and assigned in the init block below.
     */
    private val rainIconPaint: Paint
    private val rainIcon: Bitmap
    private val gustLinePaint: Paint

    /**
     * Applies the base view's typeface to every text paint; only the time paint gets a bold
     * variant. If this throws, the exception is logged and the paints keep their default
     * typefaces.
     */
    init {
        try {
            timePaint.typeface = Typeface.create(super.getTypeface(), Typeface.BOLD)
            nowPaint.typeface = super.getTypeface()
            windTextPaint.typeface = super.getTypeface()
            whiteTextPaint.typeface = super.getTypeface()
            weekDayPaint.typeface = super.getTypeface()
            rainOffPaint.typeface = super.getTypeface()
            percentPaint.typeface = super.getTypeface()
            rangeTextPaint.typeface = super.getTypeface()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // With SRC_IN, the rain icon keeps its shape but is filled with the dot color.
        rainIconPaint =
            Paint().apply {
                colorFilter =
                    PorterDuffColorFilter(
                        getModeColorUtil().getModeColor("weatherlib_tp_dot"),
                        PorterDuff.Mode.SRC_IN,
                    )
            }

        // The drop icon is decoded once and scaled to a 20dp square. Its height is reused in
        // setForecastData to reserve vertical space for tab 0.
        rainIcon =
            BitmapFactory
                .decodeResource(
                    resources,
                    R.drawable.weatherlib_weather_detail_rain_high,
                ).let {
                    Bitmap.createScaledBitmap(
                        it,
                        getWeatherUtil().convertDpToPx(context, 20f),
                        getWeatherUtil().convertDpToPx(context, 20f),
                        true,
                    )
                }

        // No strokeWidth is set, so the gust separator is drawn with the Paint default width.
        gustLinePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = getModeColorUtil().getModeColor("weatherlib_line_box")
        }
    }

    /**
     * X, Y 좌표 계산
     */
    private fun calculatePoints(
        values: List<Int>,
        isWindGust: Boolean,
    ): Array<IntArray> {
        // Both arrays are sized to the whole item list, not to values. The y of each item comes
        // from its own value or windGust, while values only supplies the min and max for scaling.
        val xPoints = IntArray(mGraphData.size)
        val yPoints = IntArray(mGraphData.size)

        // The gust graph gets a 64dp band and the main graph a 72dp band.
        val drawHeight =
            if (isWindGust) {
                getWeatherUtil().convertDpToPx(context, 64f)
            } else {
                getWeatherUtil().convertDpToPx(context, 72f)
            }

        // The gust line is centered under the yesterday row, relative to graphTop. The main line
        // is placed at a fixed 94dp offset from the top of the view.
        val centerY =
            if (isWindGust) {
                (graphTop + rowGap) + (drawHeight / 2) + getWeatherUtil().convertDpToPx(context, 16f)
            } else {
                getWeatherUtil().convertDpToPx(context, 94f)
            }

        // values must be non-empty, because max() and min() throw NoSuchElementException on an
        // empty list.
        val maxValue = values.max()
        val minValue = values.min()
        // Sets the scale floor 6 below the lowest value, so even the minimum sits above the bottom
        // of the band.
        var valueMin = minValue - 6
        var valueRange = maxValue - minValue
        val offsetX = columnWidth / 2
        var startX = graphLeft

        // Padding the range keeps valueRange positive for tabs 0–2 even when all values are equal.
        // This avoids dividing by zero in centerCorr. Tab 2 gets a lower floor and a wider range,
        // which flattens its curve.
        when (tabPosition) {
            0, 1 -> {
                valueRange += 20
            }

            2 -> {
                valueMin = minValue - 10
                valueRange += 35
            }
        }

        // Pixels per value unit. Example for tab 0 with values from 10 to 20: valueMin = 4 and
        // valueRange = 30. If the conversions give drawHeight 72 and dotSize 5, centerCorr = 67 /
        // 30 ≈ 2.23.
        val centerCorr = (drawHeight - dotSize).toFloat() / valueRange

        mGraphData.forEachIndexed { i, item ->

            val position = when {
                // Sun columns use half of sunLabelWidth when that is wider than a column. The
                // nowTerm column uses half of nowLabelWidth, and every other column uses half of
                // columnWidth.
                sunLabelWidth > columnWidth && (item.type == "sunRise" || item.type == "sunSet") -> sunLabelWidth / 2f
                item.type == "nowTerm" -> nowLabelWidth / 2f
                else -> offsetX.toFloat()
            }

            // startX is the left edge of the current column, so xVal is that edge plus the chosen
            // half width.
            val xVal = (startX + position).toInt()

            val value = if (isWindGust) item.windGust else item.value

            xPoints[i] = xVal
            // Larger values give smaller y, which is higher on screen. Continuing the example with
            // smallDotRadius 2 and centerY 94: value 20 gives 70 − 16 × 2.23 ≈ 34, so y = 128;
            // value 10 gives 70 − 6 × 2.23 ≈ 56, so y = 150.
            yPoints[i] = ((drawHeight - smallDotRadius) - (value.toFloat() - valueMin) * centerCorr).toInt() + centerY
            // Moves to the next column's left edge. A nowTerm column spans nowLabelWidth/2 +
            // columnWidth/2; others span twice their half width. Example with graphLeft 60,
            // columnWidth 64 and nowLabelWidth 40: nowTerm x = 80, the next x = 144, the one after
            // that x = 208.
            startX = (xVal + if (item.type == "nowTerm") offsetX.toFloat() else position).toInt()
        }

        return arrayOf(xPoints, yPoints)
    }

    /**
     * Label Layout 생성
     */
    private fun createLabelLayout(label: String): StaticLayout {
        // Builds a centered, multi-line label that fits in a column 20–40dp wide. The text is
        // shrunk until its longest line is narrower than 40dp.
        val contentSplit = label.split("\n")
        var longContent = ""

        val bound = Rect()

        val contentPaint =
            TextPaint().apply {
                isAntiAlias = true
                textSize = getWeatherUtil().convertSpToPx(context, 11f).toFloat()
                color = getModeColorUtil().getModeColor("weatherlib_tap_off_text")
                typeface = super.getTypeface()
            }

        var length = 0
        for (i in contentSplit.indices) {
            if (length < contentSplit[i].length) {
                length = contentSplit[i].length
                longContent = contentSplit[i]
            }
        }

        // Measures only the longest line, since the layout width must fit that line.
        contentPaint.getTextBounds(longContent, 0, longContent.length, bound)

        var newWidth = bound.width()
        val minWidth = getWeatherUtil().convertDpToPx(context, 20f)
        var maxWidth = getWeatherUtil().convertDpToPx(context, 40f)

        // Each pass lowers the text size by 1.5sp and measures again, until the line is narrower
        // than 40dp.
        while (maxWidth <= newWidth) {
            contentPaint.apply { textSize -= getWeatherUtil().convertSpToPx(context, 1.5f) }
            contentPaint.getTextBounds(longContent, 0, longContent.length, bound)
            newWidth = bound.width()
        }

        // Text narrower than 20dp gets a fixed 22dp layout. Otherwise the width is the text plus
        // 6dp, capped at 40dp. Examples: 15 → 22, 30 → 36, 36 → 40.
        if (minWidth > newWidth) {
            maxWidth = minWidth + getWeatherUtil().convertDpToPx(context, 2f)
        } else {
            maxWidth = minOf(maxWidth, newWidth + getWeatherUtil().convertDpToPx(context, 6f))
        }

        // Lines that still do not fit the chosen width are wrapped by StaticLayout, and each line
        // is centered within the layout.
        val builder =
            StaticLayout.Builder
                .obtain(label, 0, label.length, contentPaint, maxWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
        return builder.build()
    }

    /**
     * Returns the first column's x minus half the width of the localized now text. The result is 0
     * when setForecastData has not yet produced xPositions.
     */
    fun getYesterdayTextWidth(): Int {
        val now = context.getString(R.string.weatherlib_now)

        nowPaint.getTextBounds(now, 0, now.length, nowBounds)

        var yesterdayWidth = 0

        xPositions?.let {
            yesterdayWidth = it[0] - nowBounds.width() / 2
        }

        return yesterdayWidth
    }

    /**
     * 0 shows both date headers, 1 hides the dateType 1 header, and 2 hides the dateType 2 header.
     * Any other value leaves the flags as they were but still redraws.
     */
    fun hideTimeLineDate(position: Int) {
        when (position) {
            0 -> {
                showToday = true
                showTomorrow = true
            }

            1 -> {
                showToday = false // dateType 1 날짜 Text 가림 처리
                showTomorrow = true
            }

            2 -> {
                showToday = true
                showTomorrow = false // dateType 2 날짜 Text 가림 처리
            }
        }

        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Paths are drawn first so that the dots, icons and texts painted afterwards sit on top of
        // the lines.
        super.onDraw(canvas)

        // 1. 선 그리기
        linePath?.let {
            canvas.drawPath(it, linePaint)
        }

        // The gust path exists only for tab 1 data, since setForecastData sets windGustPath to
        // null for tabs 0 and 2.
        if (tabPosition == 1) {
            windGustPath?.let {
                canvas.drawPath(it, linePaint)
            }
        }

        // Nothing past the lines can be drawn until setForecastData has computed the coordinates.
        val points = xPositions ?: return
        val yVals = yPositions ?: return

        // These flags make the row label, the rain icon, the precipitation bands and the gust
        // label draw once per frame, even though the code for them sits inside the per-item loop.
        var isYesterdayLayoutDrawned = false
        var isRainOrWindLayoutDrawned = false
        var isWindGustLabelDrawned = false

        // 2. 데이터 반복
        mGraphData.forEachIndexed { i, data ->
            try {
                // Sun items get no dot, no graph label styling and no yesterday value. The header
                // placeholder is a single space either way.
                var isSun = false

                val contentText =
                    when {
                        data.type == "sunRise" || data.type == "sunSet" -> {
                            isSun = true
                            " " // 일출, 일몰 - space
                        }

                        else -> {
                            " "
                        }
                    }

                // 2-1. 모든 x좌표에 나타는 글씨
                val content =
                    when (data.dateType) {
                        // 2-1-1. 내일 날짜 (시간 아래)
                        1 -> {
                            // The tomorrow header shows dateStr when it is present; otherwise it
                            // shows the localized tomorrow string. Under a Korean default locale
                            // it adds the short weekday name of today + 1 day in parentheses.
                            val tomorrowContent =
                                if (showToday) {
                                    if (TextUtils.isEmpty(data.dateStr)) {
                                        var textDay = ""
                                        if (Locale.KOREAN.language.equals(Locale.getDefault().language, true)) {
                                            val cal = Calendar.getInstance()
                                            cal.add(Calendar.DATE, 1)
                                            textDay = "(${cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())})"
                                        }
                                        // Outside a Korean default locale, an empty dateStr yields
                                        // only the tomorrow string, with no weekday.
                                        context.getString(R.string.weatherlib_tomorrow) + textDay
                                    } else {
                                        data.dateStr ?: contentText
                                    }
                                } else {
                                    // When the header is hidden, a single space is laid out
                                    // instead, so the header keeps its layout but shows nothing.
                                    contentText // 가림 처리 - space 처리
                                }

                            // Reads the previous column's x. An item with dateType 1 is expected
                            // to come after at least one other item.
                            mTimeLineWidth1 = points[i - 1]
                            tomorrowContent
                        }

                        // 2-1-2. 모레 날짜 (시간 아래)
                        2 -> {
                            val dayAfterContent =
                                if (showTomorrow) {
                                    // Unlike dateType 1, the localized fallback here is used only
                                    // under a Korean default locale. Otherwise dateStr is used, or
                                    // a space when dateStr is null, so an empty dateStr stays
                                    // empty.
                                    if (TextUtils.isEmpty(data.dateStr) &&
                                        Locale.KOREAN.language.equals(Locale.getDefault().language, true)
                                    ) {
                                        val cal = Calendar.getInstance()
                                        cal.add(Calendar.DATE, 2)
                                        val textDay = "(${cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())})"
                                        context.getString(R.string.weatherlib_day_after_tomorrow) + textDay
                                    } else {
                                        data.dateStr ?: contentText
                                    }
                                } else {
                                    contentText // 가림 처리 - space 처리
                                }

                            mTimeLineWidth2 = points[i - 1]
                            dayAfterContent
                        }

                        // 2-1-3. 3일 후 날짜 (시간 아래)
                        3 -> {
                            // The three-days-ahead header has no hide flag, so it is always laid
                            // out.
                            val threeDaysContent =
                                if (TextUtils.isEmpty(data.dateStr) &&
                                    Locale.KOREAN.language.equals(Locale.getDefault().language, true)
                                ) {
                                    val cal = Calendar.getInstance()
                                    cal.add(Calendar.DATE, 3)
                                    val textDay = "(${cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())})"
                                    context.getString(R.string.weatherlib_three_days_from_today) + textDay
                                } else {
                                    data.dateStr ?: contentText
                                }

                            mTimeLineWidth3 = points[i - 1]
                            threeDaysContent
                        }

                        else -> contentText
                    }

                // 날짜 정렬
                val contSb = StaticLayout.Builder.obtain(content, 0, content.length, timePaint, columnWidth)
                contSb.setAlignment(Layout.Alignment.ALIGN_CENTER)
                // The header is laid out at column width and centered. It is then shifted so that
                // its middle lands on the column x, at the top of the view.
                val timeHead = contSb.build()

                canvas.save()
                canvas.translate(points[i] - (timeHead.width / 2f), 0f)
                timeHead.draw(canvas)
                canvas.restore()

                // 2-2. 시간 글씨 // 2-3. 아이콘 // 2-4. 원, 글씨 그리기
                // variables
                val isNowTerm = data.type == "nowTerm"
                // Current and short-term items use the week text color, and all other types, sun
                // items included, use the week day color.
                val color = if (isNowTerm || data.type == "ultraShortTerm" || data.type == "shortTerm") weekTextColor else weekDayColor
                val time = data.time

                nowPaint.color = color

                // The time baseline is the same for every column: timeTopOffset + timeGap +
                // timeOffset.
                var timeHeadTop = timeTopOffset
                timeHeadTop += timeGap + timeOffset

                // 2-2. 시간 글씨
                time?.let {
                    nowPaint.getTextBounds(it, 0, it.length, nowBounds)
                    // The time text is horizontally centered on the column x.
                    canvas.drawText(it, points[i] - nowBounds.width() / 2f, timeHeadTop.toFloat(), nowPaint)
                }

                // 2-3. 아이콘
                if (bitmaps != null && bitmaps!!.size > i) {
                    // timeHeadTop moves down by iconGap and, for icons narrower than iconSize, by
                    // half the shortfall. Example: iconSize 34 and a 20px bitmap add 7.
                    bitmaps!![i]?.let {
                        timeHeadTop += iconGap

                        if (it.width < iconSize) {
                            timeHeadTop += (iconSize - it.width) / 2
                        }

                        canvas.drawBitmap(it, (points[i] - it.width / 2f), timeHeadTop.toFloat(), bitmapPaint)

                        // This value is not used further, because the label position below is
                        // recomputed from the dot's y.
                        timeHeadTop += it.height
                    }
                }

                // 2-4. 원, 글씨 그리기
                if (i == 0) {
                    // The first column always gets the big dot, even if it is a sun item. Later
                    // sun columns get no dot.
                    canvas.drawCircle(points[i].toFloat(), yVals[i].toFloat(), bigDotRadius.toFloat(), dotPaint)
                } else if (!isSun) {
                    canvas.drawCircle(points[i].toFloat(), yVals[i].toFloat(), smallDotRadius.toFloat(), dotPaint)
                }

                // The label baseline sits above the dot: y − smallDotRadius / 2 − dotGap.
                timeHeadTop = yVals[i] - (smallDotRadius / 2)
                timeHeadTop -= dotGap

                val label = labels[i]

                if (!isSun) {
                    windTextPaint.getTextBounds(label, 0, label.length, textBounds)

                    // Only tab 1 colors labels by windGrade, using grades 0–3. All other tabs use
                    // the week text color.
                    when (tabPosition) {
                        1 -> {
                            when (data.windGrade) {
                                0 -> windTextPaint.color = weekTextColor
                                1 -> windTextPaint.color = windGrade1Color
                                2 -> windTextPaint.color = windGrade2Color
                                3 -> windTextPaint.color = windGrade3Color
                            }
                        }

                        else -> {
                            windTextPaint.color = weekTextColor
                        }
                    }

                    val textWidth = textBounds.width()
                    val xPos = points[i] - textWidth / 2f

                    // If the first label would start left of x = 0, it is pinned to x = 0 so that
                    // it is not clipped.
                    if (i == 0 && points[i] - (textWidth / 2f) < 0) {
                        canvas.drawText(label, 0f, timeHeadTop.toFloat(), windTextPaint)
                    } else {
                        canvas.drawText(label, xPos, timeHeadTop.toFloat(), windTextPaint)
                    }
                } else {
                    // Sun labels hold the sunrise/sunset text only under a Korean locale and are
                    // empty otherwise. They are drawn with the day paint, centered on the column.
                    weekDayPaint.getTextBounds(label, 0, label.length, sunBounds)
                    val textWidth = sunBounds.width()
                    val xPos = points[i] - textWidth / 2f

                    canvas.drawText(label, xPos, timeHeadTop.toFloat(), weekDayPaint)
                }

                // 3. 어제 기온 텍스트
                var rowTop = (graphTop + rowGap)
                // Row labels all share this x, which matches the left offset that graphLeft starts
                // from.
                val labelX = labelOffset.toFloat()

                // The yesterday row label is drawn once per frame, vertically centered on the
                // yesterday row's y.
                if (!isYesterdayLayoutDrawned) {
                    try {
                        canvas.save()

                        val labelY = (rowTop - (mYesterdayLayout.height / 2))
                        canvas.translate(labelX, labelY.toFloat())

                        mYesterdayLayout.draw(canvas)
                        canvas.restore()
                        isYesterdayLayoutDrawned = true
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }

                if (yesterdayData && !isSun) {
                    // yesterdayValues is always non-null here, because setForecastData assigns it
                    // before any drawing can reach this point.
                    val yesterdayValue = yesterdayValues!![i]

                    var yesterdayContents: String? = null
                    var yesterdayLabelColor = sameColor

                    // -100 marks a missing value. The text then stays null and nothing is drawn
                    // for the column.
                    if (yesterdayValue > -100) {
                        // In tab 0, the text is a down or up marker plus the absolute difference
                        // with unitSuffix, colored cold or hot. Example: -3 gives the down marker
                        // followed by 3 and the suffix.
                        if (tabPosition == 0) {
                            if (yesterdayValue < 0) {
                                yesterdayContents =
                                    String.format(
                                        Locale.getDefault(),
                                        "%1\$s %2\$s",
                                        "\u2193",
                                        "${abs(yesterdayValue)}$unitSuffix",
                                    )
                                yesterdayLabelColor = coldColor
                            } else {
                                // A zero difference shows the localized equal string under a
                                // Korean locale and 0 elsewhere. It keeps sameColor.
                                if (yesterdayValue == 0) {
                                    if (CommonUtil.isKoreanLocale()) {
                                        yesterdayContents =
                                            context.getString(R.string.weatherlib_detail_short_forecast_yesterday_equal)
                                    } else {
                                        yesterdayContents = String.format(Locale.getDefault(), "%1\$d", 0)
                                    }
                                } else {
                                    yesterdayContents =
                                        String.format(
                                            Locale.getDefault(),
                                            "%1\$s %2\$s",
                                            "\u2191",
                                            "${abs(yesterdayValue)}$unitSuffix",
                                        )
                                    yesterdayLabelColor = hotColor
                                }
                            }
                        } else {
                            // In other tabs, the marker and absolute number are shown without a
                            // unit, and the color stays sameColor.
                            if (yesterdayValue < 0) {
                                yesterdayContents = String.format(Locale.getDefault(), "%1\$s %2\$d", "\u2193", abs(yesterdayValue))
                                if (tabPosition == 0) {
                                    yesterdayLabelColor = coldColor
                                }
                            } else {
                                if (yesterdayValue == 0) {
                                    if (CommonUtil.isKoreanLocale()) {
                                        yesterdayContents =
                                            context.getString(R.string.weatherlib_detail_short_forecast_yesterday_equal)
                                    } else {
                                        yesterdayContents = String.format(Locale.getDefault(), "%1\$d", 0)
                                    }
                                } else {
                                    yesterdayContents = String.format(Locale.getDefault(), "%1\$s %2\$d", "\u2191", abs(yesterdayValue))
                                    if (tabPosition == 0) {
                                        yesterdayLabelColor = hotColor
                                    }
                                }
                            }
                        }
                    }

                    // 3-1. 어제 기온 텍스트 데이터 그리기
                    yesterdayContents?.let {
                        if (it.isNotEmpty()) {
                            whiteTextPaint.color = yesterdayLabelColor

                            // The layout uses columnMinWidth as its width. It is centered on the
                            // column x and vertically centered on the row y, like the row label.
                            val contSb1 = StaticLayout.Builder.obtain(it, 0, it.length, whiteTextPaint, columnMinWidth)
                            contSb1.setAlignment(Layout.Alignment.ALIGN_CENTER)
                            val labelLayout = contSb1.build()

                            val layoutX = points[i] - labelLayout.width / 2f
                            val layoutY = rowTop - labelLayout.height / 2f

                            canvas.save()
                            canvas.translate(layoutX, layoutY)
                            labelLayout.draw(canvas)
                            canvas.restore()
                        }
                    }
                }

                // The precipitation or gust rows start below the yesterday row height, whether or
                // not yesterday values are shown.
                rowTop += mYesterdayLayout.height

                // 4. 강수 확률, 강수량 텍스트
                if (tabPosition == 0) {
                    // Tab 0 only: the probability row sits rainRowOffset below the yesterday row.
                    rowTop += rainRowOffset
                    if (!isRainOrWindLayoutDrawned) {
                        try {
                            // The drop icon is centered horizontally under the yesterday label,
                            // with its bottom edge at the probability row's y.
                            val iconX = labelX + (mYesterdayLayout.width / 2f) - (rainIcon.width / 2f)
                            val iconY = rowTop.toFloat() - rainIcon.height
                            canvas.drawBitmap(rainIcon, iconX, iconY, rainIconPaint)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }

                    try {
                        data.precipitationProbability.let {
                            // Negative probabilities are skipped. Values below 60 are drawn in the
                            // normal off color, and 60 or more in the bold on color.
                            if (it >= 0) {
                                if (it < 60) {
                                    percentPaint.apply {
                                        this.color = rainOffColor
                                        // Typeface.create derives the new style from the paint's
                                        // current typeface, so switching between bold and normal
                                        // keeps the same family.
                                        typeface = Typeface.create(typeface, Typeface.NORMAL)
                                    }
                                } else {
                                    percentPaint.apply {
                                        this.color = rainOnColor
                                        typeface = Typeface.create(typeface, Typeface.BOLD)
                                    }
                                }

                                val per = context.getString(R.string.weatherlib_percent_unit_text, it)

                                percentPaint.getTextBounds(per, 0, per.length, textBounds)
                                // The text is centered on the column, with its baseline half a
                                // text height above the row y.
                                canvas.drawText(per, points[i] - textBounds.width() / 2f, rowTop.toFloat() - textBounds.height() / 2f, percentPaint)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    // 5. 강수대 그리기
                    if (!isRainOrWindLayoutDrawned) {
                        try {
                            // Every band is drawn in the first column's pass, using pixel edges
                            // that setForecastData computed across the whole graph.
                            precipitationRanges?.let { ranges ->

                                val startTop = (rowTop + rangeTopGap)

                                if (ranges.isNotEmpty()) {
                                    ranges.forEach { range ->
                                        val rect = RectF(
                                            (range.startX + rangeStrokeGap).toFloat(),
                                            startTop.toFloat(),
                                            (range.endX - rangeStrokeGap).toFloat(),
                                            (startTop + rangeBoxHeight).toFloat(),
                                        )

                                        // The band is inset by rangeStrokeGap on each side so that
                                        // neighboring bands do not touch. The corner radius is
                                        // twice that gap.
                                        canvas.drawRoundRect(
                                            rect,
                                            (rangeStrokeGap * 2).toFloat(),
                                            (rangeStrokeGap * 2).toFloat(),
                                            rangeBoxPaint,
                                        )

                                        val precipitationValue = range.value

                                        rangeTextPaint.getTextBounds(precipitationValue, 0, precipitationValue.length, rangeBounds)
                                        // The band text is centered horizontally between startX
                                        // and endX. Its baseline sits half a text height above the
                                        // band bottom.
                                        canvas.drawText(
                                            precipitationValue,
                                            range.startX + ((range.endX - range.startX) / 2f) - (rangeBounds.width() / 2f),
                                            startTop.toFloat() + rangeBoxHeight - (rangeBounds.height() / 2f),
                                            rangeTextPaint,
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                            // Returning here skips setting the flag below, so the icon and bands
                            // are tried again in the next column's pass.
                            return@forEachIndexed
                        }

                        isRainOrWindLayoutDrawned = true
                    }
                } else if (tabPosition == 1) {
                    // 0-1. 돌풍 데이터가 없는 경우 -> 스킵
                    val gustYPoints = windGustYPositions ?: return@forEachIndexed

                    // The gust separator line and the gust label are drawn once per frame,
                    // starting from the row y reached after the yesterday row.
                    if (!isWindGustLabelDrawned) {
                        try {
                            // 돌풍 선 그리기
                            canvas.drawLine(
                                0.toFloat(),
                                rowTop.toFloat(),
                                totalWidth.toFloat(),
                                (rowTop + lineWidth).toFloat(),
                                gustLinePaint,
                            )

                            try {
                                // 돌풍 레이블 그리기
                                val labelText = context.getString(
                                    R.string.weatherlib_detail_short_forecast_gust,
                                )
                                val labelLayout = createLabelLayout(labelText)

                                canvas.save()

                                // The gust label is vertically centered 46dp below the separator
                                // line.
                                val labelY = rowTop + getWeatherUtil().convertDpToPx(context, 46f) - labelLayout.height / 2

                                canvas.translate(labelX, labelY.toFloat())
                                labelLayout.draw(canvas)
                                canvas.restore()

                                isWindGustLabelDrawned = true
                            } catch (e: Exception) {
                                LogUtil.printStackTrace(e)
                            }
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }

                    try {
                        // 0-2-1. 첫번째 원
                        if (i == 0) {
                            // As on the main line, the first column gets the big dot regardless of
                            // its gust value. Later columns get a dot only when they are not sun
                            // items and have a gust above -100.
                            canvas.drawCircle(
                                points[i].toFloat(),
                                gustYPoints[i].toFloat(),
                                bigDotRadius.toFloat(),
                                dotPaint,
                            )
                        } else if (!isSun && data.windGust > -100) {
                            // 0-2-2. 나머지 원
                            canvas.drawCircle(
                                (points[i].toFloat()),
                                (gustYPoints[i].toFloat()),
                                smallDotRadius.toFloat(),
                                dotPaint,
                            )
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }

                    try {
                        val windGustLabel = windGustLabels[i]
                        // The gust label baseline is computed from the gust dot's y, in the same
                        // way as the main label.
                        val windGustTopOffset = gustYPoints[i] - (smallDotRadius / 2) - dotGap

                        if (!isSun) {
                            windTextPaint.getTextBounds(windGustLabel, 0, windGustLabel.length, textBounds)
                            // Gust grades 1–6 map to their own colors. Any other grade falls back
                            // to the week text color.
                            when (data.windGustGrade) {
                                1 -> windTextPaint.color = gustGrade1Color
                                2 -> windTextPaint.color = gustGrade2Color
                                3 -> windTextPaint.color = gustGrade3Color
                                4 -> windTextPaint.color = gustGrade4Color
                                5 -> windTextPaint.color = gustGrade5Color
                                6 -> windTextPaint.color = gustGrade6Color
                                else -> windTextPaint.color = weekTextColor
                            }

                            val textWidth = textBounds.width()
                            val xPos = points[i] - (textWidth / 2f)

                            // As on the main line, a first gust label that would start left of x =
                            // 0 is pinned to x = 0.
                            if (i == 0 && xPos < 0) {
                                canvas.drawText(windGustLabel, 0f, windGustTopOffset.toFloat(), windTextPaint)
                            } else {
                                canvas.drawText(
                                    windGustLabel,
                                    xPos,
                                    windGustTopOffset.toFloat(),
                                    windTextPaint,
                                )
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * The measure specs are ignored. The view always reports the sizes cached by setForecastData,
     * which are 0 × 0 before any data has been set.
     */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        var totalHeightCorr = totalHeight

        // Extra height is reserved when yesterday comparison data is shown.
        if (yesterdayData) {
            totalHeightCorr += getWeatherUtil().convertDpToPx(context, 24f)
        }

        setMeasuredDimension(totalWidth, totalHeightCorr)
    }

    /**
     * Data 세팅
     */
    fun setForecastData(
        data: ArrayList<ForecastItem>,
        tabPosition: Int,
        isPrecipitation: Boolean,
        isYesterdayData: Boolean,
    ) {
        // Stores the inputs, then derives everything onDraw needs. The order matters: row label
        // width, then column widths, then heights and now width, then points, paths and bitmaps,
        // then bands that reuse the x positions. data must be non-empty, because the x and y
        // arrays are indexed from item 0 and, in tab 1, data[0] is read.
        mGraphData = data
        this.tabPosition = tabPosition
        this.precipitationMode = isPrecipitation
        this.yesterdayData = isYesterdayData

        // values feeds the main scale and holds non-sun items only. windGustValues holds only
        // gusts above -100 and feeds the gust scale.
        val values = ArrayList<Int>()
        val windGustValues = ArrayList<Int>()
        yesterdayValues = ArrayList()

        val sunrise: String = context.getString(R.string.weatherlib_detail_short_forecast_sunrise)
        val sunset: String = context.getString(R.string.weatherlib_detail_short_forecast_sunset)

        // This is the vertical space reserved for the icon area when computing graphTop.
        val bitmapSize = getWeatherUtil().convertDpToPx(context, 72f)

        graphLeft = labelOffset

        val yesterday = context.getString(R.string.weatherlib_detail_short_forecast_yesterday)

        // The yesterday label layout must exist before graphLeft and graphTop can be computed, and
        // onDraw draws it as the row label.
        mYesterdayLayout = createLabelLayout(yesterday)
        graphLeft += mYesterdayLayout.width

        // 특정 언어에서 graphLeft 에 더해주는 여백
        val languageCode = CommonUtil.getLanguageCode()

        // The same language list as labelOffset adds a 10dp gap before the first column; all other
        // languages add nothing.
        val condAddWidth = if (languageCode == Locale.KOREAN.language ||
            languageCode == Locale.JAPANESE.language ||
            languageCode == Locale.CHINESE.language ||
            languageCode == Locale.SIMPLIFIED_CHINESE.language ||
            languageCode == Locale.TRADITIONAL_CHINESE.language ||
            languageCode == Locale.FRANCE.language ||
            languageCode == "es" || languageCode == "ar"
        ) {
            getWeatherUtil().convertDpToPx(context, 10f)
        } else {
            0
        }

        graphLeft += condAddWidth

        // Text 길이 중 가장 긴 것 찾기
        sunLabelWidth = 0

        // This first pass only widens columnMinWidth to the widest time text, measured with the
        // paint actually used to draw each type.
        data.forEach {
            when (it.type) {
                "nowTerm", "shortTerm", "ultraShortTerm" -> {
                    val timeLeng = it.time.orEmpty().length

                    nowPaint.getTextBounds(it.time.orEmpty(), 0, timeLeng, nowBounds)
                    columnMinWidth = columnMinWidth.coerceAtLeast(nowBounds.width())
                }

                "sunRise", "sunSet" -> {
                    val leng = it.time.orEmpty()

                    weekDayPaint.getTextBounds(leng, 0, leng.length, sunBounds)
                    columnMinWidth = columnMinWidth.coerceAtLeast(sunBounds.width())
                }
            }
        }

        // Example: if the widest time is 56px and columnPadding is 14px, columnWidth is 70px and
        // halfWidth is 35px.
        columnWidth = columnMinWidth + columnPadding
        // sunLabelWidth was reset to 0 just above, so after this line it equals columnPadding.
        sunLabelWidth += columnPadding

        val halfWidth = columnWidth / 2
        // Accumulated column by column in the loop below, starting from the left gutter.
        totalWidth = graphLeft

        labels.clear()
        windGustLabels.clear()

        // 1. totalWidth 계산 및 labels, values 추출
        data.forEach {
            // Builds one label and one gust label per item, so both lists stay index-aligned with
            // mGraphData.
            when (it.type) {
                "sunRise", "sunSet" -> {
                    // Sun labels are localized text only under a Korean locale and empty strings
                    // otherwise. Their gust label is always empty.
                    val timeText =
                        when (it.type) {
                            "sunRise" -> if (CommonUtil.isKoreanLocale()) sunrise else ""
                            else -> if (CommonUtil.isKoreanLocale()) sunset else ""
                        }

                    labels.add(timeText)
                    windGustLabels.add("")

                    totalWidth += maxOf(sunLabelWidth, columnWidth)
                }

                else -> {
                    // Y-axis 계산을 위한 값 배열 생성
                    val value = it.value
                    unitSuffix = it.unit ?: "\uff05"

                    // Tab 1 labels show the bare number. Other tabs append unitSuffix, e.g. 23
                    // with suffix s gives 23s.
                    val content = if (tabPosition == 1) {
                        value.toString()
                    } else {
                        String.format(Locale.getDefault(), "%1\$d%2\$s", value, unitSuffix)
                    }
                    labels.add(content)

                    values.add(it.value)

                    totalWidth += columnWidth

                    // A gust at or below -100 gets an empty label and is left out of the gust
                    // scale.
                    if (it.windGust > -100) {
                        windGustValues.add(it.windGust)
                        windGustLabels.add(it.windGust.toString())
                    } else {
                        windGustLabels.add("")
                    }
                }
            }

            // Every item, sun items included, appends an entry, so yesterdayValues has the same
            // length as mGraphData.
            val yesterdayValue = if (it.yesterdayValue > -100) it.yesterdayValue else -100
            yesterdayValues?.add(yesterdayValue)
        }

        iconDrawSize = iconSize

        // region 날짜 / 시간 / 아이콘 / 어제 기온 텍스트
        val count = mGraphData.size

        // Total of the vertical stack above the yesterday row: top offset, time gap, icon size,
        // icon gap, the 72dp icon area and the row label height.
        val cond1 = timeTopOffset + timeGap + iconSize + iconGap + bitmapSize + mYesterdayLayout.height

        graphTop = cond1 + rowGap
        // Base height, to which each tab adds its own rows.
        totalHeight = graphTop + rowGap

        // region 탭별 높이 및 아이콘 크기 처리
        when (tabPosition) {
            // Tab 0 adds 2dp plus the probability row and the drop icon height, and with
            // precipitation mode also one band height. Its gust path is cleared.
            0 -> {
                totalHeight = (
                    totalHeight +
                        getWeatherUtil().convertDpToPx(context, 2f) +
                        rainRowOffset + rainIcon.height
                    )

                if (isPrecipitation) {
                    val cond = rangeBoxHeight + rangeStrokeGap
                    totalHeight += cond
                }

                iconDrawSize = getWeatherUtil().convertDpToPx(context, 36f)
                windGustPath = null
            }

            1 -> {
                // 0-1. 돌풍 데이터가 없는 경우 -> 스킵
                if (data[0].windGust > -100) {
                    // Tab 1 adds the separator and an 86dp gust area only when the first item
                    // carries a gust. Otherwise its height has no gust area.
                    totalHeight += lineWidth + getWeatherUtil().convertDpToPx(context, 86f)
                }
                iconDrawSize = getWeatherUtil().convertDpToPx(context, 20f)
                // A fresh gust path is created here and filled further down, only if gust data
                // exists.
                windGustPath = Path()
            }

            2 -> {
                iconDrawSize = getWeatherUtil().convertDpToPx(context, 30f)
                windGustPath = null
            }
        }

        // Now Label Size
        nowLabelWidth = context
            .getString(R.string.weatherlib_now).let {
                // The now column is as wide as the now text but never narrower than iconDrawSize,
                // which is why this must follow the tab switch.
                nowPaint.getTextBounds(it, 0, it.length, nowBounds)
                nowBounds.width().coerceAtLeast(iconDrawSize)
            }

        // The nowTerm column spans nowLabelWidth/2 + columnWidth/2 instead of columnWidth in
        // calculatePoints. Example with columnWidth 64 and nowLabelWidth 40: 12 is removed, and 20
        // + 32 = 52 = 64 − 12.
        totalWidth -= (columnWidth - nowLabelWidth) / 2

        // region 비트맵 배열 초기화 및 위치 초기화

        bitmaps = arrayOfNulls(count)

        // Each call starts fresh bitmaps and a fresh line path, so data from a previous call is
        // not carried over.
        linePath = Path()

        // region 좌표 계산
        val positions = calculatePoints(values, false)
        // Positions must come after columnWidth, graphLeft, graphTop and nowLabelWidth are final,
        // since calculatePoints reads all four.
        xPositions = positions[0]
        yPositions = positions[1]

        val safeYPositions = yPositions!!
        val safeXPositions = xPositions!!

        // The line starts at the first item and connects every later non-sun item. Sun columns are
        // jumped over, so the line runs straight past them.
        mGraphData.forEachIndexed { index, item ->

            if (index == 0) {
                linePath?.moveTo(safeXPositions[index].toFloat(), safeYPositions[index].toFloat())
            } else if (item.type != "sunRise" && item.type != "sunSet") { // 일출, 일몰 선 연결 제외
                linePath?.lineTo(safeXPositions[index].toFloat(), safeYPositions[index].toFloat())
            }

            // Each icon is decoded and scaled to iconSize for sun items and to the tab's
            // iconDrawSize otherwise. A decode failure or OutOfMemoryError is logged and leaves
            // that slot null.
            try {
                val originalBm = BitmapFactory.decodeResource(resources, item.iconResId)
                originalBm?.let {
                    val bmSize = if (item.type == "sunRise" || item.type == "sunSet") iconSize else iconDrawSize

                    val scaledBm = Bitmap.createScaledBitmap(it, bmSize, bmSize, true)
                    bitmaps?.set(index, scaledBm)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } catch (e: OutOfMemoryError) {
                LogUtil.printStackTrace(e)
            }
        }

        if (tabPosition == 1) {
            // 0-1. 돌풍 데이터가 없는 경우 -> 스킵
            if (data[0].windGust > -100) {
                // Only the y array is kept, because gust columns share the main graph's x
                // positions.
                windGustYPositions = calculatePoints(windGustValues, true)[1]
                val safeWindGustYPositions = windGustYPositions!!

                // The gust line also skips items whose gust is -100 or below, connecting straight
                // across them.
                mGraphData.forEachIndexed { index, item ->
                    if (index == 0) {
                        windGustPath?.moveTo(safeXPositions[index].toFloat(), safeWindGustYPositions[index].toFloat())
                    } else if (item.type != "sunRise" && item.type != "sunSet" && item.windGust > -100) { // 일출, 일몰 선 연결 제외
                        windGustPath?.lineTo(safeXPositions[index].toFloat(), safeWindGustYPositions[index].toFloat())
                    }
                }
            }
        }

        // region 강수대 데이터 처리
        if (isPrecipitation) {
            // Walks the items and groups consecutive columns into bands. startX here holds the
            // current item index. Example with data A, null, "", B: item 0 opens a band from
            // graphLeft to x0 + half, item 1 extends it to x1 + half, item 2 closes it, and item 3
            // opens a new band from x3 − half to x3 + half.
            precipitationRanges = ArrayList()
            var startX = 0
            var flag = false

            mGraphData.forEachIndexed { i, d ->
                if (d.precipitationData == null) {
                    // 강수 데이터가 없으면 이전 강수대를 연장
                    if (flag) {
                        // A null entry extends the open band to the current column's right edge.
                        // For sun items, the previous column's x is used instead.
                        val columnOffset = if (d.type == "sunRise" || d.type == "sunSet") i - 1 else i
                        val endX = safeXPositions[columnOffset] + halfWidth
                        // last() cannot fail here, because the flag is set only after a band has
                        // been added.
                        precipitationRanges?.last()?.endX = endX
                    }
                } else if (!d.precipitationData.isNullOrEmpty()) {
                    flag = true
                    val precipitationValue = d.precipitationData

                    val range = PrecipitationRange()
                    // The first item's band starts at graphLeft, so it also covers the row-label
                    // gutter side. Later bands start half a column left of the item's x.
                    val startXCorr = if (startX == 0) graphLeft else safeXPositions[startX] - halfWidth
                    range.startX = startXCorr
                    // Both branches resolve to the current item's x, so every new band ends half a
                    // column to its right.
                    val endXCorr = if (startX == count - 1) safeXPositions[count - 1] else safeXPositions[startX]
                    range.endX = endXCorr + halfWidth
                    range.value = precipitationValue

                    precipitationRanges?.add(range)
                } else {
                    // A non-null empty string closes the open band, so a following null no longer
                    // extends anything.
                    flag = false
                }
                startX++
            }
        } else {
            precipitationRanges = null
        }

        // The layout params must be FrameLayout.LayoutParams, otherwise the cast throws. The width
        // is set to the computed total so that the parent sizes the view to fit every column.
        val stub = layoutParams as FrameLayout.LayoutParams
        stub.width = totalWidth
        layoutParams = stub

        // Redraws with the newly computed state. Setting layoutParams already requests a new
        // layout, which picks up the sizes onMeasure reports.
        invalidate()
    }
}
