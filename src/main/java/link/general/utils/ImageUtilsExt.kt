package link.general.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * The colour a theme attribute resolves to for this view.
 */
fun View.getThemeColor(@AttrRes attr: Int): Int = ImageUtils.getThemeColor(context, attr)

/**
 * A fresh (mutable) copy of the drawable, so tinting it does not change other users.
 */
fun getDrawableCompat(context: Context, @DrawableRes res: Int): Drawable =
        ContextCompat.getDrawable(context, res)!!.mutate()

fun getBitmapFromArray(bytes: ByteArray): Bitmap = ImageUtils.getBitmapFromArray(bytes)
