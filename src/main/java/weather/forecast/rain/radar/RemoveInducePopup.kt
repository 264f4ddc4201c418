/*
 * Holds popup settings that Gson fills from JSON: texts, a shown flag, and start, end and repeat
 * hours, each read from the key in its SerializedName annotation.
 */
package weather.forecast.rain.radar

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming or removing this class and its fields, which
 * reflection-based JSON mapping relies on.
 */
@Keep
data class RemoveInducePopup(
    @SerializedName("AppName")
    @Expose
    val appName: String?,
    @SerializedName("buttonText")
    @Expose
    val buttonText: String?,
    @SerializedName("endHour")
    @Expose
    val endHour: Int,
    @SerializedName("isShown")
    @Expose
    val isShown : Boolean,
    @SerializedName("popupDesc")
    @Expose
    val popupDesc: String?,
    @SerializedName("popupTitle")
    @Expose
    val popupTitle: String?,
    @SerializedName("repeatHour")
    @Expose
    val repeatHour: Int,
    @SerializedName("startHour")
    @Expose
    val startHour: Int
)
