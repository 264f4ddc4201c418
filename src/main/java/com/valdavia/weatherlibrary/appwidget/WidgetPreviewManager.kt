package com.valdavia.weatherlibrary.appwidget

/** The widget gallery builds its previews with the same manager as the widgets. */
typealias WidgetPreviewManager = WidgetViewManager
