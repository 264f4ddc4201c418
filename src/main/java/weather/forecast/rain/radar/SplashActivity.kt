/*
 * Shows activity_splash, starts the lock-screen SDK setup through ScreenAPI with a null argument,
 * then starts the main weather screen and finishes, so back from there does not return to the
 * splash.
 */
package weather.forecast.rain.radar

import android.os.Bundle
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.util.CommonSplashScreen
import com.valdavia.weatherlibrary.MainActivityLauncher

/**
 * 앱 시작 화면: 잠금화면 SDK 를 이어서 시작하고 날씨 메인 화면으로 넘어간다.
 */
class SplashActivity : CommonSplashScreen() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // 앱이 시작될 때마다 잠금화면 SDK 설정을 갱신하고, 설정을 받으면 잠금화면 서비스를 띄운다.
        ScreenAPI.getInstance(this).doInitSDK(null)

        MainActivityLauncher.startActivity(this)
        finish()
    }
}
