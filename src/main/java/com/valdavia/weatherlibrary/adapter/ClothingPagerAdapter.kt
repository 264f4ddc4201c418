/*
 * Builds the clothing pager with a ViewPager2 FragmentStateAdapter. createFragment hands each
 * hour's entry to a ClothingPageFragment through its arguments. The fragment then builds its whole
 * layout in code from that entry: temperature, advice text, and a row of clothing icons with
 * names. Because the entry travels as a Parcelable argument, a fragment recreated from saved state
 * finds it again.
 */
package com.valdavia.weatherlibrary.adapter

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.valdavia.weatherlibrary.data.ClothingItem
import com.valdavia.weatherlibrary.util.WeatherUtil
import java.util.ArrayList

/** One page per forecast hour of the clothing screen: the temperature, the advice and the clothes. */
class ClothingPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val list: ArrayList<ClothingItem.Data.Clothing>
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * The list is read by position and not copied here; after it changes, the adapter must be
     * notified for the pager to follow.
     */
    override fun getItemCount(): Int = list.size

    override fun createFragment(position: Int): Fragment = ClothingPageFragment.newInstance(list[position])

    class ClothingPageFragment : Fragment() {
        companion object {
            /**
             * The entry goes into the arguments under the key that onCreateView reads back.
             */
            fun newInstance(item: ClothingItem.Data.Clothing) = ClothingPageFragment().apply {
                arguments = Bundle().apply { putParcelable("clothing", item) }
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val ctx = requireContext()
            val util = WeatherUtil.getInstance()
            // Typed lookup on every API level; an absent argument or key gives null.
            val item = arguments?.let { BundleCompat.getParcelable(it, "clothing", ClothingItem.Data.Clothing::class.java) }
            val root = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                val p = util.convertDpToPx(ctx, 16f)
                setPadding(p, p, p, p)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            // With no entry, the page stays an empty padded column.
            if (item == null) return root
            root.addView(TextView(ctx).apply {
                text = util.convertWeatherUnitText(ctx, 0, item.temperature.toFloat())
                textSize = 36f
            })
            root.addView(TextView(ctx).apply {
                text = item.text
                textSize = 15f
                gravity = Gravity.CENTER
            })
            val icons = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
            val size = util.convertDpToPx(ctx, 56f)
            // One column per icon name, a 56 dp picture above its name; an empty list leaves an
            // empty row.
            for (name in item.icons) {
                icons.addView(LinearLayout(ctx).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    addView(ImageView(ctx).apply {
                        setImageResource(util.getClothesIconId(ctx, name))
                        layoutParams = LinearLayout.LayoutParams(size, size)
                    })
                    addView(TextView(ctx).apply { text = util.getClothesName(ctx, name); textSize = 12f })
                })
            }
            root.addView(icons)
            // Applied after every view has been added, so it is given the complete tree.
            GraphicsUtil.setTypepace(root, FineFontManager.getInstance(ctx).currentTypface)
            return root
        }
    }
}
