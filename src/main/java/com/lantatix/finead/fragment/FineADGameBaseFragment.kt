/*
 * Abstract Fragment base for the game-list screens: subclasses implement startGame and may
 * override runScroll. mTopThumbnailWidth starts at 0 and is left for subclasses to set.
 */
package com.lantatix.finead.fragment

import androidx.fragment.app.Fragment
import com.lantatix.finead.data.FineADGame

/**
 * Base of the mini-game list screens: the top thumbnail width and the game start and auto-scroll
 * steps the screens give.
 */
abstract class FineADGameBaseFragment : Fragment() {

    protected var mTopThumbnailWidth: Int = 0

    /**
     * Schedules the next auto-scroll step: posts the screen's own runScroll (a screen overrides it
     * to do the scheduling itself).
     */
    open fun runScroll() {
        // While the fragment has no view, view is null and nothing is posted, so scheduling stops
        // once the view is gone.
        view?.post { runScroll() }
    }

    abstract fun startGame(fineADGame: FineADGame)
}
