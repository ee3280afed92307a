package com.bridanex.ztfbos.theming

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import com.bridanex.ztfbos.R

/**
 * Wraps a context with the popup menu's theme, so views and drawables made from it take that style.
 */
class FluentUIContextThemeWrapper(base: Context) : ContextThemeWrapper(base, R.style.FluentUITheme)
