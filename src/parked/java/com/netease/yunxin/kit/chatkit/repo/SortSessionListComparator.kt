/*
 * Orders conversations with pinned ones first, then newest first within each group, and pushes
 * null entries to the end.
 */
package com.netease.yunxin.kit.chatkit.repo

import com.netease.yunxin.kit.chatkit.model.ConversationInfo

internal class SortSessionListComparator : Comparator<ConversationInfo> {
  override fun compare(o1: ConversationInfo?, o2: ConversationInfo?): Int {
    if (o1 == null) {
      return 1
    }
    if (o2 == null) {
      return -1
    }
    if (o1.isStickTop() == o2.isStickTop()) {
      // Example: times of 200 and 100 give a difference of 100, so o1 sorts first.
      val time = o1.getTime() - o2.getTime()
      if (time == 0L) {
        return 0
      }
      return if (time > 0) -1 else 1
    } else {
      return if (o1.isStickTop()) -1 else 1
    }
  }
}
