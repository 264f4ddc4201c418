package com.lantatix.fineadscreensdk.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 메인 루틴 스코프
 */
val mainScope: CoroutineScope =
    CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

/**
 * IO 작업을 위한 백그라운드 스코프
 */
val ioScope: CoroutineScope =
    CoroutineScope(Dispatchers.IO + SupervisorJob())
