/*
 * A test screen that shows, across four tabs, what the news database manager returns and lets the
 * user start a news request. onCreate passes the activity to TabContent, which calls SetTab.
 * SetTab holds the selected tab name in remembered state, draws four clickable labels whose
 * Select*Action handlers write that state, and uses a when on its value to choose which panel to
 * compose. The category panel keeps its own list state, and a NewsResponseListener replaces it
 * after a successful request, which redraws that panel. dbManager is shared by every panel.
 */
package com.valdavia.weatherlibrary.testmode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lantatix.finechubsdk.network.NewsRequester
import com.lantatix.finechubsdk.util.NewsDbManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TestModeActivity : AppCompatActivity() {

    /**
     * Created on first access, which happens during composition after onCreate. The lazy delegate
     * then returns the same instance every time and is synchronized by default.
     */
    val dbManager: NewsDbManager by lazy { NewsDbManager.getInstance(this) }

    companion object {
        /**
         * FLAG_ACTIVITY_SINGLE_TOP means that if this activity is already on top of its task, the
         * existing instance receives the intent and no second copy is created.
         */
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, TestModeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MaterialTheme {
                // The trailing () calls TabContent's invoke operator, which composes SetTab inside
                // the Material theme.
                TabContent(this@TestModeActivity)()
            }
        }
    }

    @Composable
    fun SetTab() {
        // Starts on the category panel. remember keeps the value across recompositions, but when
        // the activity is recreated the tab goes back to category.
        val selectedTabName = remember { mutableStateOf("category") }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Header row of four centred labels. Each label's click writes one fixed key into
            // selectedTabName.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // remember keyed on the state object keeps one action instance across
                // recompositions, because that object does not change while SetTab stays in
                // composition.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .clickable(
                            onClick = remember(selectedTabName) { SelectCategoryAction(selectedTabName) }
                        ),
                    text = "카테고리",
                    fontSize = 14.sp,
                    color = Color.Black,
                )

                Text(
                    text = "뉴스 원본",
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .clickable(
                            onClick = remember(selectedTabName) { SelectOriginAction(selectedTabName) }
                        ),
                    fontSize = 14.sp,
                    color = Color.Black,
                )

                Text(
                    text = "맞춤형 뉴스",
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .clickable(
                            onClick = remember(selectedTabName) { SelectPersonalizedAction(selectedTabName) }
                        ),
                    fontSize = 14.sp,
                    color = Color.Black,
                )

                Text(
                    text = "기타",
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .clickable(
                            onClick = remember(selectedTabName) { SelectEtcAction(selectedTabName) }
                        ),
                    fontSize = 14.sp,
                    color = Color.Black,
                )

            }

            // A half-dp black divider between the tab row and the selected panel.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(Color.Black)
                    .padding(vertical = 4.dp)
            )


            // Reading selectedTabName.value here makes SetTab recompose after a label click. The
            // four branches match the strings the Select*Action classes write, and any other value
            // leaves the area below the divider empty.
            when (selectedTabName.value) {
                "category" -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(6.dp)
                            .verticalScroll(ScrollState(0)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        GetCategoryInfo()
                    }
                }

                "origin" -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(6.dp)
                            .verticalScroll(ScrollState(0)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        GetOriginNewsItems()
                    }
                }

                "personalized" -> {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(6.dp)
                            .verticalScroll(ScrollState(0)),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        GetPersonalizedNewsItems()
                    }
                }

                "etc" -> {
                    // The etc panel is not placed in a verticalScroll column. Its two
                    // LazyVerticalGrid children use weight, and inside a vertical scroll they
                    // would be measured with infinite height, which Compose rejects for lazy
                    // layouts.
                    GetEtcInfo()
                }

                else -> Unit
            }


        }
    }

    @Composable
    fun GetOriginNewsItems() {
        // Read directly during composition rather than through state, so the rows show the stored
        // contents as of this panel's last composition, and a later change in the store does not
        // trigger a redraw.
        val originNewsItems = dbManager.getOneLineNewsContents()
        originNewsItems.forEach { content ->
            Row(
                modifier = Modifier.padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Weighted children are measured after the others, so the title takes only the
                // width left after the id and category texts and is cut to one line with an
                // ellipsis, which keeps those texts visible.
                Text(
                    text = content.title,
                    modifier = Modifier
                        .weight(1f, true)
                        .padding(end = 12.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = content.id.toString(),
                    modifier = Modifier.padding(horizontal = 4.dp),
                )
                // Items with no category name show only the title and the id.
                content.categoryName?.let {
                    Text(
                        text = it,
                    )
                }

            }
        }
    }

    @Composable
    fun GetPersonalizedNewsItems() {
        // Uses the same row layout as the origin panel, fed from getPersonalizedNewsItems, and is
        // likewise read once per composition.
        val personalizedNewsItems = dbManager.getPersonalizedNewsItems()
        personalizedNewsItems.forEach { content ->
            Row(
                modifier = Modifier.padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = content.title,
                    modifier = Modifier
                        .weight(1f, true)
                        .padding(end = 12.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                Text(
                    text = content.id.toString(),
                    modifier = Modifier.padding(horizontal = 4.dp),
                )
                content.categoryName?.let {
                    Text(
                        text = it,
                    )
                }
            }
        }
    }

    @Composable
    fun GetCategoryInfo() {
        // Kept in remembered state so NewsResponseListener can replace it. The first read happens
        // when this panel enters composition; switching to another tab drops the remembered value,
        // so coming back reads the list again.
        var list = remember {
            mutableStateOf(dbManager.getCategoryClickItems())
        }

        // Read on every composition of this panel, including the one caused by the listener's
        // update, so the footer changes together with the list.
        val updateTime = dbManager.getLineNewsUpdateTime
        list.value.forEach { item ->
            Row(
                modifier = Modifier.padding(vertical = 6.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = item.categoryName,
                    modifier = Modifier.padding(end = 12.dp)
                )

                // A missing personalized title shows the literal text NULL, and maxLines keeps
                // each row to one line.
                Text(
                    text = item.personalizedNewsTitle ?: "NULL",
                    maxLines = 1,
                )
            }
        }

        val calendar = Calendar.getInstance()
        // The shown time is now plus updateTime, taken as milliseconds. For example, adding
        // 3,600,000 at 10:00 gives 11:00 in the HH:mm part. Because "now" is taken at composition,
        // the time moves forward each time the panel is redrawn.
        calendar.timeInMillis = calendar.timeInMillis + updateTime
        // Formatted with the device's default locale and, through Calendar and SimpleDateFormat,
        // its default time zone.
        val remainTimeText = "다음 업데이트 시간 : ${
            SimpleDateFormat(
                "yyyy.MM.dd HH:mm",
                Locale.getDefault()
            ).format(calendar.time)
        }"
        Text(
            modifier = Modifier.padding(top = 12.dp, end = 12.dp),
            text = remainTimeText
        )

        Box(
            Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // Each click creates a new NewsRequester, attaches a listener that writes into this
            // panel's list state and requests "lineNews". The list changes only when onSuccess
            // runs; a failure leaves it as it was.
            Button(
                modifier = Modifier.padding(6.dp),
                onClick = {
                    val requester = NewsRequester(this@TestModeActivity,)
                    requester.setOnCHubResponseListener(NewsResponseListener(this@TestModeActivity, list))
                    requester.requestLineNews("lineNews")
                },
                content = { Text(text = "Request") },
            )
        }
    }

    @Composable
    fun GetEtcInfo() {

        // Both are passed to the grid builders as lists of strings and are read once per
        // composition.
        val clickedNewsItems = dbManager.getClickNewsItems
        val shownNewsItems = dbManager.getShownNewsItems
        // Both grids have weight 1f, so they share equally the height left after the two labels.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = "노출된 뉴스 ID",
                modifier = Modifier.padding(10.dp)
            )
            // With four fixed columns, item n goes to row n / 4 and column n % 4. For example, 10
            // ids fill two full rows plus two cells of a third.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.weight(1f),
                content = ShownNewsGridBuilder(shownNewsItems)
            )

            Text(
                text = "클릭한 뉴스 ID",
                modifier = Modifier.padding(10.dp)
            )
            // The clicked ids use the same four-column layout, and each grid scrolls on its own
            // within its half of the column.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.weight(1f),
                content = ClickedNewsGridBuilder(clickedNewsItems)
            )
        }
    }
}
