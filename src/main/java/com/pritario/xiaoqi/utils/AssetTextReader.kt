package com.pritario.xiaoqi.utils

import android.content.Context

/**
 * Reads a text file the app ships under assets/, as UTF-8.
 */
object AssetTextReader {
    @JvmStatic
    fun readAssetText(context: Context, path: String): String =
        context.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
