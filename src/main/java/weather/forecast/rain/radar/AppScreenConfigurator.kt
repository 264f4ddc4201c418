package weather.forecast.rain.radar

import android.content.Context
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator

/**
 * 이 앱의 잠금화면 설정 (manifest meta-data "FineScreenConfigurator").
 * 기본 설정 항목과 기본 안내 화면을 그대로 쓴다.
 */
class AppScreenConfigurator(context: Context) : FineScreenConfigurator(context)
