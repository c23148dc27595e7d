/*
 * Base RecyclerView holder that keeps the inflated item view reachable as containerView.
 */
package com.pritario.xiaoqi.widget.adapter

import android.view.View

open class BaseViewHolder(val containerView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(containerView)
