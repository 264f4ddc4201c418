/*
 * Callback for a pollen request; a null response means there is no data to show.
 */
package com.valdavia.weatherlibrary.pollen

import unnamed.PollenDetailResponse

interface PollenListener {
    fun getResponse(response: PollenDetailResponse?)
}
