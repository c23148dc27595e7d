package com.pritario.xiaoqi.image.pictureselector

/** The picker's image engine under the name the single-image pickers use. */
typealias SelectorImageEngine = GlideImageLoader
